package com.bosch.phyd.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class contains the necessary information used in a phyd connection process.
 * It contains license key data, customer ID and connection mode attributes.
 *
 * More info about available licenses and modes on the corresponding
 * {@link ConnectionMode} and {@link LicenseType} enums.
 */
public final class ConnectionConfiguration implements Serializable {
    public static final int TEMPORARY_LICENSE_COUNTER_FIRST = 20;

    /**
     * Fixed so that bytes from serializeToBytes still deserialize; changing it makes earlier bytes
     * fail with InvalidClassException.
     */
    static final long serialVersionUID = 42L;
    private ConnectionMode mConnectionMode;
    private LicenseType mLicenseType;
    private Integer mCustomerId;
    private int mTemporaryLicenseCounter;
    private byte[] mLicenseData;
    private BeaconValues mBeaconValues;
    /**
     * 64 bytes, i.e. 128 hex characters in key form.
     */
    private static final int LICENSE_LENGTH = 64;

    /**
     * Prepares permanent licence. Use {@link ConnectionEstablishmentListener}
     * callback to handle connection errors.
     * @param connectionMode {@link ConnectionMode}
     * @param customerId Integer, the customer ID.
     * @param licenseData Array of bytes, has to be exactly 64 octets, corresponds to 128 characters.
     */
    public ConnectionConfiguration(ConnectionMode connectionMode, int customerId, byte[] licenseData) {
        // customerId is a primitive and needs no null check. licenseData is stored as given, so
        // later changes to the caller's array show through.
        if (connectionMode == null || licenseData == null) {
            throw new InvalidInputException("Some of the ConnectionConfiguration parameters are empty.");
        }
        validateLicenseData(licenseData);

        this.mCustomerId = customerId;
        this.mLicenseData = licenseData;
        this.mConnectionMode = connectionMode;
        this.mLicenseType = LicenseType.LICENSE_TYPE_PERMANENT;
        this.mTemporaryLicenseCounter = 0;
    }

    /**
     * Following {@link ConnectionConfiguration#ConnectionConfiguration(ConnectionMode, int, byte[])} chained constructor
     */
    public ConnectionConfiguration(ConnectionMode connectionMode, Integer customerId, String licenseKey) {
        // A null customerId throws NullPointerException from intValue before any validation runs.
        this(connectionMode, customerId.intValue(), licenseDataFromKey(licenseKey));
    }

    /**
     * Prepares temporary license. Use {@link ConnectionEstablishmentListener}
     * callback to handle connection errors.
     *
     * @param licenseData Array of bytes, has to be exactly 64 octets, corresponds to 128 characters.
     * @param temporaryLicenseCounter Integer, the temporary license counter.
     */
    public ConnectionConfiguration(byte[] licenseData, int temporaryLicenseCounter)  {
        // There is no null check on this path, so null licenseData throws NullPointerException
        // inside validateLicenseData.
        validateLicenseData(licenseData);

        // Temporary licenses always use COMBINED mode and customer ID 0. The counter is not
        // range-checked, and ConnectionMessage sends only its low byte.
        this.mConnectionMode = ConnectionMode.COMBINED;
        this.mCustomerId = 0;
        this.mLicenseData = licenseData;
        this.mLicenseType = LicenseType.LICENSE_TYPE_TEMPORARY;
        this.mTemporaryLicenseCounter = temporaryLicenseCounter;
    }

    /**
     * Following {@link ConnectionConfiguration#ConnectionConfiguration(byte[], int)} chained constructor
     */
    public ConnectionConfiguration(String licenseKey, int temporaryLicenseCounter) {
        this(licenseDataFromKey(licenseKey), temporaryLicenseCounter);
    }

    /**
     * From the ConnectionConfiguration object to array of bytes
     *
     * @return Array of bytes containing whole connectionConfiguration data
     * @throws IOException If any I/O error occurs.
     */
    byte[] serializeToBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        // The flush is needed so buffered object data reaches bos before toByteArray. The whole
        // object is written, including beacon values set later.
        oos.flush();
        byte[] bytes = bos.toByteArray();
        bos.close();

        return bytes;
    }

    static byte[] licenseDataFromKey(String licenseKey) {
        // A null key throws. Odd-length or non-hex keys throw from hexToBytes, and an empty key
        // yields an empty array that is rejected below. Length is not checked here; the
        // constructors require 64 bytes.
        if (licenseKey == null) {
            throw new InvalidInputException("License key must not be null");
        }
        byte[] licenseData = DataUtils.hexToBytes(licenseKey);
        if (licenseData == null || licenseData.length == 0) {
            throw new InvalidInputException("License key contains invalid hex string");
        }
        return licenseData;
    }

    private void validateLicenseData(byte[] licenseData) {
        if (licenseData.length != LICENSE_LENGTH) {
            throw new InvalidInputException("LicenseData is not exactly " + LICENSE_LENGTH + " bytes.");
        }
    }

    /**
     * From the array of bytes to the ConnectionConfiguration object
     *
     * @param bytes The Array of bytes containing whole connectionConfiguration data
     * @return The reconstructed ConnectionConfiguration object from provided connection configuration bytes
     * @throws ClassNotFoundException If the class for an object being restored cannot be found.
     * @throws IOException If any I/O error occurs.
     */
    static ConnectionConfiguration deserializeFromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
        // Null gives null rather than an exception. Bytes that hold some other serialized class
        // throw ClassCastException at the cast.
        if (bytes == null) {
            return null;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInput ois = new ObjectInputStream(bis);
        ConnectionConfiguration connectionConfiguration = (ConnectionConfiguration) ois.readObject();
        ois.close();

        return connectionConfiguration;
    }

    /**
     * Return the current Customer ID
     *
     * @return the customer ID
     */
    public int getCustomerId() {
        return mCustomerId;
    }

    /**
     * Return the current Licence data
     *
     * @return the licence data
     */
    public byte[] getLicenseData() {
        return mLicenseData;
    }

    /**
     * Return the current Connection mode
     *
     * @return the Connection mode
     */
    public ConnectionMode getConnectionMode() {
        return mConnectionMode;
    }

    public LicenseType getLicenseType() {
        return mLicenseType;
    }

    public int getTemporaryLicenseCounter() {
        return this.mTemporaryLicenseCounter;
    }

    public BeaconValues getBeaconValues() {
        return this.mBeaconValues;
    }

    /**
     * This is the only field that can change after construction.
     */
    public void setBeaconValues(BeaconValues beaconValues) {
        this.mBeaconValues = beaconValues;
    }

}
