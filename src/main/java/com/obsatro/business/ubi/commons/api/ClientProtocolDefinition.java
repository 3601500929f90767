/*
 * Defines the client–Core message protocol as constants only: broadcast intent action strings,
 * then one nested interface per message type. Each message interface holds an int MESSAGE_ID and
 * the string keys of that message's parameters. Every message interface extends one of the two
 * marker interfaces below, so a message's direction is readable from its supertype. Keys used by
 * several messages (progress, queue size, connection status, firmware file) come from outer-class
 * constants, so those messages carry identical key strings. Interface fields are implicitly public
 * static final, and the MESSAGE_ID values in this class are pairwise distinct, so a new message
 * needs an id not used here.
 */
package com.obsatro.business.ubi.commons.api;

@SuppressWarnings ("PMD.AvoidConstantsInterface")
public class ClientProtocolDefinition {

    // Declared at the top level beside the intent actions rather than inside a message interface,
    // so it is not tied to any one message type.
    public static final String EXTRA_MESSAGE_ID = "messageId";

    // Every intent action string below starts with this package name plus a dot.
    public static final String APPLICATION_PACKAGE_NAME = "com.obsatro.business.ubi.service";

    // Intent for booting the TTBusiness UBI Core. Broadcast to the Core.
    public static final String INTENT_CORE_BOOT_ACTION = "com.obsatro.business.ubi.service.CORE_BOOT";

    // Intent for receiving callbacks from the TTBusiness UBI Core. Broadcast from the Core.
    public static final String INTENT_CORE_CALLBACK_ACTION = "com.obsatro.business.ubi.service.CORE_CALLBACK";

    // Intent for starting synchronization. Broadcast to the Core.
    public static final String INTENT_CORE_START_SYNC_ACTION = "com.obsatro.business.ubi.service.CORE_START_SYNC";

    // Intent for starting OBD RT data transmission. Broadcast to the Core.
    public static final String INTENT_CORE_START_OBD_RT_TRANSMISSION_ACTION = "com.obsatro.business.ubi.service.CORE_START_OBD_RT_TRANSMISSION";

    // Intent for stopping OBD RT data transmission. Broadcast to the Core.
    public static final String INTENT_CORE_STOP_OBD_RT_TRANSMISSION_ACTION = "com.obsatro.business.ubi.service.CORE_STOP_OBD_RT_TRANSMISSION";

    /**
     * Parcelable parameter field names.
     */

    private static final String MAX_PROGRESS = "maxProgress";

    // Nested interfaces may read this private key and re-export it. For example,
    // DownloadFromDongleProgress.DOWNLOAD_FROM_DONGLE_CURRENT_PROGRESS and
    // FirmwareUpdateUploadProgress.UPLOAD_FIRMWARE_CURRENT_PROGRESS both equal "currentProgress".
    private static final String CURRENT_PROGRESS = "currentProgress";

    // Re-exported by both queue-status messages, which differ only in MESSAGE_ID (14 for dongle,
    // 15 for server).
    private static final String QUEUE_SIZE = "queueSize";

    // The two connection-status messages each declare a field with this same name. They must
    // qualify it as ClientProtocolDefinition.CONNECTION_STATUS, because an unqualified name inside
    // them would refer to their own field being initialised.
    private static final String CONNECTION_STATUS = "connectionStatus";

    // Re-exported only by CoreStateResponse; CoreBoot declares its own USER_NAME with the same
    // string instead.
    private static final String USER_NAME = "userName";

    // Public, unlike the other shared keys. Every firmware message aliases it, including the
    // inbound UpdateFirmware, so one key names the file across availability, download and upload
    // messages.
    public static final String FIRMWARE_FILE_ID = "firmwareFileId";

    /**
     * List of messages that the UBI Core expects from the Client.
     */
    public interface InboundMessage {
    }

    /**
     * List of messages that the UBI Core sends to the Client.
     */
    public interface OutboundMessage {
    }

    /**
     * Error message sent from Core to Client.
     */
    public interface Error extends OutboundMessage {
        /**
         * The only negative id in this class, so it cannot collide with the ids 0 and above used
         * by ordinary messages.
         */
        int MESSAGE_ID = -1;

        String ERROR_DESCRIPTION = "errorDescription";

        String ERROR_CODE = "errorCode";
    }

