package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Protocol Stop engine status update request.
 * <p/>
 * Sent by the server to the device to stop engine status monitoring. The message has no content.
 */
public final class ProtocolBlockRobinKakiEngineStatusUpdateStop extends ProtocolBlockRobinKaki {
    /**
     * The exact ID of the Stop engine status update request message in the RobinKaki protocol.
     */
    public static final short MESSAGE_ID = 0x1b25;
    /**
     * 0x1b25 follows the start request 0x1b23 and the update 0x1b24; its high byte 0x1b equals
     * PROTOCOL_ID 27.
     */
    public static final String MESSAGE_DESCRIPTION = "Stop engine status update request";
    /**
     * Identification of the protocol this message belongs to.
     */
    public static final short PROTOCOL_ID = 27;
    /**
     * Name of the protocol this message belongs to.
     */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * There are no element sets or ranges because the block carries no fields.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    // default constructor
    public ProtocolBlockRobinKakiEngineStatusUpdateStop() {
        super();
    }

    /**
     * Constructs and immediately decodes a ProtocolBlockRobinKakiEngineStatusUpdateStop instance from a message component.
     *
     * @param padata The compound attribute which should contain this protocol block's content.
     * @throws MessageSyntaxException Thrown when decoding the protocol block has failed for any reason.
     */
    public ProtocolBlockRobinKakiEngineStatusUpdateStop(final CompoundAttribute padata) throws MessageSyntaxException {
        super();
        decode(padata);
    }

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(final boolean disableAssertions) throws MessageSyntaxException {
        // Always returns a new empty attribute. disableAssertions has no effect because nothing is
        // checked.
        return new CompoundAttribute();
    }

    /**
     * Only the context is set. No key is read, so any content in padata is ignored.
     */
    @Override
    public void decode(final CompoundAttribute padata) throws MessageSyntaxException {
        // set decoding context
        padata.setContext(getClass().getName());
    }

    /**
     * Empty because the block has no attributes to list.
     */
    @Override
    protected void toStringAttributes(final ToStringBuilder builder) {
    }

    @Override
    public String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public short getMessageId() {
        return MESSAGE_ID;
    }

    @Override
    public short getProtocolId() {
        return PROTOCOL_ID;
    }

    @Override
    public String getProtocolName() {
        return PROTOCOL_NAME;
    }
}
