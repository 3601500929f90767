/*
 * Unpacks a macro message from WFM into the messages it contains and pushes each one back onto the
 * core queue as a KIWI inbound message. Each contained message is then dispatched later, just like
 * a message that arrived on its own.
 */
package com.obsatro.business.ubi.core.wfm;

import com.obsatro.business.ubi.core.BinaryProtocolInboundMessage;
import com.obsatro.business.ubi.core.CoreConstants;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiMacroMessage;

public class KiwiMacroMessageHandler extends MessageHandler<ProtocolBlockRobinKiwiMacroMessage> {

    public KiwiMacroMessageHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKiwiMacroMessage protocolBlock) throws Exception {
        // The list order is kept when pushing; an empty list queues nothing.
        for(byte[] contained : protocolBlock.messageList) {
            BinaryProtocolInboundMessage message = new BinaryProtocolInboundMessage(CoreConstants.MessageType.KIWI, contained);
            coreServiceController.getCoreQueue().push(message);
        }
    }
}
