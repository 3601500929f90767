/*
 * Holds one iBeacon major/minor pair, with range checks in the constructor and equality by value.
 * The pair is converted to and from bytes with Java object serialization. getDefaultBeaconValues
 * returns the pair stored in Preferences; if none is stored, it creates a random pair and saves it
 * first, so later calls return the same pair.
 */
package com.bosch.phyd.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Random;

/**
 * Major and Minor iBeacon value pair.
 * See limits in {@link BeaconValues#BeaconValues(int, int)}
 */
public class BeaconValues implements Serializable {

    private static final int UNSIGNED_16_BIT_INT_MAX = 65535;

    private int mMajor;
    private int mMinor;

    public static BeaconValues getRandomValues() {
        Random random = new Random();
        // nextInt(65534) yields 0 to 65533, and adding 1 gives 1 to 65534, so a random pair never
        // has a 0 or 0xFFFF value and so is neither the 0/0 pair nor the both-0xFFFF pair.
        int major = random.nextInt(UNSIGNED_16_BIT_INT_MAX - 1) + 1;
        int minor = random.nextInt(UNSIGNED_16_BIT_INT_MAX - 1) + 1;
        return new BeaconValues(major, minor);

    }

    public static BeaconValues getDefaultBeaconValues(Preferences preferences) throws
            IOException,
            ClassNotFoundException {
        BeaconValues values = preferences.getDefaultBeaconValues();
        if (values != null) {
            return values;
        }

        // Generate and save the default beacon values
        values = getRandomValues();
        preferences.setDefaultBeaconValues(values);
        return values;
    }

    /**
     * Init with values. Major and Minor cannot both be 0xFFFF.
     *
     * @param major 2 bytes, 16-bit value &lt;= UINT16_MAX
     * @param minor 2 bytes, 16 bit value &lt;= UINT16_MAX
     */
    public BeaconValues(int major, int minor) {
        // Only the combination is rejected: (65535, 65535) throws, while (65535, 1) is accepted.
        if (major == UNSIGNED_16_BIT_INT_MAX && minor == UNSIGNED_16_BIT_INT_MAX) {
            throw new InvalidInputException("Both Major and Minor values cannot be 0xFFFF.");
        }

        // Only the upper bound is checked here: 65536 or more throws for either value.
        if (major >= 65536 || minor >= 65536) {
            throw new InvalidInputException("Major or Minor must have 2 bytes.");
        }

        mMajor = major;
        mMinor = minor;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    boolean isZeroes() {
        // The OR is zero only when both values are zero, e.g. (0, 1) gives 1, so it is not all
        // zeroes.
        return (mMajor | mMinor) == 0;
    }

    @Override
    public String toString() {
        return "BeaconValues: [Major: " + mMajor + ", Minor: " + mMinor + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BeaconValues)) {
            return false;
        }
        BeaconValues values = (BeaconValues) o;

        return mMajor == values.getMajor() && mMinor == values.getMinor();
    }

    byte[] serializeToBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutput out = new ObjectOutputStream(baos);
        // Java object serialization writes class metadata together with both fields;
        // deserializeFromBytes reads it back with readObject.
        out.writeObject(this);
        out.flush();
        byte[] bytes = baos.toByteArray();
        baos.close();
        return bytes;
    }

    static BeaconValues deserializeFromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
        // A null or empty array yields null instead of a stream error.
        if (bytes != null && bytes.length != 0) {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInput in = new ObjectInputStream(bais);
            BeaconValues values = (BeaconValues) in.readObject();
            in.close();
            return values;
        } else {
            return null;
        }
    }
}
