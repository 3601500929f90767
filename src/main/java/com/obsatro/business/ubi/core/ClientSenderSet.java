/*
 * Fans every ClientSender call out to a group of senders: one optional legacy sender in its own
 * field plus any number in a concurrent set. Each send method builds a fresh FieldAndSetIterator
 * over the current legacy field and the set and calls the same method on each sender in turn, on
 * the caller's thread. add, remove, contains and isEmpty treat the field and the set as one
 * membership. An exception thrown by one sender ends that loop, so the senders after it miss that
 * event.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.commons.api.ConnectionStatus;
import com.obsatro.business.ubi.commons.api.CrashDetectedDatagram;
import com.obsatro.business.ubi.commons.api.DeviceStatus;
import com.obsatro.business.ubi.commons.api.DrivingProfileRealTimeDatagram;
import com.obsatro.business.ubi.commons.api.FirmwareUpdateStatus;
import com.obsatro.business.ubi.commons.api.ObdRealTimeDatagram;
import com.obsatro.business.ubi.commons.api.OdometerChangeStatus;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.util.FieldAndSetIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ClientSenderSet implements ClientSender {

    /**
     * Held apart from the set; only setLegacyClientSender fills it, and remove or
     * setLegacyClientSender(null) empties it. Methods that test it copy it to a local first so the
     * null check and equals see the same object.
     */
    private ClientSender legacyClientSender;

    /**
     * Backed by ConcurrentHashMap, so senders can be added or removed from other threads while a
     * send loop iterates, without ConcurrentModificationException, and iteration order is
     * unspecified. The map rejects null keys, so add, remove or contains with null throws
     * NullPointerException.
     */
    private Set<ClientSender> clientSenderSet = Collections.newSetFromMap(new ConcurrentHashMap<ClientSender, Boolean>());

    /**
     * A sender already in the set is not added twice; the legacy field is not checked, so one
     * sender can be both legacy and in the set.
     */
    public void add(ClientSender clientSender) {
        clientSenderSet.add(clientSender);
    }

    /**
     * Takes the sender out of both places, matching the legacy one by equals.
     */
    public void remove(ClientSender clientSender) {
        clientSenderSet.remove(clientSender);
        ClientSender legacyClientSender = this.legacyClientSender;
        if (legacyClientSender != null && legacyClientSender.equals(clientSender)) {
            this.legacyClientSender = null;
        }
    }

    /**
     * A legacy sender alone keeps this false even when the set is empty.
     */
    public boolean isEmpty() {
        return clientSenderSet.isEmpty() && legacyClientSender == null;
    }

    /**
     * Looks in the set first, then compares the legacy sender by equals; a null argument throws
     * from the set lookup before the legacy check.
     */
    public boolean contains(ClientSender clientSender) {
        ClientSender legacyClientSender = this.legacyClientSender;
        return clientSenderSet.contains(clientSender) || (legacyClientSender != null && legacyClientSender.equals(clientSender));
    }

    /**
     * Replaces the legacy slot without touching the set; a previous legacy sender is dropped, not
     * moved into the set, and null clears the slot.
     */
    public void setLegacyClientSender(ClientSender legacyClientSender) {
        this.legacyClientSender = legacyClientSender;
    }

    /**
     * The anonymous Iterable reads legacyClientSender and clientSenderSet each time iterator()
     * runs, so every for-each loop sees the members current at its start.
     */
    private Iterable<ClientSender> getClientSenderIterable() {
        return new Iterable<ClientSender>() {
            @Override
            public Iterator<ClientSender> iterator() {
                return new FieldAndSetIterator<ClientSender>(legacyClientSender, clientSenderSet);
            }
        };
    }

    /**
     * Every send method below has this shape: get a new iterable, then pass the arguments
     * unchanged to each sender.
     */
    @Override
    public void sendError(UbiErrorCode errorCode) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendError(errorCode);
        }
    }

    /**
     * details is passed as given, null included, to each sender.
     */
    @Override
    public void sendError(UbiErrorCode errorCode, String details) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendError(errorCode, details);
        }
    }

    @Override
    public void sendTransmissionToServer() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendTransmissionToServer();
        }
    }

    @Override
    public void sendTransmissionToDongle() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendTransmissionToDongle();
        }
    }

    @Override
    public void sendTransmissionFromServer() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendTransmissionFromServer();
        }
    }

    @Override
    public void sendTransmissionFromDongle() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendTransmissionFromDongle();
        }
    }

    /**
     * Each sender receives the same queue size; nothing here sums or filters it.
     */
    @Override
    public void sendOutboundQueueStatusUpdateDongle(int outboundMessageQueueSize) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendOutboundQueueStatusUpdateDongle(outboundMessageQueueSize);
        }
    }

    @Override
    public void sendOutboundQueueStatusUpdateServer(int outboundMessageQueueSize) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendOutboundQueueStatusUpdateServer(outboundMessageQueueSize);
        }
    }

    @Override
    public void sendConnectionStatusServer(ConnectionStatus activationAndDataServerLinkStatus) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendConnectionStatusServer(activationAndDataServerLinkStatus);
        }
    }

    @Override
    public void sendConnectionStatusDongle(ConnectionStatus dongleLinkStatus) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendConnectionStatusDongle(dongleLinkStatus);
        }
    }

    @Override
    public void sendDownloadFromDongleStarted(int numberOfBytesToDownloadFromDongle) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendDownloadFromDongleStarted(numberOfBytesToDownloadFromDongle);
        }
    }

    @Override
    public void sendDownloadFromDongleFinished() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendDownloadFromDongleFinished();
        }
    }

    @Override
    public void sendDownloadFromDongleFailed() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendDownloadFromDongleFailed();
        }
    }

    @Override
    public void sendDownloadFromDongleProgress(int numberOfBytesDownloadedSoFar) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendDownloadFromDongleProgress(numberOfBytesDownloadedSoFar);
        }
    }

    @Override
    public void sendClockSyncReasonForDownloadRequired() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendClockSyncReasonForDownloadRequired();
        }
    }

    @Override
    public void sendCoreBooted() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendCoreBooted();
        }
    }

    @Override
    public void sendActivationFinished() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendActivationFinished();
        }
    }

    @Override
    public void sendActivationStart() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendActivationStart();
        }
    }

    /**
     * The same DeviceStatus object reaches every sender, so if one sender changes it, the senders
     * after it see the change.
     */
    @Override
    public void sendDeviceStatus(DeviceStatus deviceStatus) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendDeviceStatus(deviceStatus);
        }
    }

    @Override
    public void sendOdometerChangeStatus(OdometerChangeStatus odometerChangeStatus) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendOdometerChangeStatus(odometerChangeStatus);
        }
    }

    @Override
    public void sendCoreState() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendCoreState();
        }
    }

    @Override
    public void sendObdRealTimeDatagram(ObdRealTimeDatagram obdRealTimeDatagram) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendObdRealTimeDatagram(obdRealTimeDatagram);
        }
    }

    @Override
    public void sendDrivingProfileRealTimeDatagram(DrivingProfileRealTimeDatagram drivingProfileRealTimeDatagram) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendDrivingProfileRealTimeDatagram(drivingProfileRealTimeDatagram);
        }
    }

    @Override
    public void sendCrashDetectedDatagram(CrashDetectedDatagram crashDetectedDatagram) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendCrashDetectedDatagram(crashDetectedDatagram);
        }
    }

    /**
     * Every sender gets the same ArrayList instance; a sender that adds or removes entries changes
     * the list the next sender receives.
     */
    @Override
    public void sendObdDtcList(ArrayList<String> obdDtcList) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendObdDtcList(obdDtcList);
        }
    }

    @Override
    public void sendClockSyncForDownloadSuccesful() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendClockSyncForDownloadSuccesful();
        }
    }

    @Override
    public void sendClockSyncForDeviceSetupSuccesful() {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendClockSyncForDeviceSetupSuccesful();
        }
    }

    @Override
    public void sendFirmwareUpdateAvailable(long streamingLength, int majorVersion, String downloadUrl) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendFirmwareUpdateAvailable(streamingLength, majorVersion, downloadUrl);
        }
    }

    /**
     * percentageTransferred is forwarded as the same Integer object, null included, and is never
     * unboxed here, so no NullPointerException arises in this method.
     */
    @Override
    public void sendFirmwareUpdateStatus(FirmwareUpdateStatus firmwareUpdateStatus, Integer percentageTransferred, long timeRemaining) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendFirmwareUpdateStatus(firmwareUpdateStatus, percentageTransferred, timeRemaining);
        }
    }

    @Override
    public void sendUploadToServerFinished(long filesUploadedCount) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendUploadToServerFinished(filesUploadedCount);
        }
    }

    /**
     * isEngineRunning is passed through boxed and never unboxed here, so null reaches each sender.
     */
    @Override
    public void sendEngineStatusUpdate(Boolean isEngineRunning) {
        for (final ClientSender clientSender : getClientSenderIterable()) {
            clientSender.sendEngineStatusUpdate(isEngineRunning);
        }
    }
}
