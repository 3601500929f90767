package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * This class handles the client request to stop the OBD realtime transmission.
 * 
 */
public class StopObdRealtimeTransmissionHandler extends MessageHandler<Bundle> {

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public StopObdRealtimeTransmissionHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final Bundle body) throws ClientRelevantException {
        // The body is never read, so any bundle, even an empty one, simply triggers the stop
        // request to the dongle.
        getDongleSender().sendStopObdRealtimeTransmission();
    }
}
