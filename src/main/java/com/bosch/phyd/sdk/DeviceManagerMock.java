/*
 * Test subclass whose timers run on TestLooper: a 2000 ms connection timeout, an inactivity sweep
 * every 1000 ms with a 3000 ms limit, and no-op broadcasts and update waits.
 */
package com.bosch.phyd.sdk;

class DeviceManagerMock extends DeviceManagerAbstract {

    private TestLooper.Execution mTestConnectionTimeOutTimer;

    DeviceManagerMock(SdkContext sdkContext) {
        super(sdkContext);
    }

    @Override
    void initializeConnectionTimeoutHandler(Device device) {
        TestLooper.Runnable runnable = new TestLooper.Runnable() {
            @Override
            public void run(TestLooper.Execution timeOutExecution) {
                // On timeout, a connection already created is asked to disconnect.
                if (mCurrentConnection != null) {
                    cancelConnection(mCurrentConnection);
                }
                // Fails and clears any pending establishment listeners with TIME_OUT_ERROR.
                disconnectEstablishmentListeners(new ConnectionError(ConnectionErrorType.TIME_OUT_ERROR));
            }
        };
        mTestConnectionTimeOutTimer = TestLooper.getInstance().scheduleRunnable(runnable, 2000);
    }

    @Override
    void resetConnectionTimeoutTimer() {
        // Invalidates the scheduled timeout so it does not fire after a successful connect.
        if (mTestConnectionTimeOutTimer != null)
            mTestConnectionTimeOutTimer.invalidate();
    }

    @Override
    void initializeAndStartInactiveDeviceScanner() {
        TestLooper.Runnable runnable = new TestLooper.Runnable() {
            @Override
            public void run(TestLooper.Execution execution) {
                checkInactiveDevices();
            }
        };

        //removes inactive devices each second
        TestLooper.getInstance().scheduleRunnable(runnable, 1000, true);
    }

    @Override
    void sendKnownDevicesUpdatedBroadcast() {
    }

    @Override
    double getInactivityLimit() {
        // Devices unseen for 3000 ms or more are removed by the one-second sweep.
        return 3000.0;
    }

    @Override
    void closeGatt(Gatt gatt) {
        gatt.close();
    }

    @Override
    void waitDuringUpdate(Device device) {
    }
}
