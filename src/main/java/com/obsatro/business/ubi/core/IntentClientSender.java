/*
 * Turns core events into Android broadcasts. Each send method builds an IntentMessage with a fixed
 * action and a numeric messageId, adds its non-null payload values as extras under fixed keys, and
 * sends it through the controller's context. Receivers tell events apart only by messageId, and
 * they read each payload by key with the getter that matches the extra's type. Apart from the
 * controller reference, no state is kept, and that reference also decides equality and the hash
 * code.
 */
package com.obsatro.business.ubi.core;

import android.content.Intent;
import android.util.Log;

import com.obsatro.business.ubi.commons.api.ConnectionStatus;
import com.obsatro.business.ubi.commons.api.CrashDetectedDatagram;
import com.obsatro.business.ubi.commons.api.DeviceStatus;
import com.obsatro.business.ubi.commons.api.DrivingProfileRealTimeDatagram;
import com.obsatro.business.ubi.commons.api.FirmwareUpdateStatus;
import com.obsatro.business.ubi.commons.api.ObdRealTimeDatagram;
import com.obsatro.business.ubi.commons.api.OdometerChangeStatus;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;

import java.util.ArrayList;

/**
 * Holds only the controller, which supplies the Context for every broadcast and the internal core
 * state read when a firmware update is offered.
 */
public class IntentClientSender implements ClientSender {
    private final static String LOG_TAG = IntentClientSender.class.getName();
    private final CoreServiceController coreServiceController;

    public IntentClientSender(CoreServiceController coreServiceController) {
        this.coreServiceController = coreServiceController;
    }


    /**
     * Each create() call makes a new builder and a new Intent, so extras from one event never
     * carry over into another.
     */
    private class IntentMessage {
        private final Intent intent = new Intent();

        IntentMessage(int messageId){
            // Receivers register for this action string and then switch on the messageId extra to
            // tell the events apart.
            intent.setAction("com.obsatro.business.ubi.service.CORE_CALLBACK");
            intent.putExtra("messageId", messageId);
        }

        /**
         * A null value is skipped, so the key is absent rather than present with null; receivers
         * need hasExtra or a default value. A non-null Long is unboxed into a long extra.
         */
        private IntentMessage with(String field, Long value){
            if (value != null) {
                intent.putExtra(field, value);
            }
            return this;
        }

        /**
         * A primitive int argument resolves to this overload by boxing, because an int cannot box
         * to Long. Values such as queue sizes therefore arrive as int extras, while long arguments
         * such as firmwareFileID arrive as long extras, and receivers must read each one with the
         * matching getter.
         */
        private IntentMessage with(String field, Integer value){
            if (value != null) {
                intent.putExtra(field, value);
            }
            return this;
        }

        private IntentMessage with(String field, String value){
            if (value != null) {
                intent.putExtra(field, value);
            }
            return this;
        }

        /**
         * Sends through whatever context the controller returns at this moment, so that context
         * must be non-null by the time a message is sent.
         */
        private void broadcast(){
            coreServiceController.getContext().sendBroadcast(intent);
        }
    }

    private IntentMessage create(int messagetype){
        return new IntentMessage(messagetype);
    }

    /**
     * Shortcut for events that carry nothing but their messageId.
     */
    private void broadcast(int messagetype){
        create(messagetype).broadcast();
    }
    @Override
    public void sendCoreBooted() {
        broadcast(1);
    }

    @Override
    public void sendOutboundQueueStatusUpdateDongle(int size) {
        Log.i(LOG_TAG, "Broadcasting fill level of outbound dongle queue ("+size+")");
        // Messages 14 and 15 use the same "queueSize" key and differ only in messageId, so a
        // receiver has to check the id to know which queue is meant.
        create(14).with("queueSize", size).broadcast();
    }

    @Override
    public void sendOutboundQueueStatusUpdateServer(int size) {
        Log.i(LOG_TAG, "Broadcasting fill level of outbound server queue ("+size+")");
        create(15).with("queueSize", size).broadcast();
    }

    @Override
    public void sendConnectionStatusServer(ConnectionStatus status) {
        Log.i(LOG_TAG, "Broadcasting connection status of server '"+status+"'.");
        // Only the status's id goes into the broadcast; the readable form of the status appears
        // only in the log line.
        create(10).with("connectionStatus", status.id).broadcast();
    }

    @Override
    public void sendConnectionStatusDongle(ConnectionStatus status) {
        Log.i(LOG_TAG, "Broadcasting connection status of dongle '"+status+"'.");
        create(9).with("connectionStatus", status.id).broadcast();
    }

    @Override
    public void sendActivationStart() {
        broadcast(47);
    }

    @Override
    public void sendActivationFinished() {
        broadcast(32);
    }

    @Override
    public void sendCoreState() {
    }

    @Override
    public void sendError(UbiErrorCode errorCode) {
        // Passes a null description, so the broadcast has no "errorDescription" extra and the log
        // line ends right after the bracket, as in "[Error <code> - '<NAME>']...".
        sendError(errorCode, null);
    }

