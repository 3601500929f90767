/*
 * Handles a features select message from WFM by only logging how many features it lists as
 * enabled. No feature state is changed here.
 */
package com.obsatro.business.ubi.core.wfm;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFeaturesSelect;

/**
 * handle FEATURES_SELECT messages from WFM
 */
public class KiwiFeaturesSelectHandler extends MessageHandler<ProtocolBlockRobinKiwiFeaturesSelect> {

    private static final String LOG_TAG = KiwiFeaturesSelectHandler.class.getName();

    public KiwiFeaturesSelectHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKiwiFeaturesSelect protocolBlock) {
        // Expects enabledFeatures to be non-null, since its size is read without a check.
        Log.i(LOG_TAG, "WFM wants us to enable " + protocolBlock.enabledFeatures.size() + " features");
    }
}
