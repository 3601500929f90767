/*
 * Turns an OBD trouble-code response from the dongle into a list of code strings and forwards it
 * to the clients.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdDtcResponse;

import java.util.ArrayList;

public class KakiObdDtcResponseHandler extends MessageHandler<ProtocolBlockRobinKakiObdDtcResponse> {

    public KakiObdDtcResponseHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKakiObdDtcResponse message) {
        // A fresh list is always sent, so clients get an empty list rather than null when the
        // mode-3 list is null or empty.
        ArrayList<String> dtcList = new ArrayList<String>();
        if (message.dtcListMode3 != null && message.dtcListMode3.size() > 0) {
            dtcList.addAll(message.dtcListMode3);
        }

        getClientSenderSet().sendObdDtcList(dtcList);
    }

}
