/*
 * Builds request blocks of the Kaki dongle protocol and hands each one to the queueing methods
 * inherited from OutboundMessageSender, which this class sets up with the KAKI message type. Each
 * send method creates a fresh block, fills its fields from its arguments or from fixed values, and
 * pushes it once. Activation, device info, Kiba encapsulation, firmware fragments and installs,
 * and the engine-status start and stop go through pushPersistentMessage. Status, DTC, odometer,
 * clock sync, upload and the OBD and driving-profile stream start and stop requests go through
 * pushTransientMessage. No state is kept between calls apart from the controller reference.
 */
package com.obsatro.business.ubi.core;

import android.os.Build;

import com.obsatro.business.commons.tools.IdGenerator;
import com.obsatro.business.ubi.commons.api.AppVersionInfo;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiActivationStartRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiClockSynchronizationRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiDeviceInfoRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiDeviceStatusRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiEngineStatusUpdateStart;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiEngineStatusUpdateStop;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateFragment;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiKibaEncapsulationMessage;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdDtcRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdRTDataEndRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdRTDataStartRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiOdometerChangeRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiProfileStreamStartRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiProfileStreamStopRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiUploadRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiHistogramIndicatorType;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiScalarIndicatorType;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiSmartphoneOsType;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiSmartphoneVersionInfo;

import java.util.HashSet;

public class DongleSender extends OutboundMessageSender {
    /**
     * Read only by sendStartActivationRequest, which takes the app version details from it.
     */
    private final CoreServiceController coreServiceController;

    public DongleSender(IdGenerator idGenerator, OutboundQueue queue, String appInstance, CoreServiceController coreServiceController) {
        super(idGenerator, queue, CoreConstants.MessageType.KAKI, appInstance);
        this.coreServiceController = coreServiceController;
    }

    public void sendDeviceInfoRequest() {
        ProtocolBlockRobinKakiDeviceInfoRequest request = new ProtocolBlockRobinKakiDeviceInfoRequest();
        pushPersistentMessage(request);
    }

    /**
     * The activation key is passed on unchanged, so a null activationCode yields a request with a
     * null key.
     */
    public void sendStartActivationRequest(String activationCode) {
        ProtocolBlockRobinKakiActivationStartRequest request = new ProtocolBlockRobinKakiActivationStartRequest();

        coreServiceController.getInternalCoreState();
        request.smartphoneVersionInfo = new ProtocolStructRobinKakiSmartphoneVersionInfo();
        AppVersionInfo appVersionInfo = coreServiceController.getAppVersionInfo();
        // App and OS version strings are limited to 50 characters each; a 60-character version
        // string keeps only its first 50 characters.
        request.smartphoneVersionInfo.appVersion = cutOffAfter(50, appVersionInfo.version);
        // The version code is copied without any limit, unlike the two strings around it.
        request.smartphoneVersionInfo.appVersionCode = appVersionInfo.versionCode;
        request.smartphoneVersionInfo.osType = ProtocolEnumRobinKakiSmartphoneOsType.ANDROID;
        request.smartphoneVersionInfo.osVersion = cutOffAfter(50, Build.VERSION.RELEASE);

        request.activationKey = activationCode;

        pushPersistentMessage(request);
    }

    /**
     * Keeps the first length characters when input is longer, and otherwise returns input itself;
     * a null input throws NullPointerException at input.length().
     */
    private String cutOffAfter(int length, String input) {
        if (input.length() > length) {
            return input.substring(0, length);
        }
        return input;
    }

    public void sendDeviceStatusRequest() {
        ProtocolBlockRobinKakiDeviceStatusRequest request = new ProtocolBlockRobinKakiDeviceStatusRequest();
        pushTransientMessage(request);
    }

    public void sendObdDtcRequest() {
        ProtocolBlockRobinKakiObdDtcRequest request = new ProtocolBlockRobinKakiObdDtcRequest();
        pushTransientMessage(request);
    }

    /**
     * The boxed reading is assigned as is, so a null argument leaves the odometer field null
     * rather than failing here.
     */
    public void sendOdometerChangeRequest(Long odometerReading) {
        ProtocolBlockRobinKakiOdometerChangeRequest request = new ProtocolBlockRobinKakiOdometerChangeRequest();
        request.odometer = odometerReading;
        pushTransientMessage(request);
    }

    /**
     * The array is stored by reference, so changing it before the queue serializes the block
     * changes what gets sent.
     */
    public void sendEncapsulationMessage(byte[] kibaMessage) {
        ProtocolBlockRobinKakiKibaEncapsulationMessage request = new ProtocolBlockRobinKakiKibaEncapsulationMessage();
        request.kibaMessage = kibaMessage;
        pushPersistentMessage(request);
    }

