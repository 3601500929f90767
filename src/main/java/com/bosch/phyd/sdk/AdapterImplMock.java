/*
 * Test double for Adapter that has no Bluetooth behind it: startLeScan only stores the callback,
 * and registerPeripheral passes a peripheral straight to it, so startLeScan has to be called
 * first. isEnabled combines a per-instance flag with a static flag shared by every instance.
 */
package com.bosch.phyd.sdk;

/**
 * Mocks bluetooth adapter scanning of devices.
 * Allows register instances of {@link Peripheral} immediately.
 */
class AdapterImplMock implements Adapter {
    private LeScanCallback mScanCallback;
    /**
     * Static, so setBluetoothIsUnavailable affects every mock instance until it is reset.
     */
    private static boolean sIsBluetoothUnavailable;
    private boolean mIsEnabled = true;

    @Override
    public void registerPeripheral(Peripheral peripheral) {
        mScanCallback.onLeScan(peripheral);
    }

    public void startLeScan(LeScanCallback callback) {
        mScanCallback = callback;
    }

    @Override
    public void setBlAvailabilityCallback(BlAvailabilityCallback blAvailabilityCallback) {

    }

    static void setBluetoothIsUnavailable(boolean bluetoothIsUnavailable) {
        AdapterImplMock.sIsBluetoothUnavailable = bluetoothIsUnavailable;
    }

    @Override
    public boolean isEnabled() {
        return !sIsBluetoothUnavailable && mIsEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.mIsEnabled = isEnabled;
    }
}
