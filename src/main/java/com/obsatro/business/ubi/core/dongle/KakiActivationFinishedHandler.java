/*
 * Acts on the dongle's report about activation. Success needs both the activated flag and dongle
 * version info already stored in core state, which the device info handler sets. On success the
 * activation is marked as accepted, clients are told, and WFM is asked whether firmware is
 * available for that version. Any other case sends a final activation error to clients and resets
 * core state.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.ActivationStatus;
import com.obsatro.business.ubi.commons.api.DongleVersionInfo;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiActivationFinished;

/**
 * This message indicates whether USDK activation from the Dongle's perspective was successful or not.
 * 
 */
public class KakiActivationFinishedHandler extends MessageHandler<ProtocolBlockRobinKakiActivationFinished> {

    private static final String LOG_TAG = KakiActivationFinishedHandler.class.getName();

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiActivationFinishedHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiActivationFinished body) {
        final DongleVersionInfo versionInfo = coreServiceController.getInternalCoreState().dongleVersionInfo;
        if (body.isActivated && versionInfo != null) {
            Log.i(LOG_TAG, "activation on dongle successful");
            getInternalCoreState().activationState = ActivationStatus.ACCEPTED_BY_DONGLE;
            getClientSenderSet().sendActivationFinished();
            // Uses the stored version info, which this branch only reaches when it is non-null.
            getWfmSender().sendFirmwareAvailabilityRequest(versionInfo);
        } else {
            Log.e(LOG_TAG, "activation on dongle failed (" + (versionInfo == null ?
                "dongle version info missing, activation might have been delayed..." : "dongle sent FAILED") + ")");
            getClientSenderSet().sendError(UbiErrorCode.ACTIVATION_FINALLY_FAILED_ON_DONGLE);
            coreServiceController.getInternalCoreState().reset();
        }
        // Runs after both branches, so either the accepted status or the freshly reset state is
        // persisted.
        coreServiceController.saveCoreState();
    }
}
