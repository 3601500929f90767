package com.obsatro.business.ubi.core.internal;

import android.util.Log;

import com.obsatro.business.commons.api.DongleSession;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Dedicated message handler used for handling all messages related to WFM
 * server connection listener.
 */
public class WfmConnectionHandler extends MessageHandler<InternalMessage<DongleSession>> {

    private static final String TAG = WfmConnectionHandler.class.getName();

    public WfmConnectionHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    protected void onHandle(InternalMessage<DongleSession> message) throws Exception {
        getInternalCoreState().customerActivationKey = message.value.cak;
        coreServiceController.saveCoreState();
        Log.d(TAG, "cak saved to core state");
        
        if (coreServiceController.getAndResetAutomaticDongleActivation()) {
            // in case there was a dongle activation command waiting for the CAK, now send it!
            coreServiceController.send(56);
        }
    }
}
