package com.obsatro.business.ubi.commons.api;

import java.util.ArrayList;

/**
 * Callbacks answering the ServiceClient commands. Each response class stores the references it is
 * given without copying, so a receiver sees later changes made to those objects.
 */
public interface ServiceClientCallback {
    /**
     * Shared by DownloadStatusResponse. Its progress field is boxed, so a state can arrive without
     * a progress value.
     */
    enum DownloadProgressState {
        STARTED, PROGRESS, FINISHED, FAILED

    }

    /**
     * One constant for each of ServiceClient's sendClockSyncReasonForDeviceSetup and
     * sendClockSyncReasonForDownload. It is reported back through onClockSyncSuccesful.
     */
    enum ClockSyncForAction {
        DEVICE_SETUP, DOWNLOAD
    }

    /**
     * Wraps the datagram itself. Its public non-final fields can still be changed by anyone
     * holding this response.
     */
    class ObdRealTimeDatagramResponse {
        public final ObdRealTimeDatagram obdRealTimeDatagram;

        public ObdRealTimeDatagramResponse(final ObdRealTimeDatagram obdRealTimeDatagram) {
            this.obdRealTimeDatagram = obdRealTimeDatagram;
        }
    }

    class DrivingProfileRealTimeDatagramResponse {
        public final DrivingProfileRealTimeDatagram drivingProfileRealTimeDatagram;

        public DrivingProfileRealTimeDatagramResponse(final DrivingProfileRealTimeDatagram drivingProfileRealTimeDatagram) {
            this.drivingProfileRealTimeDatagram = drivingProfileRealTimeDatagram;
        }
    }

    /**
     * Only the list reference is final. Entries can still be added or removed by whoever holds the
     * list, and the list may be passed as null.
     */
    class ObdDtcListResponse {
        public final ArrayList<String> dtcList;

        public ObdDtcListResponse(final ArrayList<String> dtcList) {
            this.dtcList = dtcList;
        }
    }

    class UbiErrorCodeResponse {
        public final UbiErrorCode errorCode;
        public final String errorCodeDescription;

        public UbiErrorCodeResponse(final UbiErrorCode errorCode, final String errorCodeDescription) {
            this.errorCode = errorCode;
            this.errorCodeDescription = errorCodeDescription;
        }
    }

    class TransmissionResponse {

        public final TransmissionState transmissionState;

        public TransmissionResponse(final TransmissionState transmissionState) {
            this.transmissionState = transmissionState;
        }
    }

    /**
     * The explicit super() has the same effect as the implicit call to Object's constructor.
     */
    class CrashDetectedDatagramResponse {
        public final CrashDetectedDatagram crashDetectedDatagram;

        public CrashDetectedDatagramResponse(final CrashDetectedDatagram crashDetectedDatagram) {
            super();
            this.crashDetectedDatagram = crashDetectedDatagram;
        }
    }

    /**
     * firmwareSizeInBytes is an int, so it can hold sizes up to Integer.MAX_VALUE bytes, about 2
     * GiB.
     */
    class FirmwareUpdateAvailableResponse {

        public final long firmwareFileId;
        public final int firmwareSizeInBytes;
        public final String newFirmwareVersion;
        public final String currentFirmwareVersion;

        public FirmwareUpdateAvailableResponse(final long firmwareFileId, final int firmwareSizeInBytes, final String newFirmwareVersion,
                final String currentFirmwareVersion) {
            this.firmwareFileId = firmwareFileId;
            this.firmwareSizeInBytes = firmwareSizeInBytes;
            this.newFirmwareVersion = newFirmwareVersion;
            this.currentFirmwareVersion = currentFirmwareVersion;
        }
    }

    /**
     * Delivered through onClockSyncSuccesful to name which action's clock sync succeeded.
     */
    class ClockSyncForActionResponse {
        public final ClockSyncForAction clockSyncReasonForAction;

        public ClockSyncForActionResponse(final ClockSyncForAction clockSyncReasonForAction) {
            this.clockSyncReasonForAction = clockSyncReasonForAction;
        }
    }

    class DeviceStatusResponse {
        public final DeviceStatus deviceStatus;

        public DeviceStatusResponse(final DeviceStatus deviceStatus) {
            this.deviceStatus = deviceStatus;
        }
    }

    /**
     * A primitive boolean, so unlike the boxed fields elsewhere it always carries a value.
     */
    class EngineStatusResponse {
        public final boolean isEngineOn;

        public EngineStatusResponse(final boolean isEngineOn) {
            this.isEngineOn = isEngineOn;
        }
    }

    class CoreStateResponse {
        public final CoreState coreState;
        public final AppVersionInfo appVersionInfo;

        public CoreStateResponse(final CoreState coreState, final AppVersionInfo appVersionInfo) {
            this.coreState = coreState;
            this.appVersionInfo = appVersionInfo;
        }
    }

    class OdometerChangeResponse {

        public final OdometerChangeStatus odometerChangeStatus;

        public OdometerChangeResponse(final OdometerChangeStatus odometerChangeStatus) {
            this.odometerChangeStatus = odometerChangeStatus;
        }
    }

    /**
     * outboundQueue tells whether queueSize counts messages for the server or for the dongle.
     */
    class OutboundQueueStatusUpdateResponse {

        public final EndPoint outboundQueue;
        public final int queueSize;

        public OutboundQueueStatusUpdateResponse(final EndPoint outboundQueue, final int queueSize) {
            this.outboundQueue = outboundQueue;
            this.queueSize = queueSize;
        }
    }

    /**
     * The same EndPoint enum as the queue update, so the server and dongle links are reported
     * separately.
     */
    class ConnectionStatusResponse {

