/*
 * Test double for Peripheral that never touches Bluetooth. connectGatt builds a GattImplMock from
 * this instance's firmware version and beacon values, and lets an optional GattModifier adjust it.
 * It then schedules the connection-state callback on TestLooper. Three static flags, shared by all
 * instances, choose the outcome: no callback, a failure callback, or a one-time status 133;
 * otherwise a connected callback is scheduled. Firmware and beacon setters affect only gatts
 * created by later connectGatt calls.
 */
package com.bosch.phyd.sdk;

class PeripheralImplMock implements Peripheral {
    private String mName;
    private String mAddress;
    private int mFirmwareVersion;
    private BeaconValues mBeaconValues;
    private GattModifier mGattModifier;

    /**
     * Static, so they apply to every mock peripheral and keep their values across tests until the
     * setters change them.
     */
    private static boolean sIgnoreConnectionRequests = false;
    private static boolean sPerformConnectionFailure = false;
    private static boolean sReturnStatus133WhenConnecting = false;

    PeripheralImplMock() {
        // The default address has no colon separators, and getAddress returns it unchanged.
        this("TEP_094", "fcd6bd18f1ac");
    }

    PeripheralImplMock(String name, String address) {
        this(name, address, null);
    }

    PeripheralImplMock(String name, String address, GattModifier gattModifier) {
        mName = name;
        mAddress = address;
        mFirmwareVersion = GattImplMock.MOCK_FIRMWARE_VERSION_10_4;
        // Each instance starts with random beacon values unless setBeaconValues replaces them.
        mBeaconValues = BeaconValues.getRandomValues();
        mGattModifier = gattModifier;
    }

    @Override
    public Gatt connectGatt(final Gatt.ConnectionCallback connectionCallback) {
        final GattImplMock gatt = new GattImplMock(mFirmwareVersion, mBeaconValues);
        if (mGattModifier != null) {
            mGattModifier.modifyGatt(gatt);
        }
        // Set before the flag checks, so even an ignored request returns a gatt that carries the
        // callback.
        gatt.setConnectionCallback(connectionCallback);

        // Returns without scheduling anything, so the caller never receives a state change.
        if (sIgnoreConnectionRequests) {
            return gatt;
        }
        // Checked before the 133 flag, so it wins when both are set. It reports status 0 and state
        // 0 (disconnected) after 1000 ms.
        if (sPerformConnectionFailure) {
            TestLooper.getInstance().scheduleRunnable(new TestLooper.Runnable() {
                @Override
                public void run(TestLooper.Execution execution) {
                    connectionCallback.onConnectionStateChange(gatt, 0, 0);
                }
            }, 1000);
        } else if (sReturnStatus133WhenConnecting) {
                TestLooper.getInstance().scheduleRunnable(new TestLooper.Runnable() {
                    @Override
                    public void run(TestLooper.Execution execution) {
                        connectionCallback.onConnectionStateChange(gatt, 133, 0);
                    }
                }, 100);
                // Cleared right after scheduling, so only the next connectGatt sees status 133;
                // later calls take the normal path unless another flag is set.
                sReturnStatus133WhenConnecting = false;
        }

        else {
            // Normal path: after 1000 ms it reports status 0 and state 2 (connected).
            TestLooper.getInstance().scheduleRunnable(new TestLooper.Runnable() {
                @Override
                public void run(TestLooper.Execution execution) {
                    connectionCallback.onConnectionStateChange(gatt, 0, 2);
                }
            }, 1000);
        }

        return gatt;
    }

    /**
     * Only gatts created by later connectGatt calls pick up this version.
     */
    public void setFirmwareVersion(int firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public void setBeaconValues(BeaconValues beaconValues) {
        mBeaconValues = beaconValues;
    }

    @Override
    public String getName() {
        // A null name falls back to the raw address.
        return (mName == null) ? mAddress : mName;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    static void setIgnoreConnectionRequests(boolean ignore) {
        sIgnoreConnectionRequests = ignore;
    }

    static void setPerformConnectionFailure(boolean failure) {
        sPerformConnectionFailure = failure;
    }

    static void setReturnStatus133WhenConnecting(boolean status) {
        sReturnStatus133WhenConnecting = status;
    }
}
