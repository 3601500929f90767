/*
 * Converts a response block with an optional Integer refid at key 1 and a required clock-sync
 * result enum at key 2. encode rejects a null result and, unless lenient is set, range-checks
 * refid against RangesRobinKaki.NUMBER_ID. It then writes refid with the optional putter and the
 * result with putEnum. decode requires key 2 to be present, runs the null check on both keys,
 * reads refid as optional and rebuilds the result through its FACTORY, and conversion failures are
 * wrapped in a MessageSyntaxException naming 'ClockSynchronizationResponse'.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiClockSynchronizationResponse extends ProtocolBlockRobinKaki
{
    public static final String MESSAGE_DESCRIPTION = "Clock Synchronization Response";
    public static final short MESSAGE_ID = 6931;
    public static final short PROTOCOL_ID = 27;
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * Only key 2 must be present, while the null check covers keys 1 and 2, so the presence check
     * does not cover refid but does cover the result.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.<Integer> of(2);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.<Integer> of(1, 2);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
    /**
     * refid uses the same NUMBER_ID range as the refid of the request block.
     */
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

    /**
     * result is required by encode, while refid may stay null.
     */
    public Integer refid = null;
    public ProtocolEnumRobinKakiClockSyncResult result = null;

    public ProtocolBlockRobinKakiClockSynchronizationResponse()
    {
        super();
    }

    public ProtocolBlockRobinKakiClockSynchronizationResponse(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        super();
        // Decoding in the constructor means a built instance holds at least the result from key 2,
        // or construction throws.
        this.decode(compoundAttribute);
    }

    @Override
    public MessageDirection getMessageDirection()
    {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(final boolean lenient) throws MessageSyntaxException
    {
        // The required check sits outside the lenient branch, so even a lenient encode fails on a
        // null result.
        checkRequired(this.result, "ClockSynchronizationResponse", "result");
        if (!lenient)
        {
            // Only refid is range-checked; the enum result has no range to test.
            checkRange(NUMBERRANGE_REFID, this.refid, "ClockSynchronizationResponse", "refid");
        }
        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            compoundAttribute.putIntegerOptional(1, this.refid);
            // putEnum writes the result under key 2, and any exception from either put is wrapped
            // with the original kept as the cause.
            compoundAttribute.putEnum(2, this.result);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(),
                    "/encode: message 'ClockSynchronizationResponse': encoding error: " + ce.getMessage(), ce);
        }
        return compoundAttribute;
    }

    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        compoundAttribute.setContext(this.getClass().getName());
        try
        {
            // Key 2 is checked for presence before the null check and before either value is read,
            // so a missing result fails before refid is assigned.
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            this.refid = compoundAttribute.getIntegerOptional(1);
            // The FACTORY of ProtocolEnumRobinKakiClockSyncResult maps the stored value back into
            // the enum, and a failure there is reported as a decoding error.
            this.result = compoundAttribute.getEnumRequired(2, ProtocolEnumRobinKakiClockSyncResult.FACTORY);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ClockSynchronizationResponse': decoding error: "
                    + ce.getMessage(), ce);
        }
    }

    @Override
    protected void toStringAttributes(final ToStringBuilder toStringBuilder)
    {
        // Labels follow the element keys, 1 for refid and 2 for result.
        toStringAttribute(toStringBuilder, 1, "refid", this.refid);
        toStringAttribute(toStringBuilder, 2, "result", this.result);
    }

    @Override
    public String getMessageDescription()
    {
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public short getMessageId()
    {
        return MESSAGE_ID;
    }

    @Override
    public short getProtocolId()
    {
        return PROTOCOL_ID;
    }

    @Override
    public String getProtocolName()
    {
        return PROTOCOL_NAME;
    }
}
