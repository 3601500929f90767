/*
 * Converts an odometer change request to and from a CompoundAttribute, with refid as element 1 and
 * odometer as element 2. odometer is mandatory in both directions. encode calls checkRequired on
 * it even when lenient, and decode lists element 2 in REQUIRED_ELEMENTS and reads it with
 * getLongRequired. refid stays optional and is range-checked only in a strict encode. The element
 * numbers in encode, decode and toStringAttributes must stay in step.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiOdometerChangeRequest extends ProtocolBlockRobinKaki {
    public static final short MESSAGE_ID = 6928;
    public static final String MESSAGE_DESCRIPTION = "Odometer Change Request";
    public static final short PROTOCOL_ID = 27;
    public static final String PROTOCOL_NAME = "RobinKaki";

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

    public Integer refid = null;

    /**
     * Element 2; a Long rather than an Integer, written with putLong and read with
     * getLongRequired, and checked against NUMBER_ODOMETER in a strict encode.
     */
    public Long odometer = null;

    public ProtocolBlockRobinKakiOdometerChangeRequest() {
        super();
    }

    public ProtocolBlockRobinKakiOdometerChangeRequest(CompoundAttribute message) throws MessageSyntaxException {
        decode(message);
    }

    /**
     * Only element 2 is passed to checkRequired; element 1 appears only in NOT_NULLABLE_ELEMENTS
     * and is read with getIntegerOptional.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    public static final Range NUMBERRANGE_ODOMETER = RangesRobinKaki.NUMBER_ODOMETER;

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(boolean lenient) throws MessageSyntaxException {
        final String CONTEXT = "OdometerChangeRequest";
        // This call runs outside the lenient branch, so encode(true) with odometer null still goes
        // through it before any CompoundAttribute is built.
        checkRequired(odometer, CONTEXT, "odometer");
        if (!lenient) {
            checkRange(NUMBERRANGE_REFID, refid, CONTEXT, "refid");
            checkRange(NUMBERRANGE_ODOMETER, odometer, CONTEXT, "odometer");
        }
        final CompoundAttribute message = new CompoundAttribute();
        try {
            message.putIntegerOptional(1, refid);
            // Unlike refid, odometer uses the non-optional put, because checkRequired has already
            // been applied to it above.
            message.putLong(2, odometer);
            return message;
        }
        catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/encode: message '" + CONTEXT + "': encoding error: "
                    + e.getMessage(), e);
        }
    }

    @Override
    public void decode(CompoundAttribute message) throws MessageSyntaxException {
        final String CONTEXT = "OdometerChangeRequest";
        message.setContext(getClass().getName());
        try {
            // The two checks run first, and then fields are assigned in element order. If
            // getLongRequired throws, refid has already been overwritten on this object.
            message.checkRequired(REQUIRED_ELEMENTS);
            message.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            refid = message.getIntegerOptional(1);
            odometer = message.getLongRequired(2);
        }
        catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/decode: message '" + CONTEXT + "': decoding error: "
                    + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder builder) {
        toStringAttribute(builder, 1, "refid", refid);
        toStringAttribute(builder, 2, "odometer", odometer);
    }


}
