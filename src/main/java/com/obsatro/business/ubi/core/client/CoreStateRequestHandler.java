/*
 * Answers a client request for the core state by having the controller's client sender set send
 * it; nothing is read from the incoming Bundle.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class CoreStateRequestHandler extends MessageHandler<Bundle> {

    public CoreStateRequestHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws Exception {
        coreServiceController.getClientSenderSet().sendCoreState();
    }
}
