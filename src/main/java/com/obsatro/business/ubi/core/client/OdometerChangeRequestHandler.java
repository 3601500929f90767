/*
 * Forwards a client request to change the odometer to the dongle, using the long "odometer" from
 * the Bundle.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.commons.tools.BundleTool;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class OdometerChangeRequestHandler extends MessageHandler<Bundle> {

    public OdometerChangeRequestHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws ClientRelevantException {
        final Long newOdometerValue = new BundleTool(message).getLongOrNull("odometer");

        // A null from getLongOrNull is rejected with ODOMETER_MISSING_OR_MALFORMED, so the dongle
        // is never sent an absent value.
        if (newOdometerValue == null) {
            throw new ClientRelevantException(UbiErrorCode.ODOMETER_MISSING_OR_MALFORMED);
        }

        getDongleSender().sendOdometerChangeRequest(newOdometerValue);
    }
}
