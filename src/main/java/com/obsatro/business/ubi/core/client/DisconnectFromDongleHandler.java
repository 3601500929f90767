/*
 * Handles a client request to drop the dongle connection by closing the controller's dongle
 * transceiver; the Bundle is ignored and errors from close propagate.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class DisconnectFromDongleHandler extends MessageHandler<Bundle> {

    public DisconnectFromDongleHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws Exception {
        coreServiceController.getDongleTransceiver().close();
    }
}