    /*
     * ============================================================================================ /* Lifecycle interface
     * ============================================================================================
     */

    /**
     * The 'start booting' message sent from the Client to the Core.
     */
    public interface CoreBoot extends InboundMessage {
        int MESSAGE_ID = 0;

        /**
         * The ten keys here line up by name with the ten fields of CoreBootParameter. Each key
         * string equals the field name, except that the reset flag travels as "resetActivation".
         */
        String USER_NAME = "userName";

        String PASSWORD = "password";

        String API_KEY = "apiKey";

        String DONGLE_BT_DEVICE = "dongleBtDevice";

        String CUSTOMER_ACTIVATION_KEY = "customerActivationKey";

        String WEBFLEET_MESSAGING_SERVER_HOST_NAME = "webfleetMessagingServerHostName";

        String WEBFLEET_MESSAGING_SERVER_PORT = "webfleetMessagingServerPort";

        String WEBFLEET_CONNECT_SERVER_HOST_NAME = "webfleetConnectServerHostName";

        String AUTOMATIC_DONGLE_ACTIVATION = "automaticDongleActivation";

        String RESET_ACTIVATION = "resetActivation";
    }

    /**
     * The 'finished booting' message sent from the Core to the Client.
     */
    public interface CoreBooted extends OutboundMessage {
        int MESSAGE_ID = 1;
    }

    public interface ReconnectToServer extends InboundMessage {
        /**
         * The reconnect requests (2 for server, 3 for dongle) carry no keys; the id alone selects
         * the endpoint.
         */
        int MESSAGE_ID = 2;
    }

    public interface ReconnectToDongle extends InboundMessage {
        int MESSAGE_ID = 3;
    }

    /*
     * ============================================================================================ /* Synchronisation interface
     * ============================================================================================
     */

    /**
     * Message sent from the Client to the Core informing that the synchronisation process should be started.
     */
    public interface StartSynchronisation extends InboundMessage {
        int MESSAGE_ID = 4;
    }

    public interface DownloadFromDongleStarted extends OutboundMessage {
        /**
         * Started carries a maximum under "maxProgress" and Progress a current value under
         * "currentProgress", so a client can derive a fraction. For example, 30 of 120 is 25%.
         */
        int MESSAGE_ID = 5;

        String DOWNLOAD_FROM_DONGLE_MAX_PROGRESS = MAX_PROGRESS;
    }

    public interface DownloadFromDongleProgress extends OutboundMessage {
        int MESSAGE_ID = 6;

        String DOWNLOAD_FROM_DONGLE_CURRENT_PROGRESS = CURRENT_PROGRESS;
    }

    public interface DownloadFromDongleFinished extends OutboundMessage {
        int MESSAGE_ID = 7;
    }

    public interface DownloadFromDongleFailed extends OutboundMessage {
        int MESSAGE_ID = 8;
    }

    /*
     * ============================================================================================ /* Connection status interface
     * ============================================================================================
     */

    /**
     * Message sent from the Core to the Client informing that the Dongle connection status has been changed.
     */
    public interface ConnectionStatusDongle extends OutboundMessage {
        int MESSAGE_ID = 9;

        String CONNECTION_STATUS = ClientProtocolDefinition.CONNECTION_STATUS;
    }

    /**
     * Message sent from the Core to the Client informing that the Server connection status has been changed.
     */
    public interface ConnectionStatusServer extends OutboundMessage {
        /**
         * Same key as ConnectionStatusDongle; only the id, 10 against 9, tells the endpoint.
         */
        int MESSAGE_ID = 10;

        String CONNECTION_STATUS = ClientProtocolDefinition.CONNECTION_STATUS;
    }

    /*
     * 
     * ============================================================================================ /* UBI Core parameters interface
     * ============================================================================================
     */

    /** Message sent from the Client to the Core to request 'Core Parameters'. */
    public interface CoreStateRequest extends InboundMessage {
        int MESSAGE_ID = 12;
    }

    /** Message sent from the Core to the Client. Contains all 'Core Parameters' requested by CoreStateRequest message. */
    public interface CoreStateResponse extends OutboundMessage {
        /**
         * Beyond coreVersion and coreVersionCode, which match the two fields of AppVersionInfo,
         * the keys match CoreState and DongleVersionInfo fields by name. Dongle versions are
         * flattened to one key per number.
         */
        int MESSAGE_ID = 13;

