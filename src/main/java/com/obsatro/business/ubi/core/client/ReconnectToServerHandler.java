/*
 * Handles a client request to reconnect to the server by waking the WFM transceiver's receiver;
 * the Bundle is ignored.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class ReconnectToServerHandler extends MessageHandler<Bundle> {

    public ReconnectToServerHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) {
        coreServiceController.getWfmTransceiver().wakeUpReceiver();
    }
}
