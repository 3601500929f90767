/*
 * Collects fault-injection settings for a GattImplMock and applies them all in one call. Each
 * setter only records a value in a field, and nothing reaches a mock until modifyGatt copies every
 * field into it through the matching mock setter. Settings changed after that call therefore stay
 * unapplied until modifyGatt runs again. By default every failure flag is off, the firmware update
 * chunk count is one and the partition is PARTITION_0.
 */
package com.bosch.phyd.sdk;

class GattModifier {

    // Fields
    private boolean mCreateInvalidCharacteristics = false;
    private boolean mCreateInvalidService = false;
    private boolean mOfflineEventsStorageFails = false;
    private boolean mBeaconValuesChangeFails = false;
    private boolean mFailFirmwareUpdate = false;
    private boolean mFailFirmwareUpdateImmediately = false;
    private boolean mFailBlinkModeChange = false;
    /**
     * The count is handed to the mock unchanged, with no range check, so a zero or negative count
     * reaches GattImplMock as given.
     */
    private int mFirmwareUpdateChunkCount = 1;
    private boolean mReturnUnsuccessfulGattStatus = false;
    private boolean mCreateInvalidReadCharacteristic = false;
    private boolean mCreateInvalidWriteCharacteristic = false;
    private boolean mRespondsToAckWithUnknown = false;
    private boolean mRefusesAutocalibrationData = false;
    private boolean mFailsToWriteCharacteristic = false;
    /**
     * This is the default partition passed through setUpdatePartition, and setFirmwarePartition
     * stores whatever it is given, null included.
     */
    private FirmwarePartition mFirmwarePartition = FirmwarePartition.PARTITION_0;


    /**
     * Pushes the whole current state, not only the values that changed, so a mock modified twice
     * ends up with the later value for every setting, including flags reset to false.
     */
    void modifyGatt(GattImplMock gatt) {
        gatt.setBeaconValuesChangeFails(mBeaconValuesChangeFails);
        gatt.setOfflineEventsStorageChangeFails(mOfflineEventsStorageFails);
        gatt.setCreateInvalidCharacteristics(mCreateInvalidCharacteristics);
        gatt.setCreateInvalidService(mCreateInvalidService);
        gatt.setFailFirmwareUpdate(mFailFirmwareUpdate);
        gatt.setFailFirmwareUpdateImmediately(mFailFirmwareUpdateImmediately);
        gatt.setFailBlinkModeChange(mFailBlinkModeChange);
        gatt.setFirmwareUpdateChunkCount(mFirmwareUpdateChunkCount);
        gatt.setReturnUnsuccessfulGattStatus(mReturnUnsuccessfulGattStatus);
        gatt.setCreateInvalidReadCharacteristic(mCreateInvalidReadCharacteristic);
        gatt.setCreateInvalidWriteCharacteristic(mCreateInvalidWriteCharacteristic);
        gatt.setRespondsToAckWithUnknown(mRespondsToAckWithUnknown);
        gatt.setRefusesAutocalibrationData(mRefusesAutocalibrationData);
        gatt.setFailsToWriteCharacteristic(mFailsToWriteCharacteristic);
        // The partition reaches the mock through setUpdatePartition, a different name from this
        // class's setFirmwarePartition.
        gatt.setUpdatePartition(mFirmwarePartition);
    }

    void setCreateInvalidCharacteristics(boolean createInvalidCharacteristics) {
        mCreateInvalidCharacteristics = createInvalidCharacteristics;
    }

    void setCreateInvalidService(boolean createInvalidService) {
        mCreateInvalidService = createInvalidService;
    }

    void setOfflineEventsStorageFails(boolean offlineEventsStorageFails) {
        mOfflineEventsStorageFails = offlineEventsStorageFails;
    }

    void setBeaconValuesChangeFails(boolean beaconValuesChangeFails) {
        mBeaconValuesChangeFails = beaconValuesChangeFails;
    }

    void setFailFirmwareUpdate(boolean failFirmwareUpdate) {
        mFailFirmwareUpdate = failFirmwareUpdate;
    }

    void setFailFirmwareUpdateImmediately(boolean failFirmwareUpdateImmediately) {
        mFailFirmwareUpdateImmediately = failFirmwareUpdateImmediately;
    }

    void setFailBlinkModeChange(boolean failBlinkModeChange) {
        mFailBlinkModeChange = failBlinkModeChange;
    }

    void setFirmwareUpdateChunkCount(int firmwareUpdateChunkCount) {
        mFirmwareUpdateChunkCount = firmwareUpdateChunkCount;
    }

    void setReturnUnsuccessfulGattStatus(boolean returnUnsuccessfulGattStatus) {
        mReturnUnsuccessfulGattStatus = returnUnsuccessfulGattStatus;
    }

    void setCreateInvalidReadCharacteristic(boolean createInvalidReadCharacteristic) {
        mCreateInvalidReadCharacteristic = createInvalidReadCharacteristic;
    }

    void setCreateInvalidWriteCharacteristic(boolean createInvalidWriteCharacteristic) {
        mCreateInvalidWriteCharacteristic = createInvalidWriteCharacteristic;
    }

    /**
     * This setter and the three after it are public, unlike those above, but the class is
     * package-private, so code outside the package still cannot name this type to call them.
     */
    public void setRespondsToAckWithUnknown(boolean respondsToAckWithUnknown) {
        mRespondsToAckWithUnknown = respondsToAckWithUnknown;
    }

    public void setRefusesAutocalibrationData(boolean refusesAutocalibrationData) {
        mRefusesAutocalibrationData = refusesAutocalibrationData;
    }

    public void setFailsToWriteCharacteristic(boolean failsToWriteCharacteristic) {
        mFailsToWriteCharacteristic = failsToWriteCharacteristic;
    }

    public void setFirmwarePartition(FirmwarePartition firmwarePartition) {
        mFirmwarePartition = firmwarePartition;
    }
}
