/*
 * Relays the Kiba payload carried in a dongle message to the WFM sender unchanged; the handler
 * neither reads nor stores it.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiKibaEncapsulationMessage;

/**
 * Encapsulation message to the Server
 * 
 */
public class KakiKibaEncapsulationHandler extends MessageHandler<ProtocolBlockRobinKakiKibaEncapsulationMessage> {

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiKibaEncapsulationHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiKibaEncapsulationMessage body) {
        // The payload is not checked, so whatever the dongle sent, including null, is forwarded as
        // is.
        getWfmSender().sendEncapsulationMessage(body.kibaMessage);
    }

}
