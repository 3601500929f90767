/*
 * Interprets the dongle's clock sync result in one of two flows, chosen by the message's refid.
 * Refid 1 is the device setup sync: a done or synchronized result is reported to clients, and
 * anything else becomes a client-relevant error. Any other refid is handled only while the dongle
 * endpoint is connected, either dongle only or dual. There, success tells clients and starts the
 * upload from the dongle, while a failure becomes a reason prompt, a download failure notice or an
 * error.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.EndpointConnectedStatus;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiClockSynchronizationResponse;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiClockSyncResult;

/**
 * Handles {@link ProtocolBlockRobinKakiClockSynchronizationResponse}.
 * 
 */
public class KakiClockSyncResponseHandler extends
    MessageHandler<ProtocolBlockRobinKakiClockSynchronizationResponse> {

    private static final String LOG_TAG = KakiClockSyncResponseHandler.class.getName();

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiClockSyncResponseHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiClockSynchronizationResponse body)
        throws ClientRelevantException {
        final ProtocolEnumRobinKakiClockSyncResult syncResult = body.result;
        Log.i(LOG_TAG, "got clock sync result '" + syncResult + "' from dongle");
        // Both flows treat exactly MAJOR_SYNC_DONE, MINOR_SYNC_DONE and SYNCHRONIZED as success,
        // and every other result as a failure.
        if (body.refid.intValue() == 1) {
            // case: USER_INITIATED_CLOCK_SYNC (device setup)
            if (syncResult == ProtocolEnumRobinKakiClockSyncResult.MAJOR_SYNC_DONE
                    || syncResult == ProtocolEnumRobinKakiClockSyncResult.MINOR_SYNC_DONE
                    || syncResult == ProtocolEnumRobinKakiClockSyncResult.SYNCHRONIZED) {
                getClientSenderSet().sendClockSyncForDeviceSetupSuccesful();
            } else {
                // The failure leaves onHandle as an exception, whereas most failures in the
                // download flow are sent to clients directly.
                throw new ClientRelevantException(UbiErrorCode.USER_INITIATED_CLOCK_SYNC_FAILED);
            }
        } else {
            final EndpointConnectedStatus status = coreServiceController.getEndpointConnectedStatus();
            // With any other endpoint status, a refid other than 1 is ignored and nothing is sent.
            if (status == EndpointConnectedStatus.DONGLE_ONLY || status == EndpointConnectedStatus.DUAL) {
                // case: download
                // did the clock sync happen? If so, then initiate the upload...
                if (syncResult == ProtocolEnumRobinKakiClockSyncResult.MAJOR_SYNC_DONE
                        || syncResult == ProtocolEnumRobinKakiClockSyncResult.MINOR_SYNC_DONE
                        || syncResult == ProtocolEnumRobinKakiClockSyncResult.SYNCHRONIZED) {
                    getClientSenderSet().sendClockSyncForDownloadSuccesful();
                    // The upload request goes to the dongle only after a successful sync, and
                    // always with 0 as its argument.
                    getDongleSender().sendUploadRequest(0);
                } else {
                    // Asking the user for a reason happens only on a dual connection; with dongle
                    // only, the same DENIED_REASON_NEEDED result falls through to the exception
                    // below.
                    if (status == EndpointConnectedStatus.DUAL &&
                            syncResult == ProtocolEnumRobinKakiClockSyncResult.DENIED_REASON_NEEDED) {
                        getClientSenderSet().sendClockSyncReasonForDownloadRequired();
                    } else if (syncResult == ProtocolEnumRobinKakiClockSyncResult.DENIED_RESPONSE_DELAYED) {
                        getClientSenderSet().sendDownloadFromDongleFailed();
                        Log.e(LOG_TAG, "Download failed because of clock sync delays (bad backend state)!");
                    } else {
                        // For example, DENIED_REASON_NEEDED on DONGLE_ONLY yields the
                        // dual-connection-required code, while an unlisted failure on DUAL yields
                        // the plain clock-sync-failed code.
                        throw new ClientRelevantException(
                            status == EndpointConnectedStatus.DONGLE_ONLY
                                ? UbiErrorCode.DOWNLOAD_NOT_POSSIBLE_CLOCK_SYNC_VIA_DUAL_CONNECTION_REQUIRED
                                : UbiErrorCode.DOWNLOAD_NOT_POSSIBLE_CLOCK_SYNC_FAILED);
                    }
                }
            }
        }
    }
}
