package com.obsatro.business.commons.api;

import java.io.Serializable;

/**
 * A key/value pair containing a {@link Serializable}.
 */
public class KeySerializablePair extends KeyValuePair<Serializable> {

    /**
     * Constructor
     *
     * @param key   .
     * @param value .
     */
    public KeySerializablePair(String key, Serializable value) {
        super(key, value);
    }

}
