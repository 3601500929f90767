/*
 * Forwards a client request for device status to the dongle through the dongle sender, without
 * reading the Bundle. A ClientRelevantException raised while sending passes to the caller.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class DeviceStatusRequestHandler extends MessageHandler<Bundle> {

    public DeviceStatusRequestHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws ClientRelevantException {
        getDongleSender().sendDeviceStatusRequest();
    }
}
