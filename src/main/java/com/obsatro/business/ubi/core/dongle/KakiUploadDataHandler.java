/*
 * Handles one chunk of driving data uploaded by the dongle. The embedded message is passed to the
 * WFM sender as a purgeable message, and the chunk size is reported to the clients as download
 * progress.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiUploadData;

public class KakiUploadDataHandler extends MessageHandler<ProtocolBlockRobinKakiUploadData> {

    private static final String LOG_TAG = KakiUploadDataHandler.class.getName();

    public KakiUploadDataHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKakiUploadData message) {
        getWfmSender().sendPurgeableEncapsulationMessage(message.kibaMessage);
        // The value sent is this chunk's size alone, not a running total across chunks.
        getClientSenderSet().sendDownloadFromDongleProgress(message.uploadSize);
        Log.i(LOG_TAG, "Current chunk of driving data is " + message.uploadSize + " bytes...");
    }

}
