/*
 * Handles the intent that starts OBD realtime transmission by sending message code 33 to the core.
 * It sends only when both of two conditions hold: the service was started via START_SERVICE and
 * the core status is BOOTED. In every other case the intent is logged as a warning and ignored,
 * and no state is changed. The intent's extras are not read.
 */
package com.obsatro.business.ubi.core.intent;

import android.content.Intent;
import android.util.Log;

import com.obsatro.business.ubi.commons.api.CoreInitializationStatus;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

public class IntentStartObdRealtimeTransmissionHandler extends MessageHandler<Intent> {

    private static final String LOG_TAG = IntentStartObdRealtimeTransmissionHandler.class.getName();

    public IntentStartObdRealtimeTransmissionHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Intent intent) throws ClientRelevantException {

        Log.i(LOG_TAG, "Got 'StartObdRtTransmission'-Intent...");

        // Both checks must pass. A core that was bound instead of started, or one that is still
        // booting, drops the request.
        if (coreServiceController.getCoreServiceStartedBy() == CoreServiceController.CoreServiceStartedVia.START_SERVICE
                && coreServiceController.getCoreInitializationStatus() == CoreInitializationStatus.BOOTED) {
            coreServiceController.send(33);
        } else {
            Log.w(LOG_TAG, "Received Intent 'com.obsatro.business.ubi.service.CORE_START_OBD_RT_TRANSMISSION' - but ignoring as Core either not started via wakeup or not booted...");
        }
    }
}
