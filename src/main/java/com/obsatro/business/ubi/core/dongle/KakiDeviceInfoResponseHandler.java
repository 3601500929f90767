/*
 * Stores what the dongle reports about itself in the internal core state: the Bluetooth addresses
 * of dongle and smartphone as seen by the dongle, a fresh copy of the version info, the VIN and
 * the MUID. It then persists that state, starts the WFM transceiver and sends the updated core
 * state to clients. The version info stored here is what the activation finished handler later
 * requires before it accepts an activation.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.CoreState;
import com.obsatro.business.ubi.commons.api.DongleVersionInfo;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiDeviceInfoResponse;

/**
 * This message receives dongle specific information (versions, addresses, identifier
 * /VIN/MUID).
 * 
 */
public class KakiDeviceInfoResponseHandler extends MessageHandler<ProtocolBlockRobinKakiDeviceInfoResponse> {

    private static final String TAG = KakiDeviceInfoResponseHandler.class.getName();

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiDeviceInfoResponseHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiDeviceInfoResponse message) {
        Log.d(TAG, "processing " + message.getClass().getSimpleName());
        final CoreState coreState = coreServiceController.getInternalCoreState();
        coreState.btAddressDongleViaDongle = message.btAddressDongle;
        coreState.btAddressSmartphoneViaDongle = message.btAddressSmartphone;
        // A new DongleVersionInfo replaces any earlier one and is filled field by field from the
        // message, so core state does not share the message's version object.
        coreState.dongleVersionInfo = new DongleVersionInfo();
        coreState.dongleVersionInfo.hardwareVersion = message.dongleVersionInfo.hardwareVersion;
        coreState.dongleVersionInfo.loaderMajorVersion = message.dongleVersionInfo.loaderMajorVersion;
        coreState.dongleVersionInfo.loaderMinorVersion = message.dongleVersionInfo.loaderMinorVersion;
        coreState.dongleVersionInfo.loaderBuild = message.dongleVersionInfo.loaderBuild;
        coreState.dongleVersionInfo.applicationBuild = message.dongleVersionInfo.applicationBuild;
        coreState.dongleVersionInfo.applicationMajorVersion = message.dongleVersionInfo.applicationMajorVersion;
        coreState.dongleVersionInfo.applicationMinorVersion = message.dongleVersionInfo.applicationMinorVersion;
        coreState.vin = message.vin;
        coreState.muid = message.muid;
        // The state is saved before the transceiver starts and before clients are notified, so the
        // persisted state already holds these values.
        coreServiceController.saveCoreState();

        coreServiceController.startWfmTransceiver();

        getClientSenderSet().sendCoreState();
    }

}
