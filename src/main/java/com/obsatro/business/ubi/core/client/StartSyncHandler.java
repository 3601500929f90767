/*
 * Starts a download from the dongle, choosing the first request from the controller's endpoint
 * connection status; the Bundle is not read.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;
import android.util.Log;

import com.obsatro.business.ubi.commons.api.EndpointConnectedStatus;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class StartSyncHandler extends MessageHandler<Bundle> {
    private static final String LOG_TAG = StartSyncHandler.class.getName();

    public StartSyncHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws ClientRelevantException {
        Log.i(LOG_TAG, "Starting download from dongle...");

        // Only the DUAL status leads to a clock sync request, sent with a null reason and 0 as the
        // second argument.
        if (coreServiceController.getEndpointConnectedStatus() == EndpointConnectedStatus.DUAL) {
            // Both endpoints connected: start with a clock sync request
            getDongleSender().sendClockSyncRequest(null, 0);
        } else {
            // In any other status, the download starts directly with an upload request with
            // argument 0 and no clock sync.
            getDongleSender().sendUploadRequest(0);
        }
    }
}
