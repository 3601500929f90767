package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.UbiErrorCode;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiAuthorizationStatus;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiAuthorizationStatus;

/**
 * The dongle tells whether it authorizes this smartphone; a refusal is reported to the client.
 */
public class KakiAuthorizationStatusHandler extends MessageHandler<ProtocolBlockRobinKakiAuthorizationStatus> {

    private static final String LOG_TAG = KakiAuthorizationStatusHandler.class.getName();

    public KakiAuthorizationStatusHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiAuthorizationStatus body) {
        Log.i(LOG_TAG, "authorization status from dongle: " + body.authorizationStatus);
        if (body.authorizationStatus != ProtocolEnumRobinKakiAuthorizationStatus.ACCEPTED) {
            getClientSenderSet().sendError(UbiErrorCode.CONNECTION_FINALLY_FAILED_AUTHENTICATION_FAILURE,
                    "dongle authorization status " + body.authorizationStatus);
        }
    }
}
