/*
 * Passes the Kiba message carried in a WFM block on to the dongle unchanged. The handler keeps no
 * state and does no checks of its own.
 */
package com.obsatro.business.ubi.core.wfm;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiKibaEncapsulationMessage;

public class KiwiKibaEncapsulationHandler extends MessageHandler<ProtocolBlockRobinKiwiKibaEncapsulationMessage> {

    public KiwiKibaEncapsulationHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKiwiKibaEncapsulationMessage protocolBlock) {
        getDongleSender().sendEncapsulationMessage(protocolBlock.kibaMessage);
    }
}
