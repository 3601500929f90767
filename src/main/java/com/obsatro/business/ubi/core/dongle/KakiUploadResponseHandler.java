/*
 * Reacts to the dongle's answer to an upload request. An accepted request starts the download on
 * the client side, and a refusal for missing time sync becomes a ClientRelevantException. Any
 * other status is logged and reported to clients as a general core error.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiUploadResponse;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiUploadRequestStatus;

public class KakiUploadResponseHandler extends MessageHandler<ProtocolBlockRobinKakiUploadResponse> {

    private static final String LOG_TAG = KakiUploadResponseHandler.class.getName();

    public KakiUploadResponseHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKakiUploadResponse message) throws ClientRelevantException {
        if (message.status == ProtocolEnumRobinKakiUploadRequestStatus.OK) {
            getClientSenderSet().sendDownloadFromDongleStarted(message.totalUploadSize);
            // Once a new upload is accepted, any purgeable messages held by the WFM sender are
            // purged. These are the kind that KakiUploadDataHandler sends for each chunk.
            getWfmSender().purgePurgeableMessages();
            Log.i(LOG_TAG, "Total upload size for the next upload of driving data is " + message.totalUploadSize
                    + " bytes...");
        } else if (message.status == ProtocolEnumRobinKakiUploadRequestStatus.DENIED_TIMESYNC_REQUIRED) {
            throw new ClientRelevantException(UbiErrorCode.DOWNLOAD_NOT_POSSIBLE_CLOCK_SYNC_FAILED);
        } else {
            Log.e(LOG_TAG, "Download from dongle not started due to unexpected error");
            // Unlike the time-sync case, no exception leaves the method here; the error is only
            // logged and sent to the clients.
            getClientSenderSet().sendError(UbiErrorCode.GENERAL_ERROR_IN_CORE);
        }
    }

}
