/*
 * Answers a features request from WFM by logging it and having the WFM sender, inherited from
 * MessageHandler, send this side's feature announcement. The contents of the request block are not
 * read, and the handler keeps no state between messages.
 */
package com.obsatro.business.ubi.core.wfm;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFeaturesRequest;

/**
 * handle FEATURES_REQUEST messages from WFM
 */
public class KiwiFeaturesRequestHandler extends MessageHandler<ProtocolBlockRobinKiwiFeaturesRequest> {

    private static final String LOG_TAG = KiwiFeaturesRequestHandler.class.getName();

    /**
     * The controller is handed to MessageHandler, which supplies the senders used below.
     */
    public KiwiFeaturesRequestHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKiwiFeaturesRequest protocolBlock) {
        Log.i(LOG_TAG, "WFM wants us send our features");

        getWfmSender().sendFeatureAnnouncement();
    }
}
