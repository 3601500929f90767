/*
 * Turns core events into callbacks on one client's ServiceClientCallback, delivered later on the
 * Android main thread. Each public send* method wraps its arguments in a response object and
 * passes it to send(), which queues it on a main-looper Handler. Events that carry no data are
 * sent as a GenericClientRelevantAction constant instead of a response object. The Handler's
 * handleMessage checks the queued object's runtime type and calls the matching callback method.
 * Two methods also read the controller's internal core state when they are called, and
 * equals/hashCode use only the callback and controller.
 */
package com.obsatro.business.ubi.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obsatro.business.ubi.commons.api.ConnectionStatus;
import com.obsatro.business.ubi.commons.api.CoreState;
import com.obsatro.business.ubi.commons.api.CrashDetectedDatagram;
import com.obsatro.business.ubi.commons.api.DeviceStatus;
import com.obsatro.business.ubi.commons.api.DrivingProfileRealTimeDatagram;
import com.obsatro.business.ubi.commons.api.FirmwareUpdateStatus;
import com.obsatro.business.ubi.commons.api.ObdRealTimeDatagram;
import com.obsatro.business.ubi.commons.api.OdometerChangeStatus;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.ClockSyncForAction;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.ClockSyncForActionResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.ConnectionStatusResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.CoreStateResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.CrashDetectedDatagramResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.DeviceStatusResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.DownloadProgressState;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.DownloadStatusResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.DrivingProfileRealTimeDatagramResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.EndPoint;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.EngineStatusResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.FirmwareUpdateAvailableResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.FirmwareUpdateStatusResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.ObdDtcListResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.ObdRealTimeDatagramResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.OdometerChangeResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.OutboundQueueStatusUpdateResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.TransmissionResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.TransmissionState;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.UbiErrorCodeResponse;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback.UploadToServerFinishedResponse;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;

import java.util.ArrayList;

/**
 * Each instance serves exactly one callback, so registering several clients means creating several
 * senders.
 */
public class DirectClientSender implements ClientSender {
    /**
     * Receives every delivered event; it is read only from handleMessage, on the main thread.
     */
    private final ServiceClientCallback serviceClientCallback;

    /**
     * Used to read the current core state and app version for core-state and firmware-available
     * responses, and as part of equality.
     */
    private final CoreServiceController coreServiceController;

    /**
     * Bound to the main looper, so every callback runs on the main thread whatever thread called a
     * send method.
     */
    private final Handler handler;