        public final EndPoint endPoint;
        public final ConnectionStatus connectionStatus;

        public ConnectionStatusResponse(final EndPoint endPoint, final ConnectionStatus connectionStatus) {
            this.endPoint = endPoint;
            this.connectionStatus = connectionStatus;
        }
    }

    /**
     * These fields are not final and can be reassigned after construction. progress is boxed and
     * may be null, so check it before unboxing.
     */
    class FirmwareUpdateStatusResponse {
        public FirmwareUpdateStatus firmwareUpdateStatus;
        public Integer progress;
        public long firmwareUpdateFileId;

        public FirmwareUpdateStatusResponse(final FirmwareUpdateStatus firmwareUpdateStatus, final Integer progress, final long firmwareUpdateFileId) {
            this.firmwareUpdateStatus = firmwareUpdateStatus;
            this.progress = progress;
            this.firmwareUpdateFileId = firmwareUpdateFileId;
        }
    }

    /**
     * Boxed Long, so the time may be passed as null.
     */
    class UploadToServerFinishedResponse {
        public final Long lastUbiDataTime;

        public UploadToServerFinishedResponse(final Long lastUbiDataTime) {
            this.lastUbiDataTime = lastUbiDataTime;
        }
    }

    class DownloadStatusResponse {
        public final DownloadProgressState downloadProgressState;
        public final Integer progress;

        public DownloadStatusResponse(final DownloadProgressState downloadProgressState, final Integer progress) {
            this.downloadProgressState = downloadProgressState;
            this.progress = progress;
        }
    }

    /**
     * Direction is named from this side: TO_ means sending, FROM_ means receiving. The trailing
     * comma is legal Java.
     */
    enum TransmissionState {
        TO_SERVER, TO_DONGLE, FROM_SERVER, FROM_DONGLE,
    }

    /**
     * Shared by the outbound queue and connection status responses.
     */
    enum EndPoint {
        SERVER, DONGLE,
    }

    /**
     * Activation may take a few minutes, driven by responses from either Server or Dongle.
     */
    void onActivationStart();
    /**
     * Activation is finished after this. Product should be ready for usage (onCrashDetectedDatagram, onFirmwareUpdateAvailable may have occurred during that
     * time).
     */
    void onActivationFinished();
    /** List of OBD diagnostic trouble codes, requested via {@link ServiceClient#requestObdDtcList()}. */
    void onObdDtcList(ObdDtcListResponse obdDtcListResponse);
    /** Device status, requested via {@link ServiceClient#requestDeviceStatus()}. */
    void onDeviceStatus(DeviceStatusResponse deviceStatusResponse);
    /** Real time OBD data, started via {@link ServiceClient#startObdRealtimeTransmission()}. */
    void onObdRealTimeDatagram(ObdRealTimeDatagramResponse obdRealTimeDatagramResponse);
    /** Real time user driving profile data , started via {@link ServiceClient#startDrivingProfileRealtimeTransmission()}. */
    void onDrivingProfileRealTimeDatagram(DrivingProfileRealTimeDatagramResponse drivingProfileRealTimeDatagram);
    /** Engine status updates, started via {@link ServiceClient#startEngineStatusUpdatesTransmission()}. */
    void onEngineStatusUpdate(EngineStatusResponse engineStatusResponse);
    /**
     * After {@link ServiceClient#bootCore(CoreBootParameter)}. See also usage like {@link ServiceClient#startObdRealtimeTransmission()}.
     */
    void onCoreState(CoreStateResponse coreStateResponse);
    /** Ack to {@link ServiceClient#changeOdometer} */
    void onOdometerChange(OdometerChangeResponse odometerChangeResponse);
    /** Status changes of the Inbound/Outbound queue */
    void onOutboundQueueStatusUpdate(OutboundQueueStatusUpdateResponse outboundQueueStatusUpdateResponse);
    /** Status changes of the Dongle and Server connections */
    void onConnectionStatusUpdate(ConnectionStatusResponse connectionStatusResponse);
    /** When done after {@code startActivation} or {@link ServiceClient#startSync()}. */
    void onCrashDetectedDatagram(CrashDetectedDatagramResponse crashDetectedDatagramResponse);
    /** Direction of a data transmission, see {@link TransmissionState}. */
    void onTransmission(TransmissionResponse transmissionResponse);
    /** Firmware version check has been done by the server. If available, do {@link ServiceClient#updateFirmware}. */
    void onFirmwareUpdateAvailable(FirmwareUpdateAvailableResponse firmwareUpdateAvailableResponse);
    /** Progress and status of {@link ServiceClient#updateFirmware}. */
    void onFirmwareUpdateStatusUpdate(FirmwareUpdateStatusResponse firmwareUpdateStatusResponse);
    /** See {@link ClockSyncForAction}. */
    void onClockSyncReasonForDownloadRequired();
    /** After success of {@link ClockSyncForAction}. */
    void onClockSyncSuccesful(ClockSyncForActionResponse clockSyncForActionResponse);
    /** Upload of the UBI data to the server is finished. */
    void onUploadToServerFinished(UploadToServerFinishedResponse uploadToServerFinishedResponse);
    /**
     * Download status updates.
     */
    void onDownloadStatusUpdate(DownloadStatusResponse downloadStatusResponse);
    /** Core is booted and can accept most commands. */
    void onCoreBooted();
    /**
     * Business Errors. Sever/Dongle communication errors are also reported through callback {@link ServiceClientCallback#onConnectionStatusUpdate}.
     */
    void onError(UbiErrorCodeResponse ubiErrorCodeResponse);

}
