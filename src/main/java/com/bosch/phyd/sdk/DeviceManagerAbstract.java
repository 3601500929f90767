/*
 * Tracks Bluetooth LE peripherals found by scanning and manages at most one GATT connection at a
 * time. Scan results enter through the scan callback, which registers devices by address,
 * refreshes their last-seen time and automatically connects to known devices when the listener
 * agrees. Connection state lives in two shared fields: mConnectionEstablishmentListeners is
 * non-null while an attempt is in progress, and mCurrentConnection holds the connection, which
 * getCurrentConnection exposes only once finalizeConnection has cleared those listeners. Known
 * devices are loaded from Preferences at construction and written back after each change.
 * Subclasses supply the timeout handling, inactivity limit, gatt closing and broadcasts.
 */
package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public abstract class DeviceManagerAbstract {

    /**
     * Action name for the known-devices-updated broadcast; it is public and not final, so other
     * code can reassign it.
     */
    public String INTENT_FILTER_BROADCAST_KNOWN_DEVICES_UPDATED = "KnownDevicesHaveBeenUpdated";
    private Adapter mAdapter;
    /**
     * Keyed by MAC address; the LinkedHashMap keeps discovery order, which getAvailableDevices and
     * the backwards index loop in checkInactiveDevices depend on.
     */
    private HashMap<String, Device> mAvailableDevices = new LinkedHashMap<>();
    /**
     * Devices connected to before, keyed by MAC address; only these are candidates for automatic
     * connection in the scan callback.
     */
    private HashMap<String, KnownDevice> mKnownDevices = new LinkedHashMap<>();
    private DeviceManagerListener mDeviceManagerListener;
    /**
     * Adapter state last acted on, so that repeated disabled notifications are ignored by
     * bluetoothAvailabilityChanged.
     */
    private boolean mCurrentAvailability;
    SdkContext mSdkContext;
    private List<InconsistentStateListener> mInconsistentStateListeners;
    /**
     * Package-private so subclass timeout handlers can cancel it; set as soon as GATT reports
     * connected, before finalizeConnection runs.
     */
    Connection mCurrentConnection;
    /**
     * Non-null exactly while a connection attempt is in progress; isConnecting and
     * getCurrentConnection are both derived from it.
     */
    private ConnectionEstablishmentListener[] mConnectionEstablishmentListeners;
    private Preferences mPreferences;
    LogAbstract mLog;
    /**
     * Used to format visibility times in the inactivity log and returned by getDateFormat.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    private Adapter.LeScanCallback mLeScanCallback = new Adapter.LeScanCallback() {
        @Override
        public void onLeScan(Peripheral peripheral) {
            // A scan result that arrives after the adapter was turned off triggers the teardown in
            // bluetoothAvailabilityChanged; the log line appears only while the manager still
            // believes Bluetooth is on.
            if (!mAdapter.isEnabled()) {
                if (mCurrentAvailability) {
                    mLog.appendLog("Found some peripheral, but adapter is disabled.");
                }
                bluetoothAvailabilityChanged();
                return;
            }
            if (peripheral == null) {
                mLog.appendLog("Found null peripheral.");
                return;
            }

            // A new address is registered and announced; a known one only has its last-seen time
            // refreshed.
            if (!mAvailableDevices.containsKey(peripheral.getAddress())) {
                registerPeripheral(peripheral);
                mLog.appendLog(Log.getTimeStamp() + " - Found a peripheral " +
                        peripheral.getName() + ": " + peripheral.getAddress());
            } else {
                Date currentDate = new Date();
                Date lastVisibilityDate = mAvailableDevices.get(peripheral.getAddress()).getDateOfLastVisibility();
                double millisecondsSinceLastSeen = currentDate.getTime() - lastVisibilityDate.getTime();
                //filter out same device onBLeScan callbacks that happen too often
                if (millisecondsSinceLastSeen > 2000) {
                    mAvailableDevices.get(peripheral.getAddress()).setDateOfLastVisibility(currentDate);
                } else {
                    return;
                }
            }

            // Automatic connection only happens when idle and only for a device in the known list.
            if (isConnecting() || getCurrentConnection() != null) {
                return;
            }
            if (!mKnownDevices.containsKey(peripheral.getAddress())) {
                return;
            }
            // Reuses the configuration saved by the last successful finalizeConnection; with none
            // saved, no automatic connection is attempted.
            ConnectionConfiguration configuration = getLastConfiguration();
            if (configuration == null) {
                mLog.appendLog("Though we should be connecting to " + peripheral.getAddress() + ", we are not as we do nto have last configuration");
                return;
            }

            // The address is already in the map at this point, so this returns the existing Device
            // without a new discovery callback.
            Device device = registerPeripheral(peripheral);
            // No listener means no automatic connection.
            boolean shouldConnect = mDeviceManagerListener != null && mDeviceManagerListener.onDeviceShouldBeAutomaticallyConnected(device);
            if (shouldConnect) {
                mLog.appendLog("Will attempt automatic connection to " + peripheral.getName());
                try {
                    // The beacon values stored for this known device are put into the
                    // configuration before connecting.
                    configuration.setBeaconValues(mKnownDevices.get(peripheral.getAddress()).getBeaconValues());
                    connect(device, configuration, getAutomaticConnectionListener(device));
                } catch (RuntimeException e) {
                    mLog.appendLog(e.getMessage());
                }
            }
        }
    };

    private Adapter.BlAvailabilityCallback mBlAvailabilityCallback = new Adapter.BlAvailabilityCallback() {
        @Override
        public void onBluetoothAvailabilityChanged() {
            bluetoothAvailabilityChanged();
        }
    };

    /**
     * Registers the availability callback, records the current adapter state and loads the known
     * devices; a failure while loading only logs, leaving the known list empty or partly filled.
     * Scanning is not started here but in bluetoothAvailabilityChanged.
     */
    DeviceManagerAbstract(SdkContext sdkContext) {
        mSdkContext = sdkContext;
        mAdapter = mSdkContext.getAdapter();
        mAdapter.setBlAvailabilityCallback(mBlAvailabilityCallback);
        mPreferences = mSdkContext.getPreferences();
        mLog = mSdkContext.getLog();
        mCurrentAvailability = mAdapter.isEnabled();
        try {
            List<KnownDevice> knownDevices = mPreferences.getKnownDevices();
            for (KnownDevice knownDevice : knownDevices) {
                mKnownDevices.put(knownDevice.getMacAddress(), knownDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLog.appendLog("Could not initialize KnownDevices due to: " + e.getMessage());
        }
        mInconsistentStateListeners = new ArrayList<>();
        mLog.appendLog(Log.getTimeStamp() + " Device Manager initialized");
    }

    /**
     * Ignored for a manager other than the one SdkContext returns. When enabled it starts scanning
     * and resets the retry counter each time it is called, including after every disconnect. When
     * newly disabled it cancels any live connection and unregisters every available device, each
     * firing onDeviceRemoved.
     */
    void bluetoothAvailabilityChanged() {
        if (mSdkContext.getDeviceManager() != this) {
            mLog.appendLog("Called bluetoothAvailabilityChanged() on DeviceManager which is not tied to SdkContext");
            return;
        }
        if (!mAdapter.isEnabled() && !mCurrentAvailability) {
            return;
        }
        mCurrentAvailability = mAdapter.isEnabled();
        if (mAdapter.isEnabled()) {
            mLog.appendLog(Log.getTimeStamp() + " - Starting scanning for peripherals with service " + Connection.SERVICE_UUID);
            mAdapter.startLeScan(mLeScanCallback);
            mConnectionRetries = 0;
        } else {
            mLog.appendLog(Log.getTimeStamp() + " - stopped scanning and removed devices");

            if (mCurrentConnection != null &&
                    mCurrentConnection.getState() != ConnectionState.DISCONNECTED) {
                cancelConnection(mCurrentConnection);
                // On API 26 and newer the connection cleanup also runs right here after the
                // disconnect request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (mCurrentConnection != null) {
                        Device device = mCurrentConnection.getDevice();
                        cleanUpConnection(device.getGatt(), device);
                    }
                }
            }

            // Iterates over a copy, so unRegisterDevice can remove entries from the map during the
            // loop.
            for (Device device : getAvailableDevices()) {
                unRegisterDevice(device);
            }
        }
    }


    /**
     * Registers a device in the manager so that it may be discovered by the user.
     *
     * @param peripheral the SDK peripheral that should be wrapped into the {@link Device}
     */
    private Device registerPeripheral(Peripheral peripheral) {
        // Returns the existing Device for a known address; the discovery callback fires only on
        // first registration and only while no firmware update is present.
        if (mAvailableDevices.get(peripheral.getAddress()) != null)
            return mAvailableDevices.get(peripheral.getAddress());
        Device device = new Device(mSdkContext, peripheral);
        mAvailableDevices.put(peripheral.getAddress(), device);
        if (mSdkContext.getFirmwareUpdate() == null) {
            if (mDeviceManagerListener != null)
                mDeviceManagerListener.onDeviceDiscovered(device);
        }
        return device;
    }

    private void unRegisterDevice(Device device) {
        mAvailableDevices.remove(device.getMacAddress());
        if (mDeviceManagerListener != null)
            mDeviceManagerListener.onDeviceRemoved(device);
    }

    /**
     * Listener for automatic connection attempt.
     *
     * @param device The device that is automatically connected to.
     * @return The connection establishment listener for the automatic connection.
     */
    private ConnectionEstablishmentListener getAutomaticConnectionListener(final Device device) {
        // Handles the outcome of an automatic connection started from the scan callback.
        return new ConnectionEstablishmentListener() {
            @Override
            public void onConnectionEstablished(Connection connection) {
                mLog.appendLog("Did automatically connect to " + connection.getDevice().getDeviceName());
                // mCurrentConnection is the same object as the argument here, because
                // finalizeConnection checks this before calling listeners.
                mDeviceManagerListener.onDeviceAutomaticallyConnected(mCurrentConnection);
            }

            @Override
            public void onConnectionFailed(ConnectionError error) {
                mLog.appendLog("Failed to automatically connect to " + device.getDeviceName());
                mLog.appendLog("\tError Type: " + error.getConnectionErrorType());
                mLog.appendLog("\tError Code: " + error.getReturnCode());
                // On a beacon values error the device is dropped from the known list, saved and
                // broadcast, so later scans no longer connect to it automatically.
                if (error.getConnectionErrorType() == ConnectionErrorType.BEACON_VALUES_ERROR) {
                    mKnownDevices.remove(device.getMacAddress());
                    try {
                        saveKnownDevices();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mLog.appendLog("Could not save KnownDevices due to: " + e.getMessage());
                    }
                    sendKnownDevicesUpdatedBroadcast();
                }
                mDeviceManagerListener.onAutomaticDeviceConnectionFailed(device, error);
            }
        };
    }

    //region Connecting / connected device
    private int mConnectionRetries = 0;

    /**
     * Connects to a device that was discovered by the manager.
     *
     * @param device        The device we want to connect to.
     * @param configuration A set of parameters that indicate the type of connection we want.
     * @param listeners     Listeners that will receive callbacks on status of connection
     *                      establishment.
     * @throws RuntimeException if the connection could not be (re)established.
     */
    public void connect(final Device device, final ConnectionConfiguration configuration,
                        final ConnectionEstablishmentListener... listeners) throws RuntimeException {
        // Failures are reported through the listeners and not thrown: an unregistered device gets
        // COMMUNICATION_ERROR, and a busy manager gets ANOTHER_ACTIVE_CONNECTION.
        if (!mAvailableDevices.containsKey(device.getMacAddress())) {
            mLog.appendLog("Trying to connect to a device that has been removed due to inactivity.");
            for (ConnectionEstablishmentListener listener : listeners) {
                listener.onConnectionFailed(new ConnectionError(ConnectionErrorType.COMMUNICATION_ERROR));
            }
            return;
        }
        if (isConnecting() || mCurrentConnection != null) {
            mLog.appendLog("Trying to connect to a device while another connection attempt is being made or another Connection is active");
            for (ConnectionEstablishmentListener listener : listeners) {
                listener.onConnectionFailed(new ConnectionError(ConnectionErrorType.ANOTHER_ACTIVE_CONNECTION));
            }
            return;
        }
        // Storing the listeners marks the manager as connecting from here on.
        mConnectionEstablishmentListeners = listeners;
        device.setGatt(device.getPeripheral().connectGatt(new Gatt.ConnectionCallback() {
            @Override
            public void onConnectionStateChange(Gatt gatt, int status, int newState) {
                // On connect the timeout is stopped and a Connection is created and starts service
                // discovery; getCurrentConnection still returns null until the listeners are
                // cleared.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
                    // Ignores a connected callback for a device whose gatt has already been
                    // cleared, for example by the status 133 branch.
                    if (device.getGatt() == null) {
                        mLog.appendLog("onConnectionStateChange gatt is null");
                        return;
                    }
                    resetConnectionTimeoutTimer();
                    mCurrentConnection = new Connection(mSdkContext, device, configuration);
                    mCurrentConnection.discoverServices();
                } else if (status == 133) {
                    if (isConnecting()) {
                        mLog.appendLog("[133] Closing gatt on " + device.getDeviceName());
                        closeGatt(gatt);
                        device.setGatt(null);
                        mCurrentConnection = null;
                        mLog.appendLog("Got gatt status 133 - retrying to connect");
                        // retryConnection clears the stored listeners first; otherwise connect
                        // would see isConnecting and refuse with ANOTHER_ACTIVE_CONNECTION.
                        retryConnection(device, configuration, 5, listeners);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    cleanUpConnection(gatt, device);
                    return;
                } else {
                    mLog.appendLog("onConnectionStateChange Unhandled scenario newState " + newState +
                            ", status: " + status);
                }
            }
        }));
        // The subclass schedules the timeout after connectGatt has been called; in the mock this
        // is 2000 ms.
        initializeConnectionTimeoutHandler(device);
        // If connectGatt returned no gatt, the listeners stored above are failed at once and
        // cleared.
        if (device.getGatt() == null) {
            disconnectEstablishmentListeners(new ConnectionError(ConnectionErrorType.BLUETOOTH_GATT_NULL));
        }
    }

    /**
     * Called after a connection to the given device has been established.
     *
     * @param connection The connection that was established.
     */
    void finalizeConnection(Connection connection) {
        // Ignores a connection that is no longer the current one.
        if (mCurrentConnection != connection) {
            mLog.appendLog("Connection finalization to " + connection.getDevice().getDeviceName() +
                    " failed as this is not the current connection.");
            return;
        }

        // Calling this with no attempt in progress is an error.
        if (mConnectionEstablishmentListeners == null) {
            throw new RuntimeException("We've established connection and there is no ConnectionEstablishmentListener.");
        }

        // Retries are reset, and the device is put back if it was removed from the available map
        // while connecting.
        mConnectionRetries = 0;
        if (!mAvailableDevices.containsKey(connection.getDevice().getMacAddress())) {
            mAvailableDevices.put(connection.getDevice().getMacAddress(), connection.getDevice());
        }

        // The listeners are cleared before the callbacks run, so inside onConnectionEstablished
        // isConnecting is false and getCurrentConnection returns this connection.
        ConnectionEstablishmentListener[] connectionEstablishmentListeners = mConnectionEstablishmentListeners;
        mConnectionEstablishmentListeners = null;
        for (ConnectionEstablishmentListener connectionEstablishmentListener : connectionEstablishmentListeners) {
            connectionEstablishmentListener.onConnectionEstablished(connection);
        }
        try {
            // Saves the configuration reused by later automatic connections; a failure here is
            // rethrown after the listeners have already been told of success.
            mPreferences.setLastConnectionConfiguration(connection.getConfiguration());
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
        mLog.appendLog("Successfully connected to " + mCurrentConnection.getDevice().getDeviceName());

        String key = connection.getDevice().getMacAddress();
        KnownDevice knownDevice = mKnownDevices.get(key);
        // A first-time device becomes known and is broadcast; every connection then refreshes its
        // beacon values and last connection date and persists the list.
        if (knownDevice == null) {
            knownDevice = new KnownDevice(key, connection.getBeaconValues(),
                    connection.getDevice().getPeripheral().getName(), null);
            mKnownDevices.put(key, knownDevice);
            sendKnownDevicesUpdatedBroadcast();
        }
        knownDevice.setBeaconValues(connection.getBeaconValues());
        knownDevice.setLastConnectionDate(new Date());
        try {
            saveKnownDevices();
        } catch (IOException e) {
            e.printStackTrace();
            mLog.appendLog("Could not save KnownDevices due to: " + e.getMessage());
        }
    }

    /**
     * Remove a device from the known devices and save this in the preferences.
     *
     * @param deviceMacAddress The mac address of the device we want to forget.
     */
    public void forgetKnownDevice(String deviceMacAddress) {
        // Saves and broadcasts even if the address was not known; the device stays in the
        // available map and any connection to it stays open.
        mLog.appendLog(Log.getTimeStamp() + "- Forgetting Device: " + deviceMacAddress);
        mKnownDevices.remove(deviceMacAddress);
        try {
            saveKnownDevices();
        } catch (IOException e) {
            e.printStackTrace();
            mLog.appendLog("Could not save KnownDevices due to: " + e.getMessage());
        }
        sendKnownDevicesUpdatedBroadcast();
    }

    /**
     * While still connecting, the establishment listeners get TIME_OUT_ERROR whatever caused the
     * disconnect; otherwise the connection's listeners get onDisconnect. State is then cleared and
     * bluetoothAvailabilityChanged restarts scanning if Bluetooth is on.
     */
    private void cleanUpConnection(Gatt gatt, Device device) {
        if (mCurrentConnection != null) {
            mCurrentConnection.cleanUpConnectionAndMoveToDisconnectedState();
            mLog.appendLog("Closing gatt on " + mCurrentConnection.getDevice().getDeviceName());
        }
        gatt.close();
        if (mConnectionEstablishmentListeners != null) {
            disconnectEstablishmentListeners(new ConnectionError(ConnectionErrorType.TIME_OUT_ERROR));
        } else if (mCurrentConnection != null && mCurrentConnection.getConnectionListeners() != null) {
            for (ConnectionListener listener : mCurrentConnection.getConnectionListeners()) {
                listener.onDisconnect();
            }
        }
        mCurrentConnection = null;
        mConnectionEstablishmentListeners = null;
        mLog.appendLog("Disconnected from device " + device.getDeviceName());
        bluetoothAvailabilityChanged();
    }

    /**
     * Valid only during an attempt that has already reached the connected callback: it throws
     * without stored listeners and reads the device from mCurrentConnection.
     */
    protected void abortConnection(ConnectionError connectionError) {
        mLog.appendLog("Aborting connection with connection error.");
        mLog.appendLog("\tError Type: " + connectionError.getConnectionErrorType());
        mLog.appendLog("\tError Code: " + connectionError.getReturnCode());
        if (mConnectionEstablishmentListeners == null) {
            throw new RuntimeException("We're aborting a mCurrentConnection that either wasn't initiated, or was already established.");
        }
        if (mCurrentConnection.getDevice().getGatt() != null) {
            Gatt gatt = mCurrentConnection.getDevice().getGatt();
            gatt.disconnect();
            gatt.close();
        }
        mCurrentConnection = null;
        mConnectionRetries = 0;
        disconnectEstablishmentListeners(connectionError);
    }

    /**
     * Only requests the disconnect; state is cleared later when the disconnected callback reaches
     * cleanUpConnection. The device must have a gatt.
     */
    protected void cancelConnection(Connection connection) {
        connection.getDevice().getGatt().disconnect();
        mConnectionRetries = 0;
    }

    /**
     * Tries to connect to the device again after a failed attempt, at most maxTries times.
     */
    private boolean retryConnection(Device device, ConnectionConfiguration configuration, int maxTries,
                                    ConnectionEstablishmentListener... listeners) {
        // With maxTries 5, calls made with the counter at 0 to 4 reconnect and increment it; the
        // next call sees 5 and gives up. The counter is reset on success, abort, cancel and when
        // scanning restarts.
        mLog.appendLog("Retrying connection.");
        if (mConnectionRetries >= maxTries) {
            mLog.appendLog("Already tried it " + maxTries + " times. Bailing out.");
            return false;
        }
        mConnectionRetries++;
        ConnectionEstablishmentListener[] connectionEstablishmentListeners = mConnectionEstablishmentListeners;
        mConnectionEstablishmentListeners = null;
        try {
            connect(device, configuration, listeners);
        } catch (RuntimeException e) {
            mLog.appendLog("Exception during reconnection:");
            mLog.appendLog("\t" + e.getMessage());
            // Restores the saved listeners so the manager is back in its connecting state after a
            // failed reconnect.
            mConnectionEstablishmentListeners = connectionEstablishmentListeners;
            return false;
        }
        return true;
    }

    void saveKnownDevices() throws IOException {
        // Saves the known devices in insertion order.
        List<KnownDevice> knownDevices = new ArrayList<>(mKnownDevices.values());
        mPreferences.setKnownDevices(knownDevices);
    }

    //region Scanning and discovered devices.
    public List<Device> getAvailableDevices() {
        // Returns a copy, so callers can change it without touching the manager's map.
        return new ArrayList<>(mAvailableDevices.values());
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Get an available device discovered by the device manager.
     *
     * @param deviceMacAddress The mac address of the device we want to get.
     * @return The available device or null if the device is not discovered by now.
     */
    public Device getDevice(String deviceMacAddress) {
        return mAvailableDevices.get(deviceMacAddress);
    }

    //region CurrentPhysicalActivityConnection & connecting info.
    public Connection getCurrentConnection() {
        // Hides a connection that exists but whose establishment has not finished.
        if (mConnectionEstablishmentListeners != null) {
            return null;
        }
        return mCurrentConnection;
    }

    public boolean isConnecting() {
        return mConnectionEstablishmentListeners != null;
    }

    /**
     * Remove all inactive devices from the manager. Exclude the device we are currently connected
     * to.
     */
    protected void checkInactiveDevices() {
        // Walks indices backwards over a fresh copy, so removing the current entry never shifts
        // one not yet visited. The connected device and any device under firmware update are
        // skipped. With a 3000 ms limit, a device last seen 3200 ms ago is removed.
        double allowedInactivityIntervalMillis = getInactivityLimit();
        for (int i = mAvailableDevices.values().size() - 1; i >= 0; i--) {
            Device device = getAvailableDevices().get(i);
            if (mCurrentConnection != null && mCurrentConnection.getDevice() == device ||
                    isDeviceUpdating(device)) {
                continue;
            }

            Date currentDate = new Date();
            double inactivityIntervalMillis = currentDate.getTime() -
                    device.getDateOfLastVisibility().getTime();

            if (inactivityIntervalMillis >= allowedInactivityIntervalMillis) {
                mLog.appendLog("Removing device " + device.getDeviceName() +
                        " since it's been inactive for over " +
                        (allowedInactivityIntervalMillis / 1000) +
                        " seconds from " + mDateFormatter.format(device.getDateOfLastVisibility()) +
                        " to " + mDateFormatter.format(currentDate));
                unRegisterDevice(device);
            }
        }
    }

    /**
     * Compares the devices by identity.
     */
    private boolean isDeviceUpdating(Device device) {
        FirmwareUpdate firmwareUpdate = mSdkContext.getFirmwareUpdate();
        return (firmwareUpdate != null &&
                firmwareUpdate.getCurrentConnection() != null &&
                firmwareUpdate.getCurrentConnection().getDevice() == device);
    }

    /**
     * Fails and clears any stored listeners, then re-syncs with the adapter, which restarts
     * scanning when enabled.
     */
    void disconnectEstablishmentListeners(ConnectionError connectionError) {
        mLog.appendLog("Disconnected from device with error: " + connectionError.getReturnCode() +
                ", " + connectionError.getConnectionErrorType());
        if (mConnectionEstablishmentListeners != null) {
            for (ConnectionEstablishmentListener listener : mConnectionEstablishmentListeners) {
                listener.onConnectionFailed(connectionError);
            }
        }
        mConnectionEstablishmentListeners = null;
        bluetoothAvailabilityChanged();
    }

    /**
     * Any read error yields null, which turns off automatic connection.
     */
    private ConnectionConfiguration getLastConfiguration() {
        try {
            return mPreferences.getLastConnectionConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
            mLog.appendLog("Could not get last Configuration due to: " + e.getMessage());
        }
        return null;
    }

    DateFormat getDateFormat() {
        return mDateFormatter;
    }

    public DeviceManagerListener getDeviceManagerListener() {
        return mDeviceManagerListener;
    }

    /**
     * Register a listener to receive events from DeviceManager class
     *
     * @param listener the listener in question.
     */
    public void setDeviceManagerListener(DeviceManagerListener listener) {
        mDeviceManagerListener = listener;
    }

    public void addInconsistentStateListener(final InconsistentStateListener listener) {
        mInconsistentStateListeners.add(listener);
    }

    public void removeInconsistentStateListener(final InconsistentStateListener listener) {
        mInconsistentStateListeners.remove(listener);
    }

    /**
     * Calls the listeners in the order they were added.
     */
    public void informInconsistentStateListeners(InconsistentState inconsistentState) {
        for (InconsistentStateListener listener : mInconsistentStateListeners) {
            listener.onReachedInconsistentState(inconsistentState);
        }
    }

    List<InconsistentStateListener> getInconsistentStateListeners() {
        return mInconsistentStateListeners;
    }

    /**
     * @return The list of known devices.
     */
    public List<KnownDevice> getKnownDevices() {
        return new ArrayList<>(mKnownDevices.values());
    }

    /**
     * Get a single known device
     *
     * @param macAddress mac address of device to get
     * @return the Known Device or null if it is not known
     */
    public KnownDevice getKnownDevice(String macAddress) {
        return mKnownDevices.get(macAddress);
    }

    /**
     * Starts the connection timeout for an attempt; called right after connectGatt.
     */
    abstract void initializeConnectionTimeoutHandler(Device device);

    /**
     * Milliseconds a device may go unseen before checkInactiveDevices removes it.
     */
    abstract double getInactivityLimit();

    /**
     * Stops the connection timeout once GATT reports connected.
     */
    abstract void resetConnectionTimeoutTimer();

    abstract void initializeAndStartInactiveDeviceScanner();

    /**
     * Closes a gatt after status 133, before the retry.
     */
    abstract void closeGatt(Gatt gatt);

    /**
     * Announces that the known device list changed.
     */
    abstract void sendKnownDevicesUpdatedBroadcast();

    /**
     * Just a method for helping to simulate step update time.
     */
    abstract void waitDuringUpdate(Device device);
}
