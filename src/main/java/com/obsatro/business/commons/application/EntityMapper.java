package com.obsatro.business.commons.application;

/**
 * Generic interface to map data to entities.
 *
 * @param <ENTITY>
 *            the entity type
 */
public interface EntityMapper<ENTITY> {

    /**
     * Construct an entity out of the data found in the cursor.
     *
     * @param cursor
     *            the cursor to read from
     * @return the entity representation presented by the cursor.
     */
    ENTITY mapFrom(AbstractCursorMapper cursor);
}
