/*
 * Converts a request that starts a profile data stream to and from a CompoundAttribute. refid is
 * element 1, interval is element 2, and two sets of indicator-type enums are elements 3 and 4. No
 * field is required. A strict encode range-checks only refid and interval, and the sets are
 * written with putEnumSetOptional. decode runs the null check, then reads all four elements in
 * order, rebuilding set members through each enum type's FACTORY.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiProfileStreamStartRequest extends ProtocolBlockRobinKaki {
    public static final short MESSAGE_ID = 6960;
    public static final String MESSAGE_DESCRIPTION = "Profile data stream start request";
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
     * Element 2; in a strict encode it is checked against NUMBER_TIMESPAN_MS, as in the OBD
     * realtime start request.
     */
    public Integer interval = null;

    /**
     * Element 3 here, while the chunk class carries its histogram list as element 6. The two
     * messages number their attributes independently.
     */
    public Set<ProtocolEnumRobinKakiHistogramIndicatorType> histograms = null;

    /**
     * Element 4, after histograms, which is the reverse of the chunk class, where scalars come
     * first.
     */
    public Set<ProtocolEnumRobinKakiScalarIndicatorType> scalars = null;

    public ProtocolBlockRobinKakiProfileStreamStartRequest() {
        super();
    }

    public ProtocolBlockRobinKakiProfileStreamStartRequest(CompoundAttribute message) throws MessageSyntaxException {
        decode(message);
    }

    /**
     * All four element numbers go to checkIllegalNulls. There is no REQUIRED_ELEMENTS set, so
     * decode calls no checkRequired.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    public static final Range NUMBERRANGE_INTERVAL = RangesRobinKaki.NUMBER_TIMESPAN_MS;

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(boolean lenient) throws MessageSyntaxException {
        final String CONTEXT = "ProfileStreamStartRequest";
        // Only the two Integer fields have range constants; the enum sets are not checked here in
        // either mode.
        if (!lenient) {
            checkRange(NUMBERRANGE_REFID, refid, CONTEXT, "refid");
            checkRange(NUMBERRANGE_INTERVAL, interval, CONTEXT, "interval");
        }
        final CompoundAttribute message = new CompoundAttribute();
        try {
            message.putIntegerOptional(1, refid);
            message.putIntegerOptional(2, interval);
            // Sets are written by element number, so histograms must stay at 3 and scalars at 4 to
            // match decode and toStringAttributes.
            message.putEnumSetOptional(3, histograms);
            message.putEnumSetOptional(4, scalars);
            return message;
        }
        catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/encode: message '" + CONTEXT + "': encoding error: "
                    + e.getMessage(), e);
        }
    }

    @Override
    public void decode(CompoundAttribute message) throws MessageSyntaxException {
        final String CONTEXT = "ProfileStreamStartRequest";
        message.setContext(getClass().getName());
        try {
            // This null check comes first. Fields are then overwritten one by one, so a failure
            // while reading scalars leaves the first three fields already updated.
            message.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            refid = message.getIntegerOptional(1);
            interval = message.getIntegerOptional(2);
            // Each stored value is rebuilt into ProtocolEnumRobinKakiHistogramIndicatorType
            // through its FACTORY, and any failure becomes a decoding error for CONTEXT.
            histograms = message.getEnumSetOptional(3, ProtocolEnumRobinKakiHistogramIndicatorType.FACTORY);
            scalars = message.getEnumSetOptional(4, ProtocolEnumRobinKakiScalarIndicatorType.FACTORY);
        }
        catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/decode: message '" + CONTEXT + "': decoding error: "
                    + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder builder) {
        toStringAttribute(builder, 1, "refid", refid);
        toStringAttribute(builder, 2, "interval", interval);
        toStringAttribute(builder, 3, "histograms", histograms);
        toStringAttribute(builder, 4, "scalars", scalars);
    }


}
