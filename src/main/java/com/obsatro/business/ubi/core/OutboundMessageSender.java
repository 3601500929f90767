package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.commons.tools.IdGenerator;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.protocols.robin.ProtocolBlockRobin;

/**
 * Generic outbound message sender that encodes protocol blocks and pushes them onto the outbound queue.
 */
public abstract class OutboundMessageSender {
    private static final Long INDEFINITE_TTL = null;
    /**
     * 30 seconds. Together with the header's expiry check, this bounds how long transient messages
     * stay valid.
     */
    private static final long REAL_TIME_TTL = 1000 * 30;
    private final String userId;
    private final CoreConstants.MessageType messageType;
    private final IdGenerator messageIdGenerator;
    private final OutboundQueue outboundQueue;

    public OutboundMessageSender(final IdGenerator messageIdGenerator, final OutboundQueue outboundQueue,
            final CoreConstants.MessageType messageType, final String userId) {
        this.messageIdGenerator = messageIdGenerator;
        this.outboundQueue = outboundQueue;
        this.messageType = messageType;
        this.userId = userId;
    }

    /**
     * For real-time data that is only useful if sent within REAL_TIME_TTL.
     */
    public void pushTransientMessage(final ProtocolBlockRobin robin) {
        pushMessage(robin, REAL_TIME_TTL, false);
    }

    /**
     * Never expires and is not removed by purgePurgeableMessages.
     */
    public void pushPersistentMessage(final ProtocolBlockRobin robin) {
        pushMessage(robin, INDEFINITE_TTL, false);
    }

    /**
     * Never expires, but is dropped by purgePurgeableMessages.
     */
    public void pushPurgeableMessage(final ProtocolBlockRobin robin) {
        pushMessage(robin, INDEFINITE_TTL, true);
    }

    public void purgePurgeableMessages() {
        outboundQueue.purgePurgeables();
    }

    /**
     * Pushes the message onto the queue, will take care of generating the Id and will set the generated Message Id in
     * the message that is pushed into the queue.
     * 
     * @param protocolBlock
     *            - the message to be pushed into the queue.
     * @param ttlInMillis
     *            - the time after which the message should be deleted.
     */
    private OutboundMessageHeader pushMessage(final ProtocolBlockRobin protocolBlock, final Long ttlInMillis,
            final boolean purgeable) {
        // Stays null when encoding fails. In that case nothing is queued and the message is lost,
        // with only a log entry.
        OutboundMessageHeader outgoingHeader = null;
        try {
            final OutboundMessage outboundMessage = createMessage(messageType, ttlInMillis, protocolBlock, purgeable);
            outboundQueue.push(outboundMessage);
            outgoingHeader = outboundMessage.getOutboundMessageHeader();
        } catch (final MessageSyntaxException e) {
            Log.e(this.getClass().getName(), "Unable to encode outgoing message, ignoring...", e);
        }
        return outgoingHeader;
    }

    /**
     * Creates and returns an outbound message
     * 
     * @param protocolBlock
     *            - the protocol message that will be serialized and stored in the message
     * @param ttlInMillis
     *            - the time-to-live for this message
     * @param purgeable
     *            - if the message is purgeable
     */
    private OutboundMessage createMessage(final CoreConstants.MessageType messageType, final Long ttlInMillis,
            final ProtocolBlockRobin protocolBlock, final boolean purgeable)
            throws MessageSyntaxException {
        // The suffix has the form ".<userId>.<messageType suffix>" and is passed to the id
        // generator.
        final StringBuilder suffix = new StringBuilder();
        suffix.append(".");
        suffix.append(userId);
        suffix.append(".");
        suffix.append(messageType.suffix);

        final String messageId = messageIdGenerator.generateId(suffix.toString());
        // Wall-clock time. Expiry is judged against this value, so clock changes shift when
        // messages expire.
        final long createdInMillis = System.currentTimeMillis();

        // Encoding runs before the message exists, so a MessageSyntaxException leaves the queue
        // untouched.
        return new OutboundMessage(messageId, createdInMillis, ttlInMillis, protocolBlock.encodeBytes(),
                protocolBlock.getClass().getSimpleName(), purgeable);
    }
}
