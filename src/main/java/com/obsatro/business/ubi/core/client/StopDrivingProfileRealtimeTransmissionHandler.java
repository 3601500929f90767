/*
 * Asks the dongle to stop realtime transmission of the driving profile, passing the client request
 * straight to the dongle sender without reading the Bundle.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class StopDrivingProfileRealtimeTransmissionHandler extends MessageHandler<Bundle> {

    public StopDrivingProfileRealtimeTransmissionHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws ClientRelevantException {
        getDongleSender().sendStopDrivingProfileRealtimeTransmission();
    }
}
