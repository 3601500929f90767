/*
 * Unpacks a Kaki macro message by pushing each of its byte arrays back onto the core queue as its
 * own inbound message of type KAKI. The bundled messages are queued one by one in list order, and
 * an empty list queues nothing.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.BinaryProtocolInboundMessage;
import com.obsatro.business.ubi.core.CoreConstants;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiMacroMessage;

public class KakiMacroMessageHandler extends MessageHandler<ProtocolBlockRobinKakiMacroMessage> {

    public KakiMacroMessageHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKakiMacroMessage message) throws Exception {
        for (byte[] messageBytes : message.messageList) {
            coreServiceController.getCoreQueue().push(new BinaryProtocolInboundMessage(CoreConstants.MessageType.KAKI, messageBytes));
        }
    }

}
