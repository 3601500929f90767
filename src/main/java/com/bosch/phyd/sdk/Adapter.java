package com.bosch.phyd.sdk;

/**
 * Encapsulates the bluetooth adapter
 */
interface Adapter {

    /**
     * Scan results arrive here one peripheral at a time.
     */
    interface LeScanCallback {
        void onLeScan(Peripheral peripheral);
    }

    void startLeScan(LeScanCallback callback);

    /**
     * Inform caller of changes in the availability of Bluetooth. This is either turned on or off on the mobile device,
     * or possibly unavailable on the device.
     */
    interface BlAvailabilityCallback {
        void onBluetoothAvailabilityChanged();
    }

    void setBlAvailabilityCallback(BlAvailabilityCallback blAvailabilityCallback);

    /**
     * The mock passes the peripheral straight to the scan callback. The Bluetooth-backed adapter
     * ignores it.
     */
    void registerPeripheral(Peripheral peripheral);

    boolean isEnabled();
}
