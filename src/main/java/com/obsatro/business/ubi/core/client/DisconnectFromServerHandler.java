/*
 * Handles a client request to drop the server connection by disconnecting the controller's WFM
 * transceiver; the Bundle is ignored and errors propagate.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class DisconnectFromServerHandler extends MessageHandler<Bundle> {

    public DisconnectFromServerHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws Exception {
        coreServiceController.getWfmTransceiver().disconnect();
    }
}
