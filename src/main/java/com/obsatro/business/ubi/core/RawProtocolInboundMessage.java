package com.obsatro.business.ubi.core;

/**
 * Message format specialization for messages which are handled in a raw protocol. 
 */
public class RawProtocolInboundMessage extends InboundMessage<byte[]> {

    /**
     * @param messageType
     *            message type (UBI layer)
     * @param data
     *            raw message data
     */
    public RawProtocolInboundMessage(CoreConstants.MessageType messageType, byte[] data) {
        // The byte array is passed to InboundMessage as this message's payload.
        super(messageType, data);
    }

}
