/*
 * Handles a client request to activate the dongle, based on the activation state in the core
 * state. If the state is NOT_ACTIVATED and a customer activation key is stored, it tells the
 * client that activation has started, marks the state IN_PROGRESS, saves it, and asks the dongle
 * to start activation with that key. If no key is stored, it switches on automatic dongle
 * activation instead. In every other state it reports both start and finish to the client at once.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;
import android.util.Log;

import com.obsatro.business.ubi.commons.api.ActivationStatus;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class ActivationHandler extends MessageHandler<Bundle> {
    private static final String TAG = ActivationHandler.class.getName();

    public ActivationHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    protected void onHandle(Bundle message) throws Exception {
        Log.d(TAG, "verifying activation state");
        if (getInternalCoreState().activationState == ActivationStatus.NOT_ACTIVATED) {
            String cak = getInternalCoreState().customerActivationKey;
            if (cak != null) {
                coreServiceController.getClientSenderSet().sendActivationStart();
                // Once the state is IN_PROGRESS, a second call takes the else branch rather than
                // sending another start request to the dongle.
                getInternalCoreState().activationState = ActivationStatus.IN_PROGRESS;
                coreServiceController.saveCoreState();
                Log.i(TAG, "triggering activation process");
                getDongleSender().sendStartActivationRequest(cak);
            } else {
                // No client message is sent here, so the client hears nothing until a key arrives.
                Log.d(TAG, "waiting for cak ...");
                coreServiceController.enableAutomaticDongleActivation();
            }
        } else {
            coreServiceController.getClientSenderSet().sendActivationStart();
            coreServiceController.getClientSenderSet().sendActivationFinished();
            Log.d(TAG, "no activation needed, already activated or activation in progress");
        }
    }
}
