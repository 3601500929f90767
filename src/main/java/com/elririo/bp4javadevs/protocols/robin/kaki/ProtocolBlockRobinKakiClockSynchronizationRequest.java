/*
 * Carries two optional Integer elements, refid at key 1 and reason at key 2, converted to and from
 * a CompoundAttribute. Neither encode nor decode requires either field to be present. Unless
 * lenient is true, encode range-checks both against RangesRobinKaki.NUMBER_ID and then writes them
 * with the optional putters. decode still runs a null check over keys 1 and 2 before reading them
 * with the optional getters, and failures in either direction are wrapped in a
 * MessageSyntaxException that names the message.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiClockSynchronizationRequest extends ProtocolBlockRobinKaki
{
    public static final String MESSAGE_DESCRIPTION = "Clock Synchronization Request";
    public static final short MESSAGE_ID = 6930;
    public static final short PROTOCOL_ID = 27;
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * This block has no REQUIRED_ELEMENTS set, so decode skips the presence check and runs only
     * the null check over keys 1 and 2.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.<Integer> of(1, 2);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
    /**
     * Both refid and reason are bounded by the same NUMBER_ID range, so one limit governs them
     * alike.
     */
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    public static final Range NUMBERRANGE_REASON = RangesRobinKaki.NUMBER_ID;

    /**
     * Either field may stay null, because encode has no checkRequired call for them.
     */
    public Integer refid = null;
    public Integer reason = null;

    public ProtocolBlockRobinKakiClockSynchronizationRequest()
    {
        super();
    }

    public ProtocolBlockRobinKakiClockSynchronizationRequest(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        super();
        // The constructor decodes immediately, so a built instance reflects keys 1 and 2 of the
        // given attribute.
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
        // With lenient true, values outside NUMBER_ID are written unchanged; with lenient false,
        // the range checks run before any attribute is built.
        if (!lenient)
        {
            checkRange(NUMBERRANGE_REFID, this.refid, "ClockSynchronizationRequest", "refid");
            checkRange(NUMBERRANGE_REASON, this.reason, "ClockSynchronizationRequest", "reason");
        }
        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            // The optional putters are used because either field may be null here.
            compoundAttribute.putIntegerOptional(1, this.refid);
            compoundAttribute.putIntegerOptional(2, this.reason);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(),
                    "/encode: message 'ClockSynchronizationRequest': encoding error: " + ce.getMessage(), ce);
        }
        return compoundAttribute;
    }

    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        // Records this class name as the attribute's context before the null check.
        compoundAttribute.setContext(this.getClass().getName());
        try
        {
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // These optional getters mirror the optional putters in encode, so an encode then
            // decode round trip uses the same keys 1 and 2.
            this.refid = compoundAttribute.getIntegerOptional(1);
            this.reason = compoundAttribute.getIntegerOptional(2);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ClockSynchronizationRequest': decoding error: "
                    + ce.getMessage(), ce);
        }
    }

    @Override
    protected void toStringAttributes(final ToStringBuilder toStringBuilder)
    {
        // Labels follow the element keys, 1 for refid and 2 for reason.
        toStringAttribute(toStringBuilder, 1, "refid", this.refid);
        toStringAttribute(toStringBuilder, 2, "reason", this.reason);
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
