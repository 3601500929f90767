package com.obsatro.business.commons.api;

import java.io.Serializable;

/**
 * Interface for identifiable objects identified using an int ID.
 */
public interface IntIdentifiable extends Serializable {
    /**
     * Gets the natural ID of the object
     *
     * @return the object's ID
     */
    int getId();
}