    /**
     * offset becomes the fragment's start position and size the whole firmware size, not the
     * fragment length; srcBuffer is sent as the fragment by reference, so callers passing a reused
     * buffer must not overwrite it before it is serialized.
     */
    public void sendFirmwareUpdateFragment(byte[] srcBuffer, int size, Long firmwareUpdateId, int offset) {
        ProtocolBlockRobinKakiFirmwareUpdateFragment request = new ProtocolBlockRobinKakiFirmwareUpdateFragment();
        request.fragmentStartPosition = offset;
        request.firmwareSize = size;
        request.firmwareUpdateId = firmwareUpdateId;
        request.fragment = srcBuffer;
        pushPersistentMessage(request);
    }

    /**
     * Both ids are boxed and passed through unchecked, so nulls reach the request block unchanged.
     */
    public void sendFirmwareInstallRequest(Long firmwareUpdateId, Integer refId) {
        ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest request = new ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest();
        request.firmwareUpdateId = firmwareUpdateId;
        request.refid = refId;
        pushPersistentMessage(request);
    }

    /**
     * reason and refid come straight from the caller; unlike the OBD and profile stream starts,
     * nothing here is fixed.
     */
    public void sendClockSyncRequest(Integer reason, Integer refid) {
        ProtocolBlockRobinKakiClockSynchronizationRequest request = new ProtocolBlockRobinKakiClockSynchronizationRequest();
        request.reason = reason;
        request.refid = refid;
        pushTransientMessage(request);
    }

    public void sendUploadRequest(Integer refid) {
        ProtocolBlockRobinKakiUploadRequest request = new ProtocolBlockRobinKakiUploadRequest();
        request.refid = refid;
        pushTransientMessage(request);
    }

    public void sendStartObdRealtimeTransmission() {
        ProtocolBlockRobinKakiObdRTDataStartRequest request = new ProtocolBlockRobinKakiObdRTDataStartRequest();
        // The interval is fixed for every OBD realtime start; callers cannot choose it.
        request.interval = 200;
        pushTransientMessage(request);
    }

    public void sendStopObdRealtimeTransmission() {
        ProtocolBlockRobinKakiObdRTDataEndRequest request = new ProtocolBlockRobinKakiObdRTDataEndRequest();
        pushTransientMessage(request);
    }

    /**
     * Asks for eight histogram kinds and four scalar kinds at a fixed interval of 500; the sets
     * are HashSets, so the block gets them in no set order and an added duplicate would count
     * once.
     */
    public void sendStartDrivingProfileRealtimeTransmission() {
        ProtocolBlockRobinKakiProfileStreamStartRequest request = new ProtocolBlockRobinKakiProfileStreamStartRequest();
        request.histograms = new HashSet<>();
        request.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ACCEL_BRAKE);
        request.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ACCEL_CORNERING_LEFT);
        request.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ACCEL_CORNERING_RIGHT);
        request.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ACCEL_SPEEDUP);
        request.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.DRIVINGTIME_BY_SPEED);
        request.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ENGINE_LOAD);
        request.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ENGINE_RPM);
        request.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.MILEAGE_BY_SPEED);

        request.scalars = new HashSet<>();
        request.scalars.add(ProtocolEnumRobinKakiScalarIndicatorType.DRIVINGTIME);
        request.scalars.add(ProtocolEnumRobinKakiScalarIndicatorType.IDLETIME);
        request.scalars.add(ProtocolEnumRobinKakiScalarIndicatorType.MAXSPEED);
        request.scalars.add(ProtocolEnumRobinKakiScalarIndicatorType.MILEAGE);

        request.interval = 500;
        pushTransientMessage(request);
    }

    public void sendStopDrivingProfileRealtimeTransmission() {
        ProtocolBlockRobinKakiProfileStreamStopRequest request = new ProtocolBlockRobinKakiProfileStreamStopRequest();
        pushTransientMessage(request);
    }

    public void sendStartEngineStatusUpdateTransmission() {
        ProtocolBlockRobinKakiEngineStatusUpdateStart request = new ProtocolBlockRobinKakiEngineStatusUpdateStart();
        // Every engine-status start carries this same fixed refid, while the install, clock-sync
        // and upload requests take theirs from the caller.
        request.refid = 0x07b9;
        pushPersistentMessage(request);
    }

    /**
     * The stop request has no fields, and like its start counterpart it goes through the
     * persistent queue rather than the transient one used by the other stream stops.
     */
    public void sendStopEngineStatusUpdateTransmission() {
        ProtocolBlockRobinKakiEngineStatusUpdateStop request = new ProtocolBlockRobinKakiEngineStatusUpdateStop();
        pushPersistentMessage(request);
    }
}