        String USER_NAME = ClientProtocolDefinition.USER_NAME;

        String CORE_VERSION = "coreVersion";

        String CORE_VERSION_CODE = "coreVersionCode";

        String ACTIVATION_STATE = "activationState";

        String DONGLE_VIN = "dongleVin";

        String DONGLE_BT_ADDRESS = "dongleBtAddress";

        String SMARTPHONE_BT_ADDRESS = "smartphoneBtAddress";

        /**
         * Same string as UploadToServerFinished.LAST_UBI_DATA_TIME, but declared separately, so
         * editing one leaves the other unchanged.
         */
        String LAST_UBI_DATA_TIME = "lastUbiDataTime";

        String DONGLE_HARDWARE_VERSION = "dongleHardwareVersion";

        /**
         * Loader and application versions travel as three keys each (major, minor, build), like
         * the Integer fields of DongleVersionInfo, not as its combined readable string.
         */
        String DONGLE_LOADER_MAJOR_VERSION = "dongleLoaderMajorVersion";

        String DONGLE_LOADER_MINOR_VERSION = "dongleLoaderMinorVersion";

        String DONGLE_LOADER_BUILD_VERSION = "dongleLoaderBuildVersion";

        String DONGLE_APP_MAJOR_VERSION = "dongleAppMajorVersion";

        String DONGLE_APP_MINOR_VERSION = "dongleAppMinorVersion";

        String DONGLE_APP_BUILD_VERSION = "dongleAppBuildVersion";

        String DONGLE_MUID = "dongleMuid";

        String DONGLE_CONNECTION_ON_IDLE_TIMEOUT = "dongleConnectionOnIdleTimeout";
    }

    /**
     * Message sent from the Core to the Client at DB queue size change.
     */
    public interface OutboundQueueStatusUpdateDongle extends OutboundMessage {
        int MESSAGE_ID = 14;

        String QUEUE_SIZE = ClientProtocolDefinition.QUEUE_SIZE;
    }

    /**
     * Message sent from the Core to the Client at DB queue size change.
     */
    public interface OutboundQueueStatusUpdateServer extends OutboundMessage {
        int MESSAGE_ID = 15;

        String QUEUE_SIZE = ClientProtocolDefinition.QUEUE_SIZE;
    }

    /*
     * ============================================================================================= /* Clock sync interface
     * =============================================================================================
     */

    public interface ClockSyncReasonForDownloadRequired extends OutboundMessage {
        /**
         * Ids do not group by feature: this download clock-sync exchange uses 16 and 17, with its
         * Response at 46 further down, while the device-setup variant uses 42 and 43.
         */
        int MESSAGE_ID = 16;
    }

    public interface ClockSyncReasonForDownloadRequest extends InboundMessage {
        int MESSAGE_ID = 17;

        String REASON = "reason";
    }

    /*
     * ============================================================================================= /* Transmission interface
     * =============================================================================================
     */

    public interface TransmissionToDongle extends OutboundMessage {
        /**
         * The four transmission notices (18 to 21) carry no keys; direction and endpoint are
         * encoded only in the id.
         */
        int MESSAGE_ID = 18;
    }

    public interface TransmissionFromDongle extends OutboundMessage {
        int MESSAGE_ID = 19;
    }

    public interface TransmissionToServer extends OutboundMessage {
        int MESSAGE_ID = 20;
    }

    public interface TransmissionFromServer extends OutboundMessage {
        int MESSAGE_ID = 21;
    }

    /*
     * ============================================================================================= /* Firmware update interface
     * =============================================================================================
     */
    public interface FirmwareUpdateDownloadStarted extends OutboundMessage {
        /**
         * Download (22–25) and upload (26–29) share one shape: Started with a maximum, Progress
         * with a current value, then Finished or Failed. Each is tagged with firmwareFileId.
         * FirmwareUpdateStatus has one constant for each of these eight messages.
         */
        int MESSAGE_ID = 22;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;

        /**
         * Equals both DOWNLOAD_FROM_DONGLE_MAX_PROGRESS and UPLOAD_FIRMWARE_MAX_PROGRESS, so only
         * MESSAGE_ID tells which transfer a maximum belongs to.
         */
        String DOWNLOAD_FIRMWARE_MAX_PROGRESS = MAX_PROGRESS;
    }

