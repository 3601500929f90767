package com.obsatro.business.ubi.core.wfm;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.MessageRegistryRobinKaki;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiKakiEncapsulationMessage;

/**
 * A Kaki message that the server sends for the dongle: decoded and queued to the dongle as it is.
 */
public class KiwiKakiEncapsulationHandler extends MessageHandler<ProtocolBlockRobinKiwiKakiEncapsulationMessage> {

    public KiwiKakiEncapsulationHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKiwiKakiEncapsulationMessage protocolBlock) throws Exception {
        getDongleSender().pushPersistentMessage(MessageRegistryRobinKaki.INSTANCE.decodeMessage(protocolBlock.kakiMessage));
    }
}
