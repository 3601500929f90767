/*
 * Takes a GCM registration token and sender id from the client and forwards them to the server
 * only when the token differs from the one held in the core state. Both values must have text,
 * otherwise GCM_DATA_MISSING is thrown before anything is compared. After a send, the new token is
 * written into the core state and saved, so a later repeat of the same token is only logged.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;
import android.util.Log;

import com.obsatro.business.commons.tools.StringUtils;
import com.obsatro.business.ubi.commons.api.CoreState;
import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

public class GcmRegistrationTokenHandler extends MessageHandler<Bundle> {
    private static final String LOG_TAG = GcmRegistrationTokenHandler.class.getName();

    public GcmRegistrationTokenHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws ClientRelevantException {
        CoreState coreStateFromCore = coreServiceController.getInternalCoreState();
        String existingGcmRegistrationToken = coreStateFromCore.gcmRegistrationId;
        String gcmRegistrationToken = message.getString("token");
        String gcmSenderId = message.getString("senderId");
        if (!StringUtils.hasText(gcmSenderId) || !StringUtils.hasText(gcmRegistrationToken)) {
            throw new ClientRelevantException(UbiErrorCode.GCM_DATA_MISSING);
        }

        // A null stored token counts as new, so the first token ever received is always sent.
        if (existingGcmRegistrationToken != null && existingGcmRegistrationToken.equals(gcmRegistrationToken)) {
            Log.i(LOG_TAG, "Got same GCM registration id '" + coreStateFromCore.gcmRegistrationId
                    + "' again, don't send it to WFM");
        } else {
            Log.i(LOG_TAG, "Got new GCM registration id '" + coreStateFromCore.gcmRegistrationId + "'");

            // The previous token is sent together with the new one and is null when none was
            // stored yet.
            coreServiceController.getWfmSender().sendGcmRegistration(gcmSenderId, existingGcmRegistrationToken,
                    gcmRegistrationToken);
            Log.i(LOG_TAG, "Sent new GCM registration id '" + coreStateFromCore.gcmRegistrationId + "' to WFM");

            // The state is updated only after the send returns, so if sending throws, the old
            // token stays and the same token is sent again next time.
            coreStateFromCore.gcmRegistrationId = gcmRegistrationToken;
            coreServiceController.saveCoreState();
        }

    }

}