    public interface FirmwareUpdateDownloadProgress extends OutboundMessage {
        int MESSAGE_ID = 23;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;

        String DOWNLOAD_FIRMWARE_CURRENT_PROGRESS = CURRENT_PROGRESS;
    }

    public interface FirmwareUpdateDownloadFinished extends OutboundMessage {
        int MESSAGE_ID = 24;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;
    }

    public interface FirmwareUpdateDownloadFailed extends OutboundMessage {
        int MESSAGE_ID = 25;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;
    }

    public interface FirmwareUpdateUploadStarted extends OutboundMessage {
        int MESSAGE_ID = 26;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;

        String UPLOAD_FIRMWARE_MAX_PROGRESS = MAX_PROGRESS;
    }

    public interface FirmwareUpdateUploadProgress extends OutboundMessage {
        int MESSAGE_ID = 27;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;

        String UPLOAD_FIRMWARE_CURRENT_PROGRESS = CURRENT_PROGRESS;
    }

    public interface FirmwareUpdateUploadFinished extends OutboundMessage {
        int MESSAGE_ID = 28;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;
    }

    public interface FirmwareUpdateUploadFailed extends OutboundMessage {
        int MESSAGE_ID = 29;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;
    }

    public interface FirmwareUpdateAvailable extends OutboundMessage {
        int MESSAGE_ID = 30;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;

        String CURRENT_FIRMWARE_VERSION = "currentFirmwareVersion";

        String NEW_FIRMWARE_VERSION = "newFirmwareVersion";

        /**
         * The key string is "firmwareSize", not a lowercase form of the constant's name, so code
         * that reads raw strings must use "firmwareSize".
         */
        String FIRMWARE_FILE_SIZE = "firmwareSize";
    }

    // The only inbound firmware message. It names the file with the same firmwareFileId key that
    // FirmwareUpdateAvailable sends.
    public interface UpdateFirmware extends InboundMessage {
        int MESSAGE_ID = 31;

        String FIRMWARE_FILE_ID = ClientProtocolDefinition.FIRMWARE_FILE_ID;
    }

    public interface ActivationFinished extends OutboundMessage {
        /**
         * ActivationStart (47) and StartActivation (56) are the other activation ids, both
         * outbound as well.
         */
        int MESSAGE_ID = 32;
    }

    /*
     * ============================================================================================= /* OBD interface
     * =============================================================================================
     */
    public interface StartObdRealTimeDataTransmission extends InboundMessage {
        /**
         * The top-level START and STOP OBD RT transmission intent actions name the same operations
         * as these two inbound messages (33, 34).
         */
        int MESSAGE_ID = 33;
    }

    public interface StopObdRealTimeDataTransmission extends InboundMessage {
        int MESSAGE_ID = 34;
    }

    public interface ObdRealTimeDatagramTransmission extends OutboundMessage {
        /**
         * vehicleSpeed, engineRpm, throttlePosition, engineLoad and odometer have the same strings
         * as keys in CrashDetectedDatagramTransmission, but each interface declares its own, so a
         * change in one does not reach the other.
         */
        int MESSAGE_ID = 35;

        // Event info
        String ODOMETER = "odometer";

        // Vehicle info
        String VEHICLE_SPEED = "vehicleSpeed";

        String ENGINE_RPM = "engineRpm";

        String THROTTLE_POSITION = "throttlePosition";

        String ENGINE_LOAD = "engineLoad";

        String BATTERY_VOLTAGE = "batteryVoltage";

        String MANIFOLD_PRESSURE = "manifoldPressure";

        String FUEL_RATE = "fuelRate";

        String MASS_AIR_FLOW = "massAirFlow";

        String AIR_TEMPERATURE = "airTemperature";

        String COOLANT_TEMPERATURE = "coolantTemperature";

        // Accelerometers info
        String MIN_ACCELERATION_X = "minAccelerationX";

        /**
         * Acceleration is keyed per axis and statistic: minimum, average and maximum for X, Y and
         * Z, nine keys in all.
         */
        String MIN_ACCELERATION_Y = "minAccelerationY";

        String MIN_ACCELERATION_Z = "minAccelerationZ";

