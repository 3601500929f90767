/*
 * Sets the dongle disconnect-on-idle timeout from the optional long "time" in the client Bundle,
 * which is logged in milliseconds and passed unchanged to the controller.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;
import android.util.Log;

import com.obsatro.business.commons.tools.BundleTool;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/** Handles the messages of this part of the API.*/
public class DongleDisconnectOnIdleTimeoutHandler extends MessageHandler<Bundle> {
    private static final String LOG_TAG = DongleDisconnectOnIdleTimeoutHandler.class.getName();

    public DongleDisconnectOnIdleTimeoutHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws Exception {
        final Long time = new BundleTool(message).getLongOrNull("time");

        // When getLongOrNull yields null, nothing is changed and no error is raised, unlike the
        // odometer handler, which rejects a missing value.
        if (time != null) {
            Log.i(LOG_TAG, "Setting disconnect on idle time out to " + time + " ms.");
            coreServiceController.setDongleDisconnectOnIdleTimeout(time);
        }
    }
}
