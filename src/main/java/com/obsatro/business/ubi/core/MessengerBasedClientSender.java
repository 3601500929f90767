/*
 * Turns core-service events into Android Messages and delivers them through one Messenger to a
 * client. Each send method picks a numeric message code and uses the nested RapiMessage builder to
 * fill the Message's data Bundle with key-value pairs. It then calls send, which hands the Message
 * to the Messenger and only logs a failure. The core-state and firmware-available messages also
 * read current values from the CoreServiceController given at construction. The driving-profile
 * and engine-status events are not carried by this transport and throw instead.
 */
package com.obsatro.business.ubi.core;

import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.obsatro.business.commons.api.IntIdentifiable;
import com.obsatro.business.ubi.commons.api.AppVersionInfo;
import com.obsatro.business.ubi.commons.api.ConnectionStatus;
import com.obsatro.business.ubi.commons.api.CoreState;
import com.obsatro.business.ubi.commons.api.CrashDetectedDatagram;
import com.obsatro.business.ubi.commons.api.DeviceStatus;
import com.obsatro.business.ubi.commons.api.DrivingProfileRealTimeDatagram;
import com.obsatro.business.ubi.commons.api.FirmwareUpdateStatus;
import com.obsatro.business.ubi.commons.api.ObdRealTimeDatagram;
import com.obsatro.business.ubi.commons.api.OdometerChangeStatus;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;

import java.util.ArrayList;

public class MessengerBasedClientSender implements ClientSender {

    /**
     * Source of the core state, idle timeout and app version read while building the core-state
     * and firmware-available messages.
     */
    private final CoreServiceController coreServiceController;
    /**
     * Destination of every message: each RapiMessage built by create receives this same Messenger.
     */
    private final Messenger messenger;

    private static final String LOG_TAG = MessengerBasedClientSender.class
            .getName();

    public MessengerBasedClientSender(final Messenger messenger,
                                      final CoreServiceController internalCoreState) {
        super();
        this.messenger = messenger;
        coreServiceController = internalCoreState;
    }

    @Override
    public void sendError(final UbiErrorCode errorCode) {
        // Delegates with a null description; the String overload of with has no null check, so the
        // errorDescription key is still put, with a null value.
        sendError(errorCode, null);
    }

    @Override
    public void sendError(final UbiErrorCode errorCode,
                          final String errorDescription) {
        // Errors use code -1, set apart from the non-negative codes of all other messages. The
        // error code can only match the IntIdentifiable overload, so its id is stored with putInt.
        create(-1).with("errorCode", errorCode)
                .with("errorDescription", errorDescription)
                .send();
    }

    @Override
    public void sendUploadToServerFinished(final long latestSuccessDownloadTimeServer) {
        // A long argument binds to the Long overload, so lastUbiDataTime is stored with putLong.
        create(49).with(
                "lastUbiDataTime", latestSuccessDownloadTimeServer).send();
    }

    /**
     * Transmission notices carry only a code and no data: 18 and 19 for to and from the dongle, 20
     * and 21 for to and from the server.
     */
    @Override
    public void sendTransmissionToServer() {
        create(20).send();
    }

    @Override
    public void sendTransmissionToDongle() {
        create(18).send();
    }

    @Override
    public void sendTransmissionFromServer() {
        create(21).send();
    }

    @Override
    public void sendTransmissionFromDongle() {
        create(19).send();
    }

    @Override
    public void sendOutboundQueueStatusUpdateDongle(final int messageCount) {
        // The int count boxes into the Integer overload and is stored with putInt under queueSize;
        // code 14 is the dongle queue and 15 the server queue.
        create(14).with("queueSize", messageCount).send();
    }

    @Override
    public void sendOutboundQueueStatusUpdateServer(final int messageCount) {
        create(15).with("queueSize", messageCount).send();
    }

    /**
     * The status can only match the IntIdentifiable overload, so its id is sent; code 10 is the
     * server and 9 the dongle.
     */
    @Override
    public void sendConnectionStatusServer(final ConnectionStatus status) {
        create(10).with("connectionStatus", status).send();
    }

    @Override
    public void sendConnectionStatusDongle(final ConnectionStatus status) {
        create(9).with("connectionStatus", status).send();
    }

