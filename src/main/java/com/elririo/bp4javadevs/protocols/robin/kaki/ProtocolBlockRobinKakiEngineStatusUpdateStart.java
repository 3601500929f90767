package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Protocol Start engine status update request.
 * <p/>
 * Sent by the server to the device to start engine status monitoring.
 */
public final class ProtocolBlockRobinKakiEngineStatusUpdateStart extends ProtocolBlockRobinKaki {
    /**
     * The exact ID of the Start engine status update request message in the RobinKaki protocol.
     */
    public static final short MESSAGE_ID = 0x1b23;
    /**
     * 0x1b23 sits just below the engine status update (0x1b24) and the stop request (0x1b25); its
     * high byte 0x1b equals PROTOCOL_ID 27.
     */
    public static final String MESSAGE_DESCRIPTION = "Start engine status update request";
    /**
     * Identification of the protocol this message belongs to.
     */
    public static final short PROTOCOL_ID = 27;
    /**
     * Name of the protocol this message belongs to.
     */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * Key 1 is only checked for nulls. decode makes no presence check, so a block without refid
     * still decodes.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);
    /**
     * MT, the opposite of the MO direction of the engine status update that this request starts.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
    /**
     * Same range constant as EngineStatusUpdate.refid, the field that correlates the update with
     * this request.
     */
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

    /**
     * An ID that can be used to correlate this engine status update request with the engine status update that is expected in response.
     */
    public Integer refid = null;

    // default constructor
    public ProtocolBlockRobinKakiEngineStatusUpdateStart() {
        super();
    }

    /**
     * Constructs and immediately decodes a ProtocolBlockRobinKakiEngineStatusUpdateStart instance from a message component.
     *
     * @param padata The compound attribute which should contain this protocol block's content.
     * @throws MessageSyntaxException Thrown when decoding the protocol block has failed for any reason.
     */
    public ProtocolBlockRobinKakiEngineStatusUpdateStart(final CompoundAttribute padata) throws MessageSyntaxException {
        super();
        decode(padata);
    }

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(final boolean disableAssertions) throws MessageSyntaxException {
        // perform pre-encoding assertions if desired
        if (!disableAssertions) {
            // refid may be left null. encode makes no checkRequired call, so a block with no
            // content can be built.
            checkRange(NUMBERRANGE_REFID, refid, "EngineStatusUpdateStart", "refid");
        }

        final CompoundAttribute padata = new CompoundAttribute();
        try {
            // encode protocol block content
            padata.putIntegerOptional(1, refid);
            // (end of protocol block content encoding)
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'EngineStatusUpdateStart': encoding error: " + e.getMessage(), e);
        }

        return padata;
    }

    @Override
    public void decode(final CompoundAttribute padata) throws MessageSyntaxException {
        // set decoding context
        padata.setContext(getClass().getName());

        try {
            // Runs before refid is read; any failure is wrapped with the message name by the catch
            // below.
            padata.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // decode protocol block content
            refid = padata.getIntegerOptional(1);

            // (end of protocol block content decoding)
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'EngineStatusUpdateStart': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(final ToStringBuilder builder) {
        toStringAttribute(builder, 1, "refid", refid);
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
