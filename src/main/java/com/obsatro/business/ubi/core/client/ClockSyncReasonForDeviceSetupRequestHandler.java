/*
 * Forwards a client clock-sync request to the dongle using the int "reason" from the Bundle, with
 * 1 as the second argument where the download variant passes 0; a missing reason throws
 * CLOCK_SYNC_REASON_MISSING.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * Handles the messages of this part of the API.
 */
public class ClockSyncReasonForDeviceSetupRequestHandler extends MessageHandler<Bundle> {

    public ClockSyncReasonForDeviceSetupRequestHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(Bundle message) throws ClientRelevantException {
        // containsKey is checked first because Bundle.getInt returns 0 for an absent key, which
        // would look the same as a real reason of 0.
        if (!message.containsKey("reason")) {
            throw new ClientRelevantException(UbiErrorCode.CLOCK_SYNC_REASON_MISSING);
        }
        int reason = message.getInt("reason");
        getDongleSender().sendClockSyncRequest(reason, 1);
    }
}