    /**
     * Dongle download events use codes 5 for started with maxProgress, 6 for progress with
     * currentProgress, 7 for finished and 8 for failed.
     */
    @Override
    public void sendDownloadFromDongleStarted(final int maxProgress) {
        create(5).with("maxProgress", maxProgress).send();
    }

    @Override
    public void sendDownloadFromDongleFinished() {
        create(7).send();
    }

    @Override
    public void sendDownloadFromDongleFailed() {
        create(8).send();
    }

    @Override
    public void sendDownloadFromDongleProgress(final int currentProgress) {
        create(6).with("currentProgress", currentProgress).send();
    }

    @Override
    public void sendClockSyncReasonForDownloadRequired() {
        create(16).send();
    }

    @Override
    public void sendObdRealTimeDatagram(final ObdRealTimeDatagram obdRealTimeDatagram) {
        // Copies each datagram field under its own key. Whether a null field is skipped depends on
        // which overload the field's declared type selects.
        create(35).with("airTemperature", obdRealTimeDatagram.airTemperature)
                .with("coolantTemperature", obdRealTimeDatagram.coolantTemperature)
                .with("engineLoad", obdRealTimeDatagram.engineLoad)
                .with("engineRpm", obdRealTimeDatagram.engineRpm)
                .with("massAirFlow", obdRealTimeDatagram.massAirFlow)
                .with("fuelRate", obdRealTimeDatagram.fuelRate)
                .with("manifoldPressure", obdRealTimeDatagram.manifoldPressure)
                .with("odometer", obdRealTimeDatagram.odometer)
                .with("throttlePosition", obdRealTimeDatagram.throttlePosition)
                .with("vehicleSpeed", obdRealTimeDatagram.vehicleSpeed)
                .with("batteryVoltage", obdRealTimeDatagram.batteryVoltage)
                .with("maxAccelerationX", obdRealTimeDatagram.maxAccelerationX)
                .with("maxAccelerationY", obdRealTimeDatagram.maxAccelerationY)
                .with("maxAccelerationZ", obdRealTimeDatagram.maxAccelerationZ)
                .with("minAccelerationX", obdRealTimeDatagram.minAccelerationX)
                .with("minAccelerationY", obdRealTimeDatagram.minAccelerationY)
                .with("minAccelerationZ", obdRealTimeDatagram.minAccelerationZ)
                .with("avgAccelerationX", obdRealTimeDatagram.avgAccelerationX)
                .with("avgAccelerationY", obdRealTimeDatagram.avgAccelerationY)
                .with("avgAccelerationZ", obdRealTimeDatagram.avgAccelerationZ)
                .send();
    }

    @Override
    public void sendDeviceStatus(final DeviceStatus deviceStatus) {
        create(37).with("disconnectCount", deviceStatus.disconnectCount)
                .with("odometer", deviceStatus.odometer).send();
    }

    @Override
    public void sendCoreState() {
        // Read once, so all core-state fields below come from the same CoreState object.
        final CoreState internalCoreState = coreServiceController.getInternalCoreState();
        final RapiMessage message = create(13)
                .with("dongleBtAddress",internalCoreState.btAddressDongleViaDongle)
                .with("smartphoneBtAddress",internalCoreState.btAddressSmartphoneViaDongle)
                .with("dongleMuid",internalCoreState.muid).with("dongleVin",internalCoreState.vin)
                .with("lastUbiDataTime",internalCoreState.lastUbiDataTime)
                .with("userName", internalCoreState.userName)
                .with("dongleConnectionOnIdleTimeout", coreServiceController.getDongleDisconnectOnIdleTimeout());

        // Integer.valueOf makes the id take the Integer overload, so it is stored with putInt.
        message.with("activationState", Integer.valueOf(internalCoreState.activationState.id));

        // Without version info, the seven dongle version keys are left out of the Bundle, so a
        // receiver must treat them as optional.
        if (internalCoreState.dongleVersionInfo!=null) {
            message.with("dongleAppBuildVersion",internalCoreState.dongleVersionInfo.applicationBuild)
                    .with("dongleAppMajorVersion",internalCoreState.dongleVersionInfo.applicationMajorVersion)
                    .with("dongleAppMinorVersion",internalCoreState.dongleVersionInfo.applicationMinorVersion)
                    .with("dongleHardwareVersion",internalCoreState.dongleVersionInfo.hardwareVersion)
                    .with("dongleLoaderBuildVersion",internalCoreState.dongleVersionInfo.loaderBuild)
                    .with("dongleLoaderMajorVersion",internalCoreState.dongleVersionInfo.loaderMajorVersion)
                    .with("dongleLoaderMinorVersion",internalCoreState.dongleVersionInfo.loaderMinorVersion);
        }

        final AppVersionInfo appVersionInfo = coreServiceController.getAppVersionInfo();
        final String coreVersion = appVersionInfo.version;
        final int coreVersionCode = appVersionInfo.versionCode;

        // with returns the same builder, so rapiMessage and message are one object and both
        // version keys end up in the one Message that is sent.
        final RapiMessage rapiMessage = message.with("coreVersion",coreVersion);
        rapiMessage.with("coreVersionCode", coreVersionCode);

        rapiMessage.send();
    }

