package com.obsatro.business.ubi.commons.api;

/**
 * All commands from the client application to the service itself.
 */

public interface ServiceClient {
    /** Request the current device status such as battery level, GPS level and OBD quality level */
    void requestDeviceStatus();
    /** Request {@link ServiceClientCallback#onObdDtcList} */
    void requestObdDtcList();
    /** Change the odometer. Response is {@link ServiceClientCallback#onOdometerChange} */
    void changeOdometer(OdometerValueParameter odometerValueParameter);
    /** Start obdrealtime transmission as {@link ServiceClientCallback#onObdRealTimeDatagram} */
    void startObdRealtimeTransmission();
    /** Stop obdrealtime transmission, see {@link #startObdRealtimeTransmission()} */
    void stopObdRealtimeTransmission();
    /** Start continuous engine status update transmission as {@link ServiceClientCallback#onEngineStatusUpdate} */
    void startEngineStatusUpdatesTransmission();
    /** Stop continuous engine status update transmission, see {@link #startEngineStatusUpdatesTransmission()} */
    void stopEngineStatusUpdatesTransmission();
    /** Start driving profile (also known as accelerometer) transmission as {@link ServiceClientCallback#onDrivingProfileRealTimeDatagram} */
    void startDrivingProfileRealtimeTransmission();
    /** Stop driving profile transmission, see {@link #startDrivingProfileRealtimeTransmission()} */
    void stopDrivingProfileRealtimeTransmission();
    /** Stop connection to the UBI Server. The new state is reported via {@link ServiceClientCallback#onCoreState}. */
    void disconnectFromServer();
    /** Reconnect to the UBI Server. The new state is reported via {@link ServiceClientCallback#onCoreState}. */
    void reconnectToServer();
    /** Stop connection to the Dongle. The new state is reported via {@link ServiceClientCallback#onCoreState}.
     *  See also {@link #setDongleConnectionIdleTimeout} */
    void disconnectFromDongle();
    /** Connect to the Dongle. The new state is reported via {@link ServiceClientCallback#onCoreState}. */
    void reconnectToDongle();
    /** Get {@link ServiceClientCallback#onCoreState}. */
    void requestCoreState();
    /** Change/set the timeout before {@link #disconnectFromDongle} is done automatically after the last Dongle command. */
    void setDongleConnectionIdleTimeout(Long dongleConnectionIdleTimeoutInSeconds);

    /**
     * First time init, setup hardware etc.
     * Responds with {@link ServiceClientCallback#onActivationStart} and {@link ServiceClientCallback#onActivationFinished}.
     * {@link ServiceClientCallback#onCrashDetectedDatagram} and {@link ServiceClientCallback#onFirmwareUpdateAvailable}
     * may also occur during activation.
     */
    void startActivation();
    /** Start sync with the server, response via all the callbacks, for most it's execution progress,
	 *  but the {@link ServiceClientCallback#onFirmwareUpdateAvailable} may need action */
    void startSync();
    /** Update firware, see {@link ServiceClientCallback#onFirmwareUpdateStatusUpdate} for progress and status */
    void updateFirmware(FirmwareUpdateParameter firmwareUpdateParameter);
    /** Boot the core, {@link ServiceClientCallback#onCoreBooted} means that you can now use the other operations of this API */
    void bootCore(CoreBootParameter coreBootParameter);
    /** Send the id used by the google services GCM registration to which push notifications can be sent. */
    void sendGcmRegistrationToken(GcmRegistrationParameter gcmRegistrationParameter);
    /** Send information on the last disconnect; core then knows whether we have to do a sync for clock sync reasons */
    void sendClockSyncReasonForDownload(DisconnectReasonParameter disconnectReasonParameter);
    /** Send the clock sync reason for the device setup */
    void sendClockSyncReasonForDeviceSetup(DisconnectReasonParameter disconnectReasonParameter);
}