        String AVG_ACCELERATION_X = "avgAccelerationX";

        String AVG_ACCELERATION_Y = "avgAccelerationY";

        String AVG_ACCELERATION_Z = "avgAccelerationZ";

        String MAX_ACCELERATION_X = "maxAccelerationX";

        String MAX_ACCELERATION_Y = "maxAccelerationY";

        String MAX_ACCELERATION_Z = "maxAccelerationZ";
    }

    public interface DeviceStatusRequest extends InboundMessage {
        int MESSAGE_ID = 36;
    }

    // Both keys match the DeviceStatus fields disconnectCount and odometer by name.
    public interface DeviceStatusResponse extends OutboundMessage {
        int MESSAGE_ID = 37;

        String DISCONNECT_COUNT = "disconnectCount";

        String ODOMETER = "odometer";
    }

    public interface OdometerChangeRequest extends InboundMessage {
        /**
         * The paired OdometerChangeResponse (39) reports its outcome under "odometerChangeStatus".
         */
        int MESSAGE_ID = 38;

        String ODOMETER = "odometer";
    }

    public interface OdometerChangeResponse extends OutboundMessage {
        int MESSAGE_ID = 39;

        String ODOMETER_CHANGE_STATUS = "odometerChangeStatus";
    }

    public interface ObdDtcRequest extends InboundMessage {
        int MESSAGE_ID = 40;
    }

    public interface ObdDtcResponse extends OutboundMessage {
        int MESSAGE_ID = 41;

        String DTC_LIST = "dtcList";
    }

    /*
     * ============================================================================================= /* Clock sync interface
     * =============================================================================================
     */

    public interface ClockSyncReasonForDeviceSetupRequest extends InboundMessage {
        int MESSAGE_ID = 42;

        String REASON = "reason";
    }

    public interface ClockSyncReasonForDeviceSetupResponse extends OutboundMessage {
        int MESSAGE_ID = 43;
    }

    public interface DisconnectFromDongle extends InboundMessage {
        int MESSAGE_ID = 44;
    }

    public interface DisconnectFromServer extends InboundMessage {
        int MESSAGE_ID = 45;
    }

    public interface ClockSyncReasonForDownloadResponse extends OutboundMessage {
        int MESSAGE_ID = 46;
    }

    public interface ActivationStart extends OutboundMessage {
        int MESSAGE_ID = 47;
    }

    public interface CrashDetectedDatagramTransmission extends OutboundMessage {
        int MESSAGE_ID = 48;

        String EVENT_TIME = "eventTime";

        String ODOMETER = "odometer";

        String ACCELERATION = "acceleration";

        String ACCELERATION_DIRECTION = "acceleration";

        // Vehicle info
        String VEHICLE_SPEED = "vehicleSpeed";

        String ENGINE_RPM = "engineRpm";

        String THROTTLE_POSITION = "throttlePosition";

        String ENGINE_LOAD = "engineLoad";
    }

    public interface UploadToServerFinished extends OutboundMessage {
        int MESSAGE_ID = 49;

        String LAST_UBI_DATA_TIME = "lastUbiDataTime";
    }

    public interface DongleDisconnectOnIdleTimeout extends InboundMessage {
        int MESSAGE_ID = 50;

        String TIME = "time";
    }

    public interface StartDrivingProfileRealTimeDataTransmission extends InboundMessage {
        /**
         * The driving-profile (51, 52) and engine-status (53, 54) start/stop requests carry only
         * their ids.
         */
        int MESSAGE_ID = 51;
    }

    public interface StopDrivingProfileRealTimeDataTransmission extends InboundMessage {
        int MESSAGE_ID = 52;
    }

    public interface StartEngineStatusUpdateTransmission extends InboundMessage {
        int MESSAGE_ID = 53;
    }

    public interface StopEngineStatusUpdateTransmission extends InboundMessage {
        int MESSAGE_ID = 54;
    }

    // Outbound; its senderId and token keys match the fields of GcmRegistrationParameter by name.
    public interface SendGcmRegistrationToken extends OutboundMessage {
        int MESSAGE_ID = 55;

        String SENDER_ID = "senderId";

        String TOKEN = "token";
    }

    public interface StartActivation extends OutboundMessage {
        int MESSAGE_ID = 56;
    }

}
