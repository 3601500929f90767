/*
 * Handles a client request to update firmware: it reads the chosen firmware file id from the
 * request bundle and announces that selection to the WFM side, with no dongle traffic at this
 * step.
 */
package com.obsatro.business.ubi.core.client;

import android.os.Bundle;

import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;

/**
 * This class handles the client request to update the firmware with a selected firmware file.
 * 
 */
public class UpdateFirmwareHandler extends MessageHandler<Bundle> {
    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public UpdateFirmwareHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final Bundle body) throws ClientRelevantException {
        // Bundle.getLong returns 0 for a missing key, so without this check a missing id would go
        // out as file id 0.
        if (!body.containsKey("firmwareFileId")) {
            throw new ClientRelevantException(UbiErrorCode.UPDATE_FIRMWARE_NOT_POSSIBLE_FIRMWARE_FILE_ID_MISSING);
        }
        final long firmwareFileId = body.getLong("firmwareFileId");
        getWfmSender().sendFirmwareFileSelected(firmwareFileId);
    }
}
