/*
 * Implements the client request API by forwarding each call straight to
 * CoreServiceController.send. An integer code identifies the request, and zero or more key/value
 * pairs carry its arguments. Parameter objects are unpacked field by field into
 * KeySerializablePair entries, plus one KeyParcelablePair for the dongle Bluetooth device. No
 * method returns a value or waits for a reply. Passing a null parameter object throws
 * NullPointerException when its field is read, before anything is sent.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.commons.api.KeyParcelablePair;
import com.obsatro.business.commons.api.KeySerializablePair;
import com.obsatro.business.ubi.commons.api.CoreBootParameter;
import com.obsatro.business.ubi.commons.api.DisconnectReasonParameter;
import com.obsatro.business.ubi.commons.api.FirmwareUpdateParameter;
import com.obsatro.business.ubi.commons.api.GcmRegistrationParameter;
import com.obsatro.business.ubi.commons.api.OdometerValueParameter;
import com.obsatro.business.ubi.commons.api.ServiceClient;

public class DirectServiceClient implements ServiceClient {

    /**
     * Shared with the owning service, which passes it in when it creates this client.
     */
    private final CoreServiceController coreServiceController;

    public DirectServiceClient(final CoreServiceController coreServiceController) {
        this.coreServiceController = coreServiceController;
    }

    @Override
    public void sendClockSyncReasonForDownload(DisconnectReasonParameter disconnectReasonParameter) {
        // Uses the same "reason" key as sendClockSyncReasonForDeviceSetup; only the code, 17 here
        // and 42 there, tells the two requests apart.
        coreServiceController.send(17,
                new KeySerializablePair("reason", disconnectReasonParameter.reason));
    }

    @Override
    public void sendClockSyncReasonForDeviceSetup(DisconnectReasonParameter disconnectReasonParameter) {
        coreServiceController.send(42,
                new KeySerializablePair("reason", disconnectReasonParameter.reason));
    }

    @Override
    public void bootCore(CoreBootParameter bootParameter) {
        // The keys are fixed string literals, and the field reset is sent under the key
        // resetActivation. Only dongleBtDevice is sent as a Parcelable; the remaining nine values
        // are sent as Serializable.
        coreServiceController.send(0,
                new KeyParcelablePair("dongleBtDevice", bootParameter.dongleBtDevice),
                new KeySerializablePair("userName", bootParameter.userName),
                new KeySerializablePair("password", bootParameter.password),
                new KeySerializablePair("resetActivation", bootParameter.reset),
                new KeySerializablePair("apiKey", bootParameter.apiKey),
                new KeySerializablePair("customerActivationKey", bootParameter.customerActivationKey),
                new KeySerializablePair("webfleetConnectServerHostName", bootParameter.webfleetConnectServerHostName),
                new KeySerializablePair("webfleetMessagingServerHostName", bootParameter.webfleetMessagingServerHostName),
                new KeySerializablePair("webfleetMessagingServerPort", bootParameter.webfleetMessagingServerPort),
                new KeySerializablePair("automaticDongleActivation", bootParameter.automaticDongleActivation)
        );
    }

    @Override
    public void requestCoreState() {
        // Requests without arguments send only the code and return nothing.
        coreServiceController.send(12);
    }

    @Override
    public void requestDeviceStatus() {
        coreServiceController.send(36);
    }

    @Override
    public void requestObdDtcList() {
        coreServiceController.send(40);
    }

    @Override
    public void changeOdometer(OdometerValueParameter odometerValueParameter) {
        // The value of the field odometerInM is sent under the shorter key odometer.
        coreServiceController.send(38,
                new KeySerializablePair("odometer", odometerValueParameter.odometerInM));
    }

    @Override
    public void startObdRealtimeTransmission() {
        coreServiceController.send(33);
    }

    @Override
    public void startSync() {
        coreServiceController.send(4);
    }

    @Override
    public void stopObdRealtimeTransmission() {
        coreServiceController.send(34);
    }

    @Override
    public void updateFirmware(FirmwareUpdateParameter firmwareUpdateParameter) {
        // Only the file id is sent, under the key firmwareFileId.
        coreServiceController.send(31,
                new KeySerializablePair("firmwareFileId", firmwareUpdateParameter.firmwareFileId));
    }

    @Override
    public void reconnectToDongle() {
        coreServiceController.send(3);
    }

    @Override
    public void reconnectToServer() {
        coreServiceController.send(2);
    }

    @Override
    public void disconnectFromDongle() {
        coreServiceController.send(44);
    }

    @Override
    public void disconnectFromServer() {
        coreServiceController.send(45);
    }

    @Override
    public void setDongleConnectionIdleTimeout(Long milliseconds) {
        // A null timeout is passed through.
        coreServiceController.send(50,
                new KeySerializablePair("time", milliseconds));
    }

    @Override
    public void startDrivingProfileRealtimeTransmission() {
        coreServiceController.send(51);
    }

    @Override
    public void stopDrivingProfileRealtimeTransmission() {
        coreServiceController.send(52);
    }

    @Override
    public void startEngineStatusUpdatesTransmission() {
        coreServiceController.send(53);
    }

    @Override
    public void stopEngineStatusUpdatesTransmission() {
        // Like the other start/stop pairs, stopping differs from starting only in the code sent.
        coreServiceController.send(54);

    }

    @Override
    public void sendGcmRegistrationToken(GcmRegistrationParameter gcmRegistrationParameter) {
        // The two fields of the parameter are sent as separate pairs under the keys senderId and
        // token.
        coreServiceController.send(55, new KeySerializablePair("senderId", gcmRegistrationParameter.senderId),
                new KeySerializablePair("token", gcmRegistrationParameter.token));
    }

    @Override
    public void startActivation() {
        // Like the other argument-free requests, it sends only its code.
        coreServiceController.send(56);
    }
}