    @Override
    public void sendObdDtcList(final ArrayList<String> dtcList) {
        // A null list is skipped, leaving no dtcList key in the message.
        create(41).with("dtcList",dtcList).send();
    }

    @Override
    public void sendClockSyncForDownloadSuccesful() {
        create(46).send();
    }

    @Override
    public void sendClockSyncForDeviceSetupSuccesful() {
        create(43).send();
    }

    @Override
    public void sendActivationFinished() {
        create(32).send();
    }

    @Override
    public void sendActivationStart() {
        create(47).send();
    }

    @Override
    public void sendFirmwareUpdateAvailable(final long firmwareAvailable,final int firmwareFileSize,final String newFirmwareVersion) {
        // The long firmwareAvailable travels as firmwareFileId through the Long overload.
        // currentFirmwareVersion is the readable application version of the dongle, read at call
        // time.
        create(30)
                .with("newFirmwareVersion", newFirmwareVersion)
                .with("currentFirmwareVersion", coreServiceController.getInternalCoreState().dongleVersionInfo.getReadableApplicationVersion())
                .with("firmwareSize", firmwareFileSize)
                .with("firmwareFileId", firmwareAvailable).send();
    }

    @Override
    public void sendCoreBooted() {
        create(1).send();
    }

    @Override
    public void sendCrashDetectedDatagram(final CrashDetectedDatagram crashDetectedDatagram) {
        create(48)
                .with("eventTime",crashDetectedDatagram.eventTime)
                .with("engineLoad",crashDetectedDatagram.engineLoad)
                .with("engineRpm",crashDetectedDatagram.engineRpm)
                .with("odometer",crashDetectedDatagram.odometer)
                .with("throttlePosition",crashDetectedDatagram.throttlePosition)
                .with("vehicleSpeed",crashDetectedDatagram.vehicleSpeed)
                .with("acceleration",crashDetectedDatagram.acceleration)
                .with("acceleration",crashDetectedDatagram.accelerationDirection).send();
    }

    @Override
    public void sendFirmwareUpdateStatus(final FirmwareUpdateStatus firmwareUpdateStatus, final Integer maxProgressDownload, final long firmwareFileId) {
        // The builder starts without a code; each case sets it with id before sending, and a
        // status with no case here sends nothing. maxProgressDownload serves as maxProgress for
        // the started cases and as currentProgress for the progress cases; null leaves that key
        // out. For example, UPLOAD_PROGRESS with 40 and file id 7 sends code 27 with
        // currentProgress 40 and firmwareFileId 7.
        final RapiMessage message = create().with("firmwareFileId", firmwareFileId);

        switch (firmwareUpdateStatus) {
            case DOWNLOAD_STARTED:
                message.id(22).with("maxProgress", maxProgressDownload).send();
                break;
            case DOWNLOAD_PROGRESS:
                message.id(23).with("currentProgress", maxProgressDownload).send();
                break;
            case DOWNLOAD_FINISHED:
                message.id(24).send();
                break;
            case DOWNLOAD_FAILED:
                message.id(25).send();
                break;
            case UPLOAD_STARTED:
                message.id(26).with("maxProgress", maxProgressDownload).send();
                break;
            case UPLOAD_PROGRESS:
                message.id(27).with("currentProgress", maxProgressDownload).send();
                break;
            case UPLOAD_FINISHED:
                message.id(28).send();
                break;
            case UPLOAD_FAILED:
                message.id(29).send();
                break;
        }
    }

