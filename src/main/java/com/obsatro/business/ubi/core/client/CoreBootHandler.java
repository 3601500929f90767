/*
 * Boots the core from a client Bundle. It validates credentials and server settings, derives a
 * user hash, optionally deletes all files, and sets up the core state. It then checks the dongle
 * Bluetooth device against the stored address, sets up the transceivers, and either resumes an
 * activated dongle or restarts activation by asking the dongle for device info. Each failed check
 * goes through handleCoreBootFailure, which signals the failure and throws, so the rest of
 * onHandle is skipped. The state is saved only if a step reported a change, and a boot that
 * completes ends by sending both outbound queue counts to the client.
 */
package com.obsatro.business.ubi.core.client;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.obsatro.business.commons.tools.StringUtils;
import com.obsatro.business.ubi.commons.api.ActivationStatus;
import com.obsatro.business.ubi.commons.api.DongleVersionInfo;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.commons.test.TestBluetoothDevice;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.core.misc.FirmwareUpdateHelper;
import com.obsatro.business.webfleet.connect.common.WfcCredentials;
import com.obsatro.business.webfleet.connect.common.WfcEndpoint;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

/**
 * Handles the messages of this part of the API.
 */
public class CoreBootHandler extends MessageHandler<Bundle> {
    private static final String LOG_TAG = CoreBootHandler.class.getName();

    public CoreBootHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws Exception {
        // Stored firmware files are deleted before any validation, so even a boot that then fails
        // has already cleared them.
        FirmwareUpdateHelper.deleteAllFirmwareFiles(coreServiceController.getContext().getFilesDir());

        String userName = message.getString("userName");
        String password = message.getString("password");
        String apiKey = message.getString("apiKey");
        String connectServerHostName = message.getString("webfleetConnectServerHostName");
        String messagingServerHostName = message.getString("webfleetMessagingServerHostName");
        // -1 is returned when the key is absent, and that is the value treated below as a missing
        // port.
        int messagingServerPort = message.getInt("webfleetMessagingServerPort", -1);
        // Defaults to false; when true, an unactivated state or a changed Bluetooth address fails
        // the boot instead of being reset.
        boolean initingViaDongle = message.getBoolean("com.obsatro.business.ubi.service.CORE_BOOT");

        boolean coreStateChanged;

        // Each check throws through handleCoreBootFailure, so only the first failing field's error
        // code reaches the caller.
        if (!StringUtils.hasMinMaxLen(1, 50, userName)) {
            handleCoreBootFailure(UbiErrorCode.USERNAME_MISSING_OR_MALFORMED);
        }
        if (!StringUtils.hasMinMaxLen(1, 50, password)) {
            handleCoreBootFailure(UbiErrorCode.PASSWORD_MISSING_OR_MALFORMED);
        }
        if (!StringUtils.hasMinMaxLen(1, 50, apiKey)) {
            handleCoreBootFailure(UbiErrorCode.API_KEY_MISSING_OR_INVALID);
        }
        if (!StringUtils.hasMinMaxLen(1, 255, connectServerHostName)) {
            handleCoreBootFailure(UbiErrorCode.WEBFLEET_CONNECT_SERVER_HOST_NAME_MISSING_OR_INVALID);
        }
        if (!StringUtils.hasMinMaxLen(1, 255, messagingServerHostName)) {
            handleCoreBootFailure(UbiErrorCode.WEBFLEET_MESSAGING_SERVER_HOST_NAME_MISSING_OR_INVALID);
        }
        if (messagingServerPort == -1) {
            handleCoreBootFailure(UbiErrorCode.WEBFLEET_MESSAGING_SERVER_PORT_MISSING_OR_INVALID);
        }

        WfcEndpoint wfmEndpoint = new WfcEndpoint(connectServerHostName);
        InetSocketAddress messagingServerAddress = null;
        try {
            // InetSocketAddress throws IllegalArgumentException for a port outside 0..65535 or a
            // null host, so a port such as 70000 is reported with the port error code.
            messagingServerAddress = new InetSocketAddress(messagingServerHostName, messagingServerPort);
        } catch (Exception e) {
            Log.e(LOG_TAG, "error while creating the WFM endpoint inet socket address", e);
            handleCoreBootFailure(UbiErrorCode.WEBFLEET_MESSAGING_SERVER_PORT_MISSING_OR_INVALID);
        }

        // The hash is MD5 over the lowercased user name, a dot and the password, read as a
        // positive number and printed in hex. toString(16) drops leading zeros, so the text can be
        // shorter than 32 characters.
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] userNamePasswordMd5Hash = md.digest((userName.toLowerCase() + "." + password).getBytes("UTF8"));
        BigInteger bi = new BigInteger(1, userNamePasswordMd5Hash);
        String userNameMd5 = bi.toString(16);

        // The deletion runs before initCoreState, so the state set up next follows the wipe.
        boolean reset = message.getBoolean("resetActivation", false);
        if (reset) {
            Log.i(LOG_TAG, "'reset' was sent, resetting entire environment...");
            coreServiceController.deleteAllFiles();
        }
        // Defaults to true and is only consulted in the not-activated branch below.
        boolean automaticDongleActivation = message.getBoolean("automaticDongleActivation", true);

