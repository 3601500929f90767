package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Protocol Engine status update.
 * <p/>
 * Engine status update sent from the device towards the server to report an engine ON or OFF.
 */
public final class ProtocolBlockRobinKakiEngineStatusUpdate extends ProtocolBlockRobinKaki {
    /**
     * The exact ID of the engine status update message in the RobinKaki protocol.
     */
    public static final short MESSAGE_ID = 0x1b24;
    /**
     * 0x1b24 has PROTOCOL_ID 27 (0x1b) as its high byte.
     */
    public static final String MESSAGE_DESCRIPTION = "Engine status update";
    /**
     * Identification of the protocol this message belongs to.
     */
    public static final short PROTOCOL_ID = 27;
    /**
     * Name of the protocol this message belongs to.
     */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * There is no REQUIRED_ELEMENTS set, so decode makes no presence check and either key may be
     * absent. Both keys are still checked for nulls.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

    /**
     * An optional value that can be used to correlate this Engine Status Update message with a previous Start request message.
     */
    public Integer refid = null;

    /**
     * The engine status: ON=true, OFF=false.
     */
    public Boolean engineOn = null;

    // default constructor
    public ProtocolBlockRobinKakiEngineStatusUpdate() {
        super();
    }

    /**
     * Constructs and immediately decodes a ProtocolBlockRobinKakiEngineStatusUpdate instance from a message component.
     *
     * @param padata The compound attribute which should contain this protocol block's content.
     * @throws MessageSyntaxException Thrown when decoding the protocol block has failed for any reason.
     */
    public ProtocolBlockRobinKakiEngineStatusUpdate(final CompoundAttribute padata) throws MessageSyntaxException {
        super();
        // Decoding runs in the constructor, so a malformed block makes construction itself throw
        // MessageSyntaxException.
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
            // refid is the only field with a range. encode requires neither field, so engineOn is
            // not checked here.
            checkRange(NUMBERRANGE_REFID, refid, "EngineStatusUpdate", "refid");
        }

        final CompoundAttribute padata = new CompoundAttribute();
        try {
            // encode protocol block content
            padata.putIntegerOptional(1, refid);
            // Both keys use the optional puts, matching the optional getters in decode.
            padata.putBooleanOptional(2, engineOn);
            // (end of protocol block content encoding)
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'EngineStatusUpdate': encoding error: " + e.getMessage(), e);
        }

        return padata;
    }

    @Override
    public void decode(final CompoundAttribute padata) throws MessageSyntaxException {
        // set decoding context
        padata.setContext(getClass().getName());

        try {
            // Runs before any field is assigned; a failure here is wrapped by the catch below.
            padata.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // decode protocol block content
            refid = padata.getIntegerOptional(1);
            // engineOn is a Boolean read as optional, so code using it must handle null as well as
            // true and false.
            engineOn = padata.getBooleanOptional(2);

            // (end of protocol block content decoding)
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'EngineStatusUpdate': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(final ToStringBuilder builder) {
        toStringAttribute(builder, 1, "refid", refid);
        toStringAttribute(builder, 2, "engineOn", engineOn);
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