    @Override
    public void sendDrivingProfileRealTimeDatagram(DrivingProfileRealTimeDatagram datagram) {
        // Throws on every call, so callers must not route driving-profile datagrams to this
        // sender.
        throw new UnsupportedOperationException("This feature is not supported for the message based client!");
    }

    @Override
    public void sendOdometerChangeStatus(final OdometerChangeStatus odometerChangeStatus) {
        // Integer.valueOf selects the Integer overload, so the status id is stored with putInt.
        create(39).with("odometerChangeStatus", Integer.valueOf(odometerChangeStatus.id)).send();
    }

    @Override
    public void sendEngineStatusUpdate(Boolean isEngineRunning) {
        // Throws on every call, like the driving-profile method, so engine status must reach
        // clients by another route.
        throw new UnsupportedOperationException("This feature is not supported for the message based client!");
    }

    /**
     * Leaves the code unset, for callers such as sendFirmwareUpdateStatus that choose it later
     * through id.
     */
    protected RapiMessage create() {
        return new RapiMessage(messenger);
    }

    protected RapiMessage create(final int id) {
        return new RapiMessage(id, messenger);
    }

    /**
     * Fluent builder around one Message. The overloads of with put a typed value into the Bundle
     * returned by getData, which Android creates on first access, and send delivers the Message.
     * Each instance wraps its own Message from Message.obtain.
     */
    protected class RapiMessage {
        private final Message message;
        private final Messenger messenger;

        private RapiMessage(final int id, final Messenger messenger) {
            this.messenger = messenger;
            // Message.obtain reuses a Message from Android's global pool instead of allocating a
            // new one.
            message = Message.obtain();
            message.what = id;
        }

        private RapiMessage(final Messenger messenger) {
            this.messenger = messenger;
            message = Message.obtain();
        }

        private RapiMessage id(final int id) {
            message.what = id;
            return this;
        }

        private RapiMessage with(final String key, final byte[] data) {
            if (data != null) {
                message.getData().putByteArray(key, data);
            }
            return this;
        }

        private RapiMessage with(final String key, final ArrayList<String> dtcList) {
            if (dtcList != null) {
                message.getData().putStringArrayList(key, dtcList);
            }
            return this;
        }

        /**
         * Like the byte[], list, Long and IntIdentifiable overloads, a null value leaves the key
         * out; a receiver reading it with getInt then gets 0.
         */
        private RapiMessage with(final String key, final Integer integer) {
            if (integer != null) {
                message.getData().putInt(key, integer);
            }
            return this;
        }

        private RapiMessage with(final String key, final Long l) {
            if (l != null) {
                message.getData().putLong(key, l);

            }
            return this;
        }

        /**
         * Stores the object's int id rather than the object itself, so enum-like values travel as
         * plain ints.
         */
        private RapiMessage with(final String key, final IntIdentifiable intIdentify) {
            if (intIdentify != null) {
                message.getData().putInt(key, intIdentify.getId());
            }
            return this;
        }

        /**
         * The only overload without a null check: a null string is still put, so the key exists
         * with a null value.
         */
        private RapiMessage with(final String key, final String string) {
            message.getData().putString(key, string);
            return this;
        }

        public void send() {
            try {
                // Any exception, including the RemoteException thrown when the client side is
                // gone, is logged and swallowed. Callers never learn that a send failed, and the
                // message is not retried.
                messenger.send(message);
            } catch (final Exception e) {
                Log.e(LOG_TAG, "unable to send Rapi message: '" + message + "'",e);
            }
        }

        @Override
        public String toString() {
            // Formats the code and Bundle contents, giving something readable for logs.
            return "id = " + message.what + ", data = "+message.getData();
        }



    }

    @Override
    public boolean equals(Object object) {
        // Two senders are equal when they wrap equal Messengers and equal controllers; a null
        // field matches only null.
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        MessengerBasedClientSender that = (MessengerBasedClientSender) object;

        if (messenger != null ? !messenger.equals(that.messenger) : that.messenger != null) {
            return false;
        }
        return coreServiceController != null ? coreServiceController.equals(that.coreServiceController) : that.coreServiceController == null;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the 31 multiplier, counting null as 0, so
        // equal senders hash equally.
        int result = messenger != null ? messenger.hashCode() : 0;
        result = 31 * result + (coreServiceController != null ? coreServiceController.hashCode() : 0);
        return result;
    }
}
