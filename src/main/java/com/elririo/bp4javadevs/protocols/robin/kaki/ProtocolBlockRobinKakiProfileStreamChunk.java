/*
 * Carries one chunk of profile data as six CompoundAttribute elements: refid, isLast, startTime,
 * endTime, and lists of scalar and histogram indicator structs. encode insists on both timestamps
 * even when lenient. It range-checks refid and the two list lengths only in strict mode, and
 * passes the lenient flag on to the struct-list writes. decode requires elements 3 and 4, then
 * reads elements 1 to 6 in order, rebuilding list entries through each struct type's FACTORY.
 * isLast has no required or range check.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.Timestamp;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiProfileStreamChunk extends ProtocolBlockRobinKaki {
    public static final short MESSAGE_ID = 6961;
    public static final String MESSAGE_DESCRIPTION = "Profile data chunk";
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
     * Element 2; no check applies to it in either direction, so it may stay null.
     */
    public Boolean isLast = null;

    /**
     * Elements 3 and 4 are the only required ones, checked by checkRequired in encode and by
     * REQUIRED_ELEMENTS in decode.
     */
    public Timestamp startTime = null;

    public Timestamp endTime = null;

    /**
     * Element 5; in a strict encode its length range comes from LENGTH_SCALARINDICATORLIST.
     */
    public List<ProtocolStructRobinKakiScalarIndicator> scalars = null;

    /**
     * Element 6; in a strict encode its length range comes from LENGTH_HISTOGRAMINDICATORLIST.
     */
    public List<ProtocolStructRobinKakiHistogramIndicator> histograms = null;

    public ProtocolBlockRobinKakiProfileStreamChunk() {
        super();
    }

    public ProtocolBlockRobinKakiProfileStreamChunk(CompoundAttribute message) throws MessageSyntaxException {
        decode(message);
    }

    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(3, 4);
    /**
     * All six element numbers are handed to checkIllegalNulls, including the four read with
     * optional getters.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5, 6);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    public static final Range LISTLENGTHRANGE_SCALARS = RangesRobinKaki.LENGTH_SCALARINDICATORLIST;
    public static final Range LISTLENGTHRANGE_HISTOGRAMS = RangesRobinKaki.LENGTH_HISTOGRAMINDICATORLIST;

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(boolean lenient) throws MessageSyntaxException {
        final String CONTEXT = "ProfileStreamChunk";
        // Both timestamp checks run regardless of lenient; only the three range checks below
        // depend on it.
        checkRequired(startTime, CONTEXT, "startTime");
        checkRequired(endTime, CONTEXT, "endTime");
        if (!lenient) {
            checkRange(NUMBERRANGE_REFID, refid, CONTEXT, "refid");
            checkRange(LISTLENGTHRANGE_SCALARS, scalars, CONTEXT, "scalars");
            checkRange(LISTLENGTHRANGE_HISTOGRAMS, histograms, CONTEXT, "histograms");
        }
        final CompoundAttribute message = new CompoundAttribute();
        try {
            message.putIntegerOptional(1, refid);
            message.putBooleanOptional(2, isLast);
            message.putTimestamp(3, startTime);
            message.putTimestamp(4, endTime);
            // The caller's lenient flag is passed along with each list, in addition to the checks
            // made here.
            message.putStructListOptional(5, scalars, lenient);
            message.putStructListOptional(6, histograms, lenient);
            return message;
        }
        catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/encode: message '" + CONTEXT + "': encoding error: "
                    + e.getMessage(), e);
        }
    }

    @Override
    public void decode(CompoundAttribute message) throws MessageSyntaxException {
        final String CONTEXT = "ProfileStreamChunk";
        message.setContext(getClass().getName());
        try {
            // Fields are assigned in element order after both checks. A failure while reading the
            // histogram list leaves fields 1 to 5 already overwritten.
            message.checkRequired(REQUIRED_ELEMENTS);
            message.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            refid = message.getIntegerOptional(1);
            isLast = message.getBooleanOptional(2);
            startTime = message.getTimestampRequired(3);
            endTime = message.getTimestampRequired(4);
            // Each list entry is rebuilt through the struct's FACTORY, and any failure there is
            // wrapped as a decoding error for CONTEXT.
            scalars = message.getStructListOptional(5, ProtocolStructRobinKakiScalarIndicator.FACTORY);
            histograms = message.getStructListOptional(6, ProtocolStructRobinKakiHistogramIndicator.FACTORY);
        }
        catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/decode: message '" + CONTEXT + "': decoding error: "
                    + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder builder) {
        // Uses the same element numbers as encode and decode, so the printed numbers match the
        // wire positions.
        toStringAttribute(builder, 1, "refid", refid);
        toStringAttribute(builder, 2, "isLast", isLast);
        toStringAttribute(builder, 3, "startTime", startTime);
        toStringAttribute(builder, 4, "endTime", endTime);
        toStringAttribute(builder, 5, "scalars", scalars);
        toStringAttribute(builder, 6, "histograms", histograms);
    }


}
