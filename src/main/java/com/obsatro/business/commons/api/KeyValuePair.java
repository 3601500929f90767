package com.obsatro.business.commons.api;

/**
 * Base class for a Key/Value Pair.
 */
public abstract class KeyValuePair<T> {

    public final String key;
    public final T value;

    /**
     * Constructor
     *
     * @param key   .
     * @param value .
     */
    public KeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

}
