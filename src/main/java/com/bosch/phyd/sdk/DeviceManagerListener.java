package com.bosch.phyd.sdk;

/**
 * Receives discovery and automatic-connection events from the manager's scan callback.
 */
public interface DeviceManagerListener {

    /**
     * Called when the device is first discovered by the manager.
     * <p>
     * REMARK: This callback will only happen if the device is not currently updating through a
     * Firmware update.
     *
     * @param device the @{@link Device} that was discovered.
     */
    void onDeviceDiscovered(Device device);

    /**
     * Called when the device is removed, either due to inactivity or because Bluetooth was disabled.
     *
     * @param device the removed @{@link Device}.
     */
    void onDeviceRemoved(Device device);

    /**
     * Confirm capability to automatically reconnect to device.
     * <p><strong>NOTE: </strong>
     * Returned value from this callback must not depend on the <tt>Device</tt> parameter.
     * <p></p>
     *
     * @param device the device whose autoconnection capability we are inquiring.
     * @return <tt>true</tt> if we should automatically connect to device and <tt>false</tt> otherwise.
     */
    boolean onDeviceShouldBeAutomaticallyConnected(Device device);

    /**
     * Called upon successful automatic connection to device.
     *
     * @param connection The new @{@link Connection} to the device.
     */
    void onDeviceAutomaticallyConnected(Connection connection);

    /**
     * Called upon failing to automatically connect to device.
     *
     * @param device the @{@link Device} whose connection failed.
     * @param error  the @{@link ConnectionError} that caused the connection failure.
     */
    void onAutomaticDeviceConnectionFailed(Device device, ConnectionError error);
}
