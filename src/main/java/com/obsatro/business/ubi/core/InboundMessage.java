/*
 * Pairs a message type with a payload of type T; only the constructor sets them, and the payload
 * has no setter.
 */
package com.obsatro.business.ubi.core;

public abstract class InboundMessage<T> {
    public final CoreConstants.MessageType messageType;
    private T payload;

    public InboundMessage(CoreConstants.MessageType messageType, T payload) {
        this.payload = payload;
        this.messageType = messageType;
    }

    public T getPayload() {
        return payload;
    }
}
