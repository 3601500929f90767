/*
 * Holds a remembered device, identified by MAC address and name, together with optional beacon
 * values and a last connection date, and converts it to and from Java-serialized bytes. The
 * constructor rejects a null address or name, which lets equals call methods on both without
 * checks, while beacon values are compared null-safely. After construction only the beacon values
 * and the last connection date can change.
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
import java.util.Date;

public class KnownDevice implements Serializable {

    // Private fields

    private String mDeviceName;
    private String mMacAddress;
    private Date mLastConnectionDate;
    private BeaconValues mBeaconValues;

    /**
     * Creates a known device.
     *
     * @param macAddress the Mac Address for known device, must not be null
     * @param deviceName the name of the known device, must not be null
     */
    public KnownDevice(String macAddress, BeaconValues beaconValues, String deviceName, Date lastConnectionDate) {
        // Both checks throw InvalidInputException, while beaconValues and lastConnectionDate are
        // stored without checks and may be null.
        if (macAddress == null) {
            throw new InvalidInputException("KnownDevice MacAddress cannot be null");
        }
        if (deviceName == null) {
            throw new InvalidInputException("KnownDevice Name cannot be null");
        }
        mMacAddress = macAddress;
        mBeaconValues = beaconValues;
        mDeviceName = deviceName;
        mLastConnectionDate = lastConnectionDate;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public Date getLastConnectionDate() {
        return mLastConnectionDate;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public BeaconValues getBeaconValues() {
        return mBeaconValues;
    }

    public void setBeaconValues(BeaconValues beaconValues) {
        mBeaconValues = beaconValues;
    }

    public void setLastConnectionDate(Date lastConnectionDate) {
        mLastConnectionDate = lastConnectionDate;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof KnownDevice)) {
            return false;
        }
        KnownDevice knownDevice = (KnownDevice) obj;
        // Equality uses beacon values, address and name but ignores the last connection date, so
        // two devices that differ only in date are equal.
        return (mBeaconValues == null ? knownDevice.getBeaconValues() == null
                : mBeaconValues.equals(knownDevice.getBeaconValues())) &&
                mMacAddress.equals(knownDevice.getMacAddress()) &&
                mDeviceName.equals(knownDevice.getDeviceName());
    }

    /**
     * Writes the whole object graph with ObjectOutputStream, so if the held BeaconValues is not
     * serializable, writeObject throws NotSerializableException.
     */
    byte[] serializeToBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = new ObjectOutputStream(bos);
        out.writeObject(this);
        // flush pushes buffered object data into bos before toByteArray reads it, and without it
        // the array could be incomplete.
        out.flush();
        byte[] bytes = bos.toByteArray();
        bos.close();
        return bytes;
    }

    /**
     * Reverses serializeToBytes. A null array yields null instead of throwing, and bytes that hold
     * another class fail with ClassCastException at the cast.
     */
    static KnownDevice deserializeFromBytes(byte[] knownDeviceAsByteArray) throws IOException, ClassNotFoundException {
        KnownDevice knownDevice;
        if ( knownDeviceAsByteArray != null ) {
            ByteArrayInputStream bis = new ByteArrayInputStream(knownDeviceAsByteArray);
            ObjectInput in = new ObjectInputStream(bis);
            knownDevice = (KnownDevice) in.readObject();
            in.close();
        } else {
            knownDevice = null;
        }
        return knownDevice;
    }
}
