package com.obsatro.business.commons.tools;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Class to easily set keys in a bundle which can also be null. Therefor a prerequisit is that the value to assign must
 * be still serializable for the target Object so any primitive types or any Object that implements serializable will
 * work properly for this class. Any object implementing Serializable has to be created before it can be put into the
 * bundle. Furthermore each object implementing Serializable has to be cast to a reference of type Serialiable before
 * adding it to the bundle.
 *
 */
public class BundleTool {
    private final Bundle bundle;

    public BundleTool(final Bundle aBundle) {
        this.bundle = aBundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Bundle putBoolean(final String key, final Boolean value) {
        // A null value leaves the key untouched; it does not remove an existing entry.
        if (value != null) {
            bundle.putBoolean(key, value);
        }
        return bundle;
    }

    /**
     * Each inner array is a key/value pair: element 0's toString() is the key and element 1 the
     * value. Extra elements are ignored, and fewer than two throw ArrayIndexOutOfBoundsException.
     * Example: {"id", 5} maps "id" to 5.
     */
    public static final Bundle create(final Serializable[]... s) {
        final Bundle bundle = new Bundle();
        for (final Serializable[] serializables : s) {
            bundle.putSerializable(serializables[0].toString(), serializables[1]);
        }
        return bundle;
    }

    public byte[] getByteArray(final String key) {
        if (bundle.containsKey(key)) {
            return bundle.getByteArray(key);
        }
        return null;
    }

    public String getIntAsString(final String key, final String s) {
        if (bundle.containsKey(key)) {
            // Checked with containsKey because getInt returns 0 for a missing key, which could not
            // be told apart from a stored 0.
            return "" + bundle.getInt(key);
        }
        return s;
    }

    public String getLongAsString(final String key, final String s) {
        if (bundle.containsKey(key)) {
            return "" + bundle.getLong(key);
        }
        return s;
    }

    public Long getLongOrNull(final String key) {
        if (bundle.containsKey(key)) {
            return bundle.getLong(key);
        }
        return null;
    }

    /**
     * A missing key yields the Bundle default 0, as getBoolean yields false.
     */
    public int getInt(final String key) {
        return bundle.getInt(key);
    }

    public boolean getBoolean(final String key) {
        return bundle.getBoolean(key);
    }

    public int getIntOrAlternative(final String key, final int alternative) {
        if (bundle.containsKey(key)) {
            return bundle.getInt(key);
        }
        return alternative;
    }

    public Integer getIntOrNull(final String key) {
        if (bundle.containsKey(key)) {
            return bundle.getInt(key);
        }
        return null;
    }

    public String getStringOrEmtpy(final String key) {
        if (bundle.containsKey(key)) {
            // A key that is present but holds null, or a value that is not a String, still returns
            // null rather than "".
            return bundle.getString(key);
        }
        return "";
    }

    public String getStringOrAlternative(final String key, final String alternative) {
        String s = null;
        if (bundle.containsKey(key)) {
            s = bundle.getString(key);
        }
        // Unlike getStringOrEmtpy, a key mapped to null also yields the alternative.
        if (s == null) {
            return alternative;
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getOrNull(final String key) {
        if (bundle.containsKey(key)) {
            // The cast is unchecked. A wrong T surfaces as a ClassCastException where the caller
            // uses the result.
            return (T) bundle.getSerializable(key);
        }
        return null;
    }

    @Override
    public String toString() {
        return bundle.toString();
    }

}
