/*
 * Handles the intent that starts the core, choosing what to do from the controller's current
 * initialization status. When the core has not booted, it registers an intent-based client sender
 * and then sends message code 0 carrying the boot flag and the credentials, device and server
 * settings copied from the intent's extras. When the core has already booted, it sends message
 * codes 3 and then 2 instead of booting again. Any other status is logged and the intent is
 * dropped.
 */
package com.obsatro.business.ubi.core.intent;

import android.content.Intent;
import android.util.Log;

import com.obsatro.business.commons.api.KeyParcelablePair;
import com.obsatro.business.commons.api.KeySerializablePair;
import com.obsatro.business.ubi.commons.api.CoreInitializationStatus;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.IntentClientSender;
import com.obsatro.business.ubi.core.MessageHandler;

public class IntentStartCoreHandler extends MessageHandler<Intent> {

    private static final String LOG_TAG = IntentStartCoreHandler.class.getName();

    public IntentStartCoreHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Intent intent) throws ClientRelevantException {

        Log.i(LOG_TAG, "Got 'StartCore'-Intent...");

        if (coreServiceController.getCoreInitializationStatus() == CoreInitializationStatus.NOT_BOOTED) {

            // The client sender is added before the boot message is sent. Each extra is read by
            // key from the intent. An extra the intent lacks comes back from Android as null and
            // is passed on as that pair's value. The boot flag is the only value set here rather
            // than copied from the intent.
            Log.i(LOG_TAG, "Core not booted - booting it...");

            //Add the initial client sender
            coreServiceController.addClientSender(new IntentClientSender(coreServiceController));

            //Initiate the Core booting - pass arguments with the boot message
            coreServiceController
                .send(0,
                    new KeyParcelablePair("dongleBtDevice", intent.getParcelableExtra(
                        "dongleBtDevice")),
                    new KeySerializablePair("userName", intent.getSerializableExtra("userName")),
                    new KeySerializablePair("password", intent.getSerializableExtra("password")),
                    new KeySerializablePair("apiKey", intent.getSerializableExtra("apiKey")),
                    new KeySerializablePair("customerActivationKey", intent.getSerializableExtra(
                        "customerActivationKey")),
                new KeySerializablePair("com.obsatro.business.ubi.service.CORE_BOOT", true),
                new KeySerializablePair("webfleetMessagingServerHostName", intent
                    .getSerializableExtra("webfleetMessagingServerHostName")),
                new KeySerializablePair("webfleetMessagingServerPort", intent
                    .getSerializableExtra("webfleetMessagingServerPort")),
                new KeySerializablePair("webfleetConnectServerHostName", intent
                    .getSerializableExtra("webfleetConnectServerHostName")),
                new KeySerializablePair("automaticDongleActivation", intent
                    .getSerializableExtra("automaticDongleActivation")));

        } else if (coreServiceController.getCoreInitializationStatus() == CoreInitializationStatus.BOOTED) {
            // Core booted -> (Re-)initiate Wakeup sequence of transceivers:
            Log.i(LOG_TAG, "Core already booted - waking up transceivers...");
            coreServiceController.send(3);
            coreServiceController.send(2);
        } else {
            // This branch covers every status other than NOT_BOOTED and BOOTED, so a repeated
            // start request during a boot that is still running has no effect.
            Log.w(LOG_TAG, "Core is already booting, ignoring intent...");
        }
    }
}
