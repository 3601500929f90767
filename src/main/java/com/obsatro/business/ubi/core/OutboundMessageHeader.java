package com.obsatro.business.ubi.core;

import com.obsatro.business.commons.api.Identifiable;

import java.io.Serializable;

/**
 * Holder object for all the header data that is persisted to the outbound queue.
 * 
 */
public class OutboundMessageHeader implements Serializable, Identifiable {
    private static final long serialVersionUID = 1L;

    /**
     * Also used as the message file name, with the header file name derived from it.
     */
    private String id;

    private long createdInMs;

    private Long ttlInMs;

    private String binaryProtocolMessageName;

    private boolean purgeable;

    /**
     * Default constructor.
     */
    public OutboundMessageHeader() {

    }

    /**
     * Constructor that allows the entire header to be initialized at once
     */
    public OutboundMessageHeader(final String id, final long createdInMs, final Long ttlInMs,
            final String binaryProtocolMessageName, final boolean purgeable) {
        this.id = id;
        this.createdInMs = createdInMs;
        this.ttlInMs = ttlInMs;
        this.binaryProtocolMessageName = binaryProtocolMessageName;
        this.purgeable = purgeable;
    }

    /**
     * @return The unique identifier of the message.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * The payload and header files share the id as a prefix. For example, id X gives files X and
     * X.header.
     */
    public String getMessageFileName() {
        return id;
    }

    public String getMessageHeaderFileName() {
        return id + ".header";
    }

    /**
     * @return The time to live of this object, or null if no time to live was assigned.
     */
    public Long getTtl() {
        return ttlInMs;
    }

    /**
     * @return The time at which this message was created.
     */
    public long getCreated() {
        return createdInMs;
    }

    /**
     * Determines if this message has expired, i.e. it was created longer ago than its time to live before the specified
     * point of time.
     * 
     * @param nowInMs
     *            The time, in ms, to check the expiration for.
     * @return True if this message is expired, false otherwise.
     */
    public boolean isExpired(final long nowInMs) {
        if (ttlInMs == null) {
            return false;
        }
        final long expirationTime = createdInMs + ttlInMs;
        return expirationTime < nowInMs;
    }

    /**
     * @return The binary protocol message name.
     */
    public String getBinaryProtocolMessageName() {
        return binaryProtocolMessageName;
    }

    /**
     * @return Whether this message is purgeable
     */
    public boolean isPurgeable() {
        return purgeable;
    }
}
