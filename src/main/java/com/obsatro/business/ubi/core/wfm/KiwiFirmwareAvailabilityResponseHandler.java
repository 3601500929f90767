/*
 * Relays a firmware availability answer from WFM to the connected clients. A null file id means
 * there is nothing new and is only logged; otherwise the file id, size and readable version are
 * forwarded through the client sender set.
 */
package com.obsatro.business.ubi.core.wfm;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareAvailabilityResponse;

/**
 * handle FIRMWARE_AVAILABILITY_RESPONSE
 */
public class KiwiFirmwareAvailabilityResponseHandler extends
		MessageHandler<ProtocolBlockRobinKiwiFirmwareAvailabilityResponse> {

	private static final String LOG_TAG = KiwiFirmwareAvailabilityResponseHandler.class.getName();

	public KiwiFirmwareAvailabilityResponseHandler(CoreServiceController coreServiceController) {
		super(coreServiceController);
	}

	@Override
	public void onHandle(ProtocolBlockRobinKiwiFirmwareAvailabilityResponse protocolBlock) {
		// A null file id is the only signal for no update; size and version are not checked.
		if (protocolBlock.firmwareFileId == null) {
			Log.i(LOG_TAG, "No new firmware available.");
		} else {
			getClientSenderSet().sendFirmwareUpdateAvailable(protocolBlock.firmwareFileId, protocolBlock.firmwareSize,
					protocolBlock.readableVersion);
		}
	}

}
