/*
 * Wraps the platform Bluetooth adapter to run a single low-energy scan at a time, turning each
 * strong-enough matching advertisement into a PeripheralImpl that is handed to the caller's
 * LeScanCallback on the main thread. The constructor fetches the adapter from the system
 * BluetoothManager and registers a receiver for adapter state changes on the application context.
 * On an on or off transition the receiver notifies the BlAvailabilityCallback, and on off it first
 * stops and clears the running scan. mAdapterScanCallback is shared by startLeScan and the
 * receiver as the marker that a scan is running.
 */
package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Bluetooth adapter class.
 * Provides access to the local Bluetooth adapter, known as Bluetooth radio.
 * We are only interested in low energy devices. We are not interested in devices that we are not able to connect.
 * So we check UUID of advertising service.
 * On Android 5.1 and lower the scan is not filtered by service UUID; the scan record is checked instead.
 */
class AdapterImpl implements Adapter {
    private static final String TAG = "Adapter";

    private Context mContext;
    private BluetoothAdapter mAdapter;

    private LogAbstract mLog;

    private BlAvailabilityCallback mBlAvailabilityCallback;

    private LeScanCallback mLeScanCallback;
    /**
     * Platform callback of the running scan; non-null means a scan was started and has not since
     * failed or been stopped by a Bluetooth off event.
     */
    private android.bluetooth.BluetoothAdapter.LeScanCallback mAdapterScanCallback;

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the fallback when the extra is missing; it matches neither case below,
                // so such a broadcast is ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                // Callbacks are posted to the main looper so they run on the main thread after
                // onReceive has returned.
                final Handler handler = new Handler(Looper.getMainLooper());

                // Only the final on and off states are handled; intermediate states such as
                // turning on or turning off fall through with no action.
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        mLog.appendLog("Bluetooth state change on");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mBlAvailabilityCallback.onBluetoothAvailabilityChanged();
                            }
                        });
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLog.appendLog("Bluetooth state change off");

                                // Stopping and clearing the marker lets a later startLeScan, which
                                // returns early while the marker is set, start a fresh scan once
                                // Bluetooth is back on.
                                if (mAdapterScanCallback != null) {
                                    mAdapter.stopLeScan(mAdapterScanCallback);
                                    mAdapterScanCallback = null;
                                }

                                mBlAvailabilityCallback.onBluetoothAvailabilityChanged();
                            }
                        });
                        break;
                }
            }
        }
    };

    AdapterImpl(Context context, LogAbstract log) {
        mContext = context;
        // The adapter can be null on devices without Bluetooth; isEnabled and startLeScan treat a
        // null adapter as no Bluetooth.
        mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mLog = log;
        // Registered on the application context, so the receiver is tied to the application rather
        // than to the passed context.
        registerBluetoothStateChangeReceiver(context);
    }

    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void startLeScan(LeScanCallback callback) {
        if (mAdapter != null) {
            // The callback is replaced even when a scan is already running, and the platform
            // callback reads this field at delivery time, so the newest caller receives results
            // from the existing scan.
            mLeScanCallback = callback;

            if (mAdapterScanCallback != null) {
                return;
            }

            mAdapterScanCallback = new android.bluetooth.BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                    if (bluetoothDevice == null) {
                        return;
                    }

                    // Weak signals are dropped: an RSSI of -80 or -79 dBm passes, and -85 dBm is
                    // ignored.
                    if (rssi >= -80) {

                        // On API 22 and lower the scan below is started without a service filter,
                        // so each scan record is checked here instead.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                                && !validateDevice(scanRecord)) {
                            return;
                        } else {
                            // A new PeripheralImpl is created for every accepted advertisement, so
                            // repeated advertisements from one device each produce a separate
                            // object.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mLeScanCallback.onLeScan(new PeripheralImpl(mContext, bluetoothDevice, mLog));
                                }
                            });
                        }
                    }
                }
            };

            boolean scanningInProgress;
            // From API 23 the platform filters the scan by the service UUID, so the record check
            // above is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scanningInProgress = mAdapter.startLeScan(new UUID[] { Connection.SERVICE_UUID }, mAdapterScanCallback);
            } else {
                scanningInProgress = mAdapter.startLeScan(mAdapterScanCallback);
            }

            // Clearing the marker on failure makes the next startLeScan try again instead of
            // returning early.
            if (!scanningInProgress) {
                mLog.appendLog("Scanning attempt failed -> removing scanning callback");
                mAdapterScanCallback = null;
            }
        }
    }

    /**
     * Checks whether the scan record contains the service UUID
     * 58d79b40-bc2e-11e4-b205-0002a5d5c51b (hex encoded as 58d79b40bc2e11e4b2050002a5d5c51b).
     *
     * @param scanRecord the advertised scan record
     * @return true if the service UUID is present
     */
    private boolean validateDevice(byte[] scanRecord) {
        // Hex-encodes the whole record and accepts it if the UUID's 32 hex digits appear anywhere
        // in it, not only at a fixed field position.
        String scanRecordHex = DataUtils.hexEncodedString(scanRecord);
        return scanRecordHex.contains("58d79b40bc2e11e4b2050002a5d5c51b");
    }

    @Override
    public void setBlAvailabilityCallback(BlAvailabilityCallback blAvailabilityCallback) {
        // The state receiver calls this callback directly, so it has to be set before Bluetooth
        // changes state.
        mBlAvailabilityCallback = blAvailabilityCallback;
    }

    private void registerBluetoothStateChangeReceiver(Context context) {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void registerPeripheral(Peripheral peripheral) {

    }

}
