/*
 * Forwards a client request for OBD diagnostic trouble codes to the dongle through the dongle
 * sender; the Bundle carries no parameters that are read.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class ObdDtcRequestHandler extends MessageHandler<Bundle> {

    public ObdDtcRequestHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws ClientRelevantException {
        getDongleSender().sendObdDtcRequest();
    }
}