        // Records whether initCoreState reported a change; the Bluetooth check below may also set
        // this flag, and it alone decides the save at the end.
        coreStateChanged = coreServiceController.initCoreState(userNameMd5, userName);

        // A boot triggered via the dongle is allowed only when the state is already
        // ACCEPTED_BY_DONGLE.
        if (getInternalCoreState().activationState != ActivationStatus.ACCEPTED_BY_DONGLE && initingViaDongle) {
            handleCoreBootFailure(UbiErrorCode.WAKEUP_VIA_DONGLE_FAILED_NOT_YET_ACTIVATED);
        }

        Parcelable dongleBtDevice = message.getParcelable("dongleBtDevice");
        BluetoothDevice btDevice = null;
        // A missing device fails the boot, while a TestBluetoothDevice passes with btDevice left
        // null, and that null is what startDongleTransceiver receives later.
        if (dongleBtDevice == null) {
            handleCoreBootFailure(UbiErrorCode.DONGLE_BT_ADDRESS_MISSING);
        } else if (dongleBtDevice instanceof TestBluetoothDevice) {
            // A test device is not handed to the dongle transceiver.
        } else {
            btDevice = (BluetoothDevice) dongleBtDevice;
            String dongleBtMacAddressViaCoreBoot = btDevice.getAddress();
            String dongleBtMacAddressFromCoreStateViaCoreBoot = getInternalCoreState().btAddressViaClient;
            // A change means either no address is stored yet or a different one is stored; for
            // example, the first boot with a null stored address counts as a change.
            boolean btAddressChanged = dongleBtMacAddressFromCoreStateViaCoreBoot == null || !btDevice.getAddress()
                    .equals(dongleBtMacAddressFromCoreStateViaCoreBoot);

            // A boot from the client resets the core state for a new address and flags it for
            // saving, while a boot via the dongle fails instead.
            if (btAddressChanged) {
                if (initingViaDongle) {
                    handleCoreBootFailure(UbiErrorCode.WAKEUP_VIA_DONGLE_FAILED_BT_ADDRESS_DIFFERS);
                } else {
                    getInternalCoreState().reset();
                    coreStateChanged = true;
                }
                // The new address is recorded after the reset, so it survives in the state that is
                // saved below.
                getInternalCoreState().btAddressViaClient = dongleBtMacAddressViaCoreBoot;
            }
        }

        WfcCredentials wfmCredentials = new WfcCredentials(null,
                userName, password, apiKey);
        // The transceivers are set up with the hash and credentials and the boot is signalled
        // before either branch starts any transceiver.
        coreServiceController.initTransceivers(userNameMd5, wfmCredentials, wfmEndpoint, messagingServerAddress);
        coreServiceController.signalCoreBooted();
        // For an activated dongle, both transceivers start, the server is asked about firmware for
        // the stored dongle version info, and the client is told activation is finished.
        if (getInternalCoreState().activationState == ActivationStatus.ACCEPTED_BY_DONGLE) {
            coreServiceController.startDongleTransceiver(btDevice);
            coreServiceController.startWfmTransceiver();
            DongleVersionInfo dongleVersionInfo = coreServiceController.getInternalCoreState().dongleVersionInfo;
            getWfmSender().sendFirmwareAvailabilityRequest(dongleVersionInfo);
            getClientSenderSet().sendActivationFinished();
        } else {
            // For a dongle that is not activated, both outbound queues are purged and the state is
            // reset before only the dongle transceiver is started and device info is requested.
            coreServiceController.getDongleOutboundQueue().purge();
            coreServiceController.getWfmOutboundQueue().purge();
            coreServiceController.getInternalCoreState().reset();
            coreServiceController.startDongleTransceiver(btDevice);
            if (automaticDongleActivation) {
                coreServiceController.enableAutomaticDongleActivation();
            }
            Log.i(LOG_TAG, "deferring boot phase III, device id missing, requesting device id from dongle...");
            getDongleSender().sendDeviceInfoRequest();
        }

        // Only coreStateChanged decides whether the state is saved; the reset in the not-activated
        // branch does not set it.
        if (coreStateChanged) {
            coreServiceController.saveCoreState();
        }

        // The counts are read after any purge above.
        getClientSenderSet().sendOutboundQueueStatusUpdateDongle(
                coreServiceController.getDongleOutboundQueue().getMessageCount());
        getClientSenderSet().sendOutboundQueueStatusUpdateServer(
                coreServiceController.getWfmOutboundQueue().getMessageCount());
    }

    /**
     * Signals the failed boot to the controller and then throws, so every caller's remaining steps
     * are skipped and the given error code travels with the exception.
     */
    private void handleCoreBootFailure(UbiErrorCode coreBootFailedErrorCode) throws ClientRelevantException {
        coreServiceController.signalCoreBootFailed();
        throw new ClientRelevantException(coreBootFailedErrorCode);
    }

}
