package com.obsatro.business.commons.api;

import android.os.Parcelable;

/**
 * A key/value pair containing a {@link Parcelable}.
 */
public class KeyParcelablePair extends KeyValuePair<Parcelable> {

    /**
     * Constructor
     *
     * @param key   .
     * @param value .
     */
    public KeyParcelablePair(String key, Parcelable value) {
        super(key, value);
    }

}
