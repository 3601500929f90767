/*
 * Callbacks through which the core reports to a client: errors, traffic direction, outbound queue
 * sizes, server and dongle link status, the dongle download lifecycle, clock sync, activation,
 * device and odometer status, real-time datagrams, firmware updates, upload completion and engine
 * state. ClientSenderSet implements it by forwarding each call to every sender it holds.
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

import java.util.ArrayList;

public interface ClientSender {
    void sendError(UbiErrorCode errorCode);

    /**
     * Overload carrying a free-text details string alongside the code.
     */
    void sendError(UbiErrorCode errorCode, String details);

    void sendTransmissionToServer();

    void sendTransmissionToDongle();

    void sendTransmissionFromServer();

    void sendTransmissionFromDongle();

    void sendOutboundQueueStatusUpdateDongle(int outboundMessageQueueSize);

    void sendOutboundQueueStatusUpdateServer(int outboundMessageQueueSize);

    void sendConnectionStatusServer(ConnectionStatus activationAndDataServerLinkStatus);

    void sendConnectionStatusDongle(ConnectionStatus dongleLinkStatus);

    /**
     * Started gives the total byte count to expect; each later progress call gives the bytes
     * received so far, so 512 against 2048 means a quarter done.
     */
    void sendDownloadFromDongleStarted(int numberOfBytesToDownloadFromDongle);

    void sendDownloadFromDongleFinished();

    void sendDownloadFromDongleFailed();

    void sendDownloadFromDongleProgress(int numberOfBytesDownloadedSoFar);

    void sendClockSyncReasonForDownloadRequired();

    void sendCoreBooted();

    void sendClockSyncForDownloadSuccesful();

    void sendClockSyncForDeviceSetupSuccesful();

    void sendActivationFinished();

    void sendActivationStart();

    void sendDeviceStatus(DeviceStatus deviceStatus);

    void sendOdometerChangeStatus(OdometerChangeStatus odometerChangeStatus);

    void sendCoreState();

    void sendObdRealTimeDatagram(ObdRealTimeDatagram obdRealTimeDatagram);

    void sendDrivingProfileRealTimeDatagram(DrivingProfileRealTimeDatagram drivingProfileRealTimeDatagram);

    void sendCrashDetectedDatagram(CrashDetectedDatagram crashDetectedDatagram);

    void sendObdDtcList(ArrayList<String> obdDtcList);

    void sendFirmwareUpdateAvailable(long streamingLength, int majorVersion, String downloadUrl);

    /**
     * percentageTransferred is a boxed Integer, so null can be passed, unlike the primitive
     * timeRemaining.
     */
    void sendFirmwareUpdateStatus(FirmwareUpdateStatus firmwareUpdateStatus, Integer percentageTransferred, long timeRemaining);

    void sendUploadToServerFinished(long filesUploadedCount);

    /**
     * Boxed Boolean, so null can be passed as well as true or false.
     */
    void sendEngineStatusUpdate(Boolean isEngineRunning);
}
