package com.obsatro.business.commons.api;

import java.io.Serializable;

/**
 * Interface for identifiable objects.
 */
public interface Identifiable extends Serializable {
    /**
     * Gets the natural ID of the object
     *
     * @return the object's ID
     */
    String getId();
}
