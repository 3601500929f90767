/*
 * Extracts a value of type V from an entity of type E, one value per entity.
 */
package com.obsatro.business.commons.tools;

public interface KeyPropertyGetable<V, E> {

    V getKeyProperty(E entity);

}