    @Override
    public void sendError(UbiErrorCode errorCode, String description) {
        Log.e(LOG_TAG, "[Error " + errorCode.errorCode + " - '" + errorCode.name() + "']" + ((description == null) ? "" : "'" + description + "'")
                + "...");
        // Error broadcasts use messageId -1, which keeps them apart from the positive ids of all
        // other events sent here.
        create(-1).with("errorCode", errorCode.errorCode).with("errorDescription", description).broadcast();
    }

    @Override
    public void sendTransmissionToDongle() {
    }

    @Override
    public void sendDownloadFromDongleStarted(int maxDeliveryProgress) {
        create(5).with("maxProgress", maxDeliveryProgress).broadcast();
    }

    @Override
    public void sendDownloadFromDongleProgress(int currentDeliveryProgress) {
        create(6).with("currentProgress", currentDeliveryProgress).broadcast();
    }

    @Override
    public void sendDownloadFromDongleFinished() {
        broadcast(7);
    }

    @Override
    public void sendDownloadFromDongleFailed() {
        broadcast(8);
    }

    @Override
    public void sendTransmissionFromDongle() {
    }

    @Override
    public void sendTransmissionToServer() {
    }

    @Override
    public void sendTransmissionFromServer() {
    }

    @Override
    public void sendObdRealTimeDatagram(ObdRealTimeDatagram obdRealTimeDatagram) {
        // Each reading is added only when it is non-null, so receivers see just the fields this
        // datagram actually carried and must treat every key as optional.
        create(35)
                .with("airTemperature", obdRealTimeDatagram.airTemperature)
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
                .broadcast();
    }

    @Override
    public void sendDrivingProfileRealTimeDatagram(DrivingProfileRealTimeDatagram drivingProfileRealTimeDatagram) {
        // Callers get an UnsupportedOperationException and no broadcast is sent.
        throw new UnsupportedOperationException("This feature is not supported for the intend based client!");
    }

    @Override
    public void sendFirmwareUpdateAvailable(long firmwareFileID, int firmwareSize, String newFirmwareVersion) {
        // The file id arrives as a long extra and the size as an int extra, and a null new version
        // is left out. The current version is read from the controller's internal state, so
        // dongleVersionInfo must be set at the time of the call.
        create(30)
                .with("firmwareFileId", firmwareFileID)
                .with("firmwareSize", firmwareSize)
                .with("newFirmwareVersion", newFirmwareVersion)
                .with("currentFirmwareVersion", coreServiceController.getInternalCoreState().dongleVersionInfo.getReadableApplicationVersion())
                .broadcast();
    }

    @Override
    public void sendFirmwareUpdateStatus(FirmwareUpdateStatus status, Integer progress, long serverDate) {
    }

    @Override
    public void sendEngineStatusUpdate(Boolean engineState) {
        throw new UnsupportedOperationException("This feature is not supported for the intend based client!");
    }

    @Override
    public void sendObdDtcList(ArrayList<String> troubleCodes) {
    }

    @Override
    public void sendClockSyncForDeviceSetupSuccesful(){
    }

    @Override
    public void sendClockSyncForDownloadSuccesful(){
    }

    @Override
    public void sendClockSyncReasonForDownloadRequired(){
        create(16).broadcast();
    }

    @Override
    public void sendDeviceStatus(DeviceStatus status){
    }

  @Override
    public void sendCrashDetectedDatagram(CrashDetectedDatagram crashDetectedDatagram) {
        create(48)
            .with("eventTime", crashDetectedDatagram.eventTime)
            .with("engineLoad", crashDetectedDatagram.engineLoad)
            .with("engineRpm", crashDetectedDatagram.engineRpm)
            .with("odometer", crashDetectedDatagram.odometer)
            .with("throttlePosition", crashDetectedDatagram.throttlePosition)
            .with("vehicleSpeed", crashDetectedDatagram.vehicleSpeed)
            .with("acceleration", crashDetectedDatagram.acceleration)
            .with("acceleration", crashDetectedDatagram.accelerationDirection)
            .broadcast();
    }

    @Override
    public void sendOdometerChangeStatus(OdometerChangeStatus odometerChangeStatus) {
    }

    @Override
    public void sendUploadToServerFinished(long lastUbiDataTime){
        // The primitive long is boxed to Long and stored as a long extra under "lastUbiDataTime".
        create(49).with("lastUbiDataTime", lastUbiDataTime).broadcast();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntentClientSender that = (IntentClientSender) o;

        // The double negation means two senders are equal when both controllers are null or when
        // this controller equals the other one.
        return !(coreServiceController != null ? !coreServiceController.equals(that.coreServiceController) : that.coreServiceController != null);

    }

    @Override
    public int hashCode() {
        // Hashes only the controller, or returns 0 when it is null, which keeps the hash code
        // consistent with equals.
        return coreServiceController != null ? coreServiceController.hashCode() : 0;
    }
}
