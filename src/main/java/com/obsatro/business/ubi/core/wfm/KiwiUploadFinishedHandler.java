/*
 * Stores the time from an upload-finished block as the last UBI data time, saves the core state,
 * then tells the clients that the upload to the server finished at that time.
 */
package com.obsatro.business.ubi.core.wfm;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiUploadFinished;

public class KiwiUploadFinishedHandler extends MessageHandler<ProtocolBlockRobinKiwiUploadFinished> {

    public KiwiUploadFinishedHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKiwiUploadFinished protocolBlock) {
        long newTime = protocolBlock.time.getTime();
        getInternalCoreState().lastUbiDataTime = newTime;
        // The state is saved before clients are notified, so they hear of the new time only once
        // it is stored.
        coreServiceController.saveCoreState();

        getClientSenderSet().sendUploadToServerFinished(newTime);
    }
}
