/*
 * Maps the dongle's answer to an odometer change request onto the client-facing
 * OdometerChangeStatus and reports it to the clients.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.commons.api.OdometerChangeStatus;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiOdometerChangeResponse;

public class KakiOdometerChangeResponseHandler extends MessageHandler<ProtocolBlockRobinKakiOdometerChangeResponse> {

    private static final String LOG_TAG = KakiOdometerChangeResponseHandler.class.getName();

    public KakiOdometerChangeResponseHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKakiOdometerChangeResponse message) {
        OdometerChangeStatus returnCode;
        // Only OK and DENIED_RESPONSE_DELAYED have direct counterparts. Any other status value
        // falls to the default and is reported as FAILED, so clients only ever see one of these
        // three outcomes.
        switch (message.status) {
            case OK:
                returnCode = OdometerChangeStatus.OK;
                break;
            case DENIED_RESPONSE_DELAYED:
                returnCode = OdometerChangeStatus.DENIED_RESPONSE_DELAYED;
                break;
            default:
                returnCode = OdometerChangeStatus.FAILED;
                break;
        }

        getClientSenderSet().sendOdometerChangeStatus(returnCode);
    }

}