    public DirectClientSender(final CoreServiceController coreServiceController, final ServiceClientCallback serviceClientCallback) {
        this.serviceClientCallback = serviceClientCallback;
        // Callbacks are delivered asynchronously on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            // Dispatches by the runtime type of message.obj: each response class maps to one
            // callback method, and the enum constants map to the no-argument callbacks. An object
            // of any other type, including null, matches no branch and is dropped without notice.
            // For example, sendTransmissionToDongle queues a TransmissionResponse, which matches
            // the second branch and calls onTransmission.
            @Override
            public void handleMessage(final Message message) {
                final Object object = message.obj;
                if (object instanceof UbiErrorCodeResponse) {
                    DirectClientSender.this.serviceClientCallback.onError((UbiErrorCodeResponse) object);
                } else if (object instanceof TransmissionResponse) {
                    DirectClientSender.this.serviceClientCallback.onTransmission((TransmissionResponse) object);
                } else if (object instanceof OutboundQueueStatusUpdateResponse) {
                    DirectClientSender.this.serviceClientCallback.onOutboundQueueStatusUpdate((OutboundQueueStatusUpdateResponse) object);
                } else if (object instanceof ConnectionStatusResponse) {
                    DirectClientSender.this.serviceClientCallback.onConnectionStatusUpdate((ConnectionStatusResponse) object);
                } else if (object instanceof DownloadStatusResponse) {
                    DirectClientSender.this.serviceClientCallback.onDownloadStatusUpdate((DownloadStatusResponse) object);
                } else if (object instanceof GenericClientRelevantAction) {
                    // The constant alone chooses the callback; a constant added to the enum
                    // without a case here would be ignored by the default branch.
                    switch ((GenericClientRelevantAction) object) {
                        case CLOCK_SYNC_REASON_FOR_DOWNLOAD_REQUIRED:
                            DirectClientSender.this.serviceClientCallback.onClockSyncReasonForDownloadRequired();
                            break;
                        case CORE_BOOTED:
                            DirectClientSender.this.serviceClientCallback.onCoreBooted();
                            break;
                        case ACTIVIATION_FINISHED:
                            DirectClientSender.this.serviceClientCallback.onActivationFinished();
                            break;
                        case ACTIVIATION_START:
                            DirectClientSender.this.serviceClientCallback.onActivationStart();
                            break;
                        default:
                            break;
                    }
                } else if (object instanceof DeviceStatusResponse) {
                    DirectClientSender.this.serviceClientCallback.onDeviceStatus((DeviceStatusResponse) object);
                } else if (object instanceof OdometerChangeResponse) {
                    DirectClientSender.this.serviceClientCallback.onOdometerChange((OdometerChangeResponse) object);
                } else if (object instanceof CoreStateResponse) {
                    DirectClientSender.this.serviceClientCallback.onCoreState((CoreStateResponse) object);
                } else if (object instanceof ObdRealTimeDatagramResponse) {
                    DirectClientSender.this.serviceClientCallback.onObdRealTimeDatagram((ObdRealTimeDatagramResponse) object);
                } else if (object instanceof CrashDetectedDatagramResponse) {
                    DirectClientSender.this.serviceClientCallback.onCrashDetectedDatagram((CrashDetectedDatagramResponse) object);
                } else if (object instanceof UploadToServerFinishedResponse) {
                    DirectClientSender.this.serviceClientCallback.onUploadToServerFinished((UploadToServerFinishedResponse) object);
                } else if (object instanceof ObdDtcListResponse) {
                    DirectClientSender.this.serviceClientCallback.onObdDtcList((ObdDtcListResponse) object);
                } else if (object instanceof FirmwareUpdateStatusResponse) {
                    DirectClientSender.this.serviceClientCallback.onFirmwareUpdateStatusUpdate((FirmwareUpdateStatusResponse) object);
                } else if (object instanceof FirmwareUpdateAvailableResponse) {
                    DirectClientSender.this.serviceClientCallback.onFirmwareUpdateAvailable((FirmwareUpdateAvailableResponse) object);
                } else if (object instanceof ClockSyncForActionResponse) {
                    DirectClientSender.this.serviceClientCallback.onClockSyncSuccesful((ClockSyncForActionResponse) object);
                } else if (object instanceof DrivingProfileRealTimeDatagramResponse) {
                    DirectClientSender.this.serviceClientCallback.onDrivingProfileRealTimeDatagram((DrivingProfileRealTimeDatagramResponse) object);
                } else if (object instanceof EngineStatusResponse) {
                    DirectClientSender.this.serviceClientCallback.onEngineStatusUpdate((EngineStatusResponse) object);
                }
            }
        };
        this.coreServiceController = coreServiceController;
    }

    /**
     * Message.obtain takes a message from Android's shared pool instead of allocating one.
     * sendMessage appends it to the main-thread queue, so the caller returns at once and messages
     * from one thread are handled in the order they were sent.
     */
    private void send(final Object object) {
        final Message message = Message.obtain();
        message.obj = object;
        handler.sendMessage(message);
    }

    @Override
    public void sendError(final UbiErrorCode errorCode) {
        // The one-argument form sends a null message text.
        send(new UbiErrorCodeResponse(errorCode, null));
    }

    @Override
    public void sendError(final UbiErrorCode errorCode, final String message) {
        send(new UbiErrorCodeResponse(errorCode, message));
    }

    @Override
    public void sendTransmissionToServer() {
        // The four transmission methods differ only in the TransmissionState they put into the
        // same response type.
        send(new TransmissionResponse(TransmissionState.TO_SERVER));
    }

    @Override
    public void sendTransmissionToDongle() {
        send(new TransmissionResponse(TransmissionState.TO_DONGLE));
    }

    @Override
    public void sendTransmissionFromServer() {
        send(new TransmissionResponse(TransmissionState.FROM_SERVER));
    }

    @Override
    public void sendTransmissionFromDongle() {
        send(new TransmissionResponse(TransmissionState.FROM_DONGLE));
    }

    @Override
    public void sendOutboundQueueStatusUpdateDongle(final int outboundQueue) {
        // Dongle and server queue sizes share one response type, told apart by EndPoint; the count
        // is passed as given.
        send(new OutboundQueueStatusUpdateResponse(EndPoint.DONGLE, outboundQueue));
    }

    @Override
    public void sendOutboundQueueStatusUpdateServer(final int outboundQueue) {
        send(new OutboundQueueStatusUpdateResponse(EndPoint.SERVER, outboundQueue));
    }

    @Override
    public void sendConnectionStatusServer(final ConnectionStatus isConnected) {
        send(new ConnectionStatusResponse(EndPoint.SERVER, isConnected));
    }

    @Override
    public void sendConnectionStatusDongle(final ConnectionStatus isConnected) {
        send(new ConnectionStatusResponse(EndPoint.DONGLE, isConnected));
    }

    @Override
    public void sendDownloadFromDongleStarted(final int totalNumberOfEvents) {
        // STARTED carries the total number of events and PROGRESS the number downloaded so far,
        // e.g. 120 and then 30, 60, 90. FINISHED and FAILED pass null because no count applies.
        send(new DownloadStatusResponse(DownloadProgressState.STARTED, totalNumberOfEvents));
    }

    @Override
    public void sendDownloadFromDongleFinished() {
        send(new DownloadStatusResponse(DownloadProgressState.FINISHED, null));
    }

    @Override
    public void sendDownloadFromDongleFailed() {
        send(new DownloadStatusResponse(DownloadProgressState.FAILED, null));
    }

    @Override
    public void sendDownloadFromDongleProgress(final int numberOfEventsDownloaded) {
        send(new DownloadStatusResponse(DownloadProgressState.PROGRESS, numberOfEventsDownloaded));
    }

    @Override
    public void sendClockSyncReasonForDownloadRequired() {
        // No response object is built here; the bare enum constant is queued and mapped to
        // onClockSyncReasonForDownloadRequired in handleMessage.
        send(GenericClientRelevantAction.CLOCK_SYNC_REASON_FOR_DOWNLOAD_REQUIRED);
    }

    @Override
    public void sendCoreBooted() {
        send(GenericClientRelevantAction.CORE_BOOTED);
    }

    @Override
    public void sendActivationFinished() {
        send(GenericClientRelevantAction.ACTIVIATION_FINISHED);
    }

    @Override
    public void sendActivationStart() {
        send(GenericClientRelevantAction.ACTIVIATION_START);
    }

    @Override
    public void sendDeviceStatus(final DeviceStatus deviceStatus) {
        send(new DeviceStatusResponse(deviceStatus));
    }

    @Override
    public void sendOdometerChangeStatus(final OdometerChangeStatus changeStatus) {
        send(new OdometerChangeResponse(changeStatus));
    }

    @Override
    public void sendCoreState() {
        // State is read on the calling thread when sendCoreState runs, not when the main thread
        // later delivers it. The CoreState returned by copy() is queued together with the
        // controller's app version info.
        final InternalCoreState readCoreState = coreServiceController.getInternalCoreState();
        final CoreState sendCoreState = readCoreState.copy();

        send(new CoreStateResponse(sendCoreState, coreServiceController.getAppVersionInfo()));
    }

    @Override
    public void sendObdRealTimeDatagram(final ObdRealTimeDatagram obdRealTimeDatagram) {
        send(new ObdRealTimeDatagramResponse(obdRealTimeDatagram));
    }

    @Override
    public void sendObdDtcList(final ArrayList<String> sendObdDtcListReason) {
        send(new ObdDtcListResponse(sendObdDtcListReason));
    }

    @Override
    public void sendClockSyncForDeviceSetupSuccesful() {
        // Both clock-sync success methods reach the same onClockSyncSuccesful callback, told apart
        // by the ClockSyncForAction value.
        send(new ClockSyncForActionResponse(ClockSyncForAction.DEVICE_SETUP));
    }

    @Override
    public void sendClockSyncForDownloadSuccesful() {
        send(new ClockSyncForActionResponse(ClockSyncForAction.DOWNLOAD));
    }

    @Override
    public void sendFirmwareUpdateAvailable(final long firmwareFileId, final int numberOfChunks, final String firmwareTargetVersion) {
        // The dongle's readable application version is looked up in the internal core state at
        // call time and sent alongside the file id, chunk count and target version.
        send(new FirmwareUpdateAvailableResponse(firmwareFileId, numberOfChunks, firmwareTargetVersion,
                coreServiceController.getInternalCoreState().dongleVersionInfo.getReadableApplicationVersion()));
    }

    @Override
    public void sendFirmwareUpdateStatus(final FirmwareUpdateStatus firmwareUpdateStatus, final Integer numberOfChunksProcessed, final long firmwareFileId) {
        // numberOfChunksProcessed is a boxed Integer and is passed on unchanged, including when it
        // is null.
        send(new FirmwareUpdateStatusResponse(firmwareUpdateStatus, numberOfChunksProcessed, firmwareFileId));
    }

    @Override
    public void sendCrashDetectedDatagram(final CrashDetectedDatagram crashDetectedDatagram) {
        send(new CrashDetectedDatagramResponse(crashDetectedDatagram));
    }

    @Override
    public void sendUploadToServerFinished(final long datagramId) {
        // Only the datagram id is sent, so the client learns which upload finished but not its
        // contents.
        send(new UploadToServerFinishedResponse(datagramId));
    }

    @Override
    public void sendDrivingProfileRealTimeDatagram(final DrivingProfileRealTimeDatagram drivingProfileRealTimeDatagram) {
        send(new DrivingProfileRealTimeDatagramResponse(drivingProfileRealTimeDatagram));
    }

    @Override
    public void sendEngineStatusUpdate(final Boolean engineIgnitionStatus) {
        // A null ignition status queues nothing, so the client gets no callback instead of an
        // unknown value.
        if (engineIgnitionStatus != null) {
            send(new EngineStatusResponse(engineIgnitionStatus));
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final DirectClientSender that = (DirectClientSender) o;

        if (serviceClientCallback != null ? !serviceClientCallback.equals(that.serviceClientCallback) : that.serviceClientCallback != null) {
            return false;
        }
        return coreServiceController != null ? coreServiceController.equals(that.coreServiceController) : that.coreServiceController == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, using the usual factor 31 and 0 for a null field.
        // For example, callback hash 5 and controller hash 2 give 31*5+2 = 157.
        int result = serviceClientCallback != null ? serviceClientCallback.hashCode() : 0;
        result = (31 * result) + (coreServiceController != null ? coreServiceController.hashCode() : 0);
        return result;
    }

    /**
     * Marks client events that carry no data. Each constant is queued directly and mapped to its
     * no-argument callback in handleMessage.
     */
    private enum GenericClientRelevantAction {
        CORE_BOOTED, CLOCK_SYNC_REASON_FOR_DOWNLOAD_REQUIRED, ACTIVIATION_FINISHED, ACTIVIATION_START,
    }

}
