/*
 * InboundMessage whose payload is a raw byte array, handed unchanged to the superclass.
 */
package com.obsatro.business.ubi.core;

public class BinaryProtocolInboundMessage extends InboundMessage<byte[]> {
    public BinaryProtocolInboundMessage(CoreConstants.MessageType messageTypeArg, byte[] dataArg) {
        super(messageTypeArg, dataArg);
    }
}
