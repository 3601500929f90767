package com.obsatro.business.ubi.core;

import java.io.Serializable;

/**
 * Holder object for all the data that is persisted to the outbound queue.
 * 
 */
public class OutboundMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private OutboundMessageHeader outboundMessageHeader;

    /**
     * Stored and returned as the same array, so changes to it after construction show up in the
     * queued message.
     */
    private byte[] payload;

    /**
     * Default constructor.
     */
    public OutboundMessage() {

    }

    /**
     * Constructor that allows the entire header to be initialized at once
     */
    public OutboundMessage(final String id, final long createdInMs, final Long ttlInMs, final byte[] payload,
            final String binaryProtocolMessageName, final boolean purgeable) {
        this.payload = payload;
        this.outboundMessageHeader = new OutboundMessageHeader(id, createdInMs, ttlInMs, binaryProtocolMessageName,
                purgeable);
    }

    /**
     * @return The contents of the message.
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * @return Details regarding the message.
     */
    public OutboundMessageHeader getOutboundMessageHeader() {
        return outboundMessageHeader;
    }

}
