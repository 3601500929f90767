/*
 * Converts an odometer change response to and from a CompoundAttribute. refid is element 1 and a
 * ProtocolEnumRobinKakiOdometerChangeStatus is element 2. status is mandatory: encode calls
 * checkRequired on it even when lenient, and decode checks REQUIRED_ELEMENTS and reads it with
 * getEnumRequired through the enum's FACTORY. Only refid has a range constant, so a strict encode
 * checks refid alone.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiOdometerChangeResponse extends ProtocolBlockRobinKaki {
    public static final short MESSAGE_ID = 6929;
    public static final String MESSAGE_DESCRIPTION = "Odometer Change Response";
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
     * Element 2; written with putEnum and rebuilt on decode through
     * ProtocolEnumRobinKakiOdometerChangeStatus.FACTORY.
     */
    public ProtocolEnumRobinKakiOdometerChangeStatus status = null;

    public ProtocolBlockRobinKakiOdometerChangeResponse() {
        super();
    }

    public ProtocolBlockRobinKakiOdometerChangeResponse(CompoundAttribute message) throws MessageSyntaxException {
        decode(message);
    }

    /**
     * Element 2 must be present on decode; element 1 is only in the not-nullable set and is read
     * with getIntegerOptional.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);
    /**
     * MO, whereas the odometer change request uses MT.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(boolean lenient) throws MessageSyntaxException {
        final String CONTEXT = "OdometerChangeResponse";
        // This check runs before and outside the lenient branch, so a lenient encode still
        // enforces a status.
        checkRequired(status, CONTEXT, "status");
        if (!lenient) {
            // status has no range constant, so no strict check applies to it.
            checkRange(NUMBERRANGE_REFID, refid, CONTEXT, "refid");
        }
        final CompoundAttribute message = new CompoundAttribute();
        try {
            message.putIntegerOptional(1, refid);
            message.putEnum(2, status);
            return message;
        }
        catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/encode: message '" + CONTEXT + "': encoding error: "
                    + e.getMessage(), e);
        }
    }

    @Override
    public void decode(CompoundAttribute message) throws MessageSyntaxException {
        final String CONTEXT = "OdometerChangeResponse";
        message.setContext(getClass().getName());
        try {
            // checkRequired runs before checkIllegalNulls. A failure in either one, or in the enum
            // lookup below, is rethrown as a decoding error that names CONTEXT.
            message.checkRequired(REQUIRED_ELEMENTS);
            message.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            refid = message.getIntegerOptional(1);
            // refid is assigned before this line, so an unknown status leaves the new refid
            // already set.
            status = message.getEnumRequired(2, ProtocolEnumRobinKakiOdometerChangeStatus.FACTORY);
        }
        catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/decode: message '" + CONTEXT + "': decoding error: "
                    + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder builder) {
        toStringAttribute(builder, 1, "refid", refid);
        toStringAttribute(builder, 2, "status", status);
    }


}
