/*
 * Converts a message block holding one Boolean element at key 1 to and from a CompoundAttribute.
 * encode checks that the field is set and then writes it. decode, which the CompoundAttribute
 * constructor also runs, confirms that key 1 is present and non-null before reading it into
 * isActivated. A failure inside either conversion is rethrown as a MessageSyntaxException that
 * names the message, and the getters return the fixed message and protocol identifiers.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiActivationFinished extends ProtocolBlockRobinKaki
{
    public static final String MESSAGE_DESCRIPTION = "Activation finished";
    public static final short MESSAGE_ID = 6923;
    public static final short PROTOCOL_ID = 27;
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * Element keys that decode demands to be present; key 1 is the only element this block has.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.<Integer> of(1);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.<Integer> of(1);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    /**
     * Stays null until it is assigned or decoded, and encode rejects null through checkRequired,
     * so a new instance needs a value before it can be encoded.
     */
    public Boolean isActivated = null; // = true -> activated

    public ProtocolBlockRobinKakiActivationFinished()
    {
        super();
    }

    public ProtocolBlockRobinKakiActivationFinished(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        super();
        // Because the constructor decodes, a successfully built instance already holds the value
        // read from key 1, and malformed input makes construction itself throw.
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
        // This runs before the try block, so a missing value fails through checkRequired rather
        // than being wrapped as an encoding error. The lenient flag changes nothing here because
        // there is no range check to skip.
        checkRequired(this.isActivated, "ActivationFinished", "isActivated");
        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            compoundAttribute.putBoolean(1, this.isActivated);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'ActivationFinished': encoding error: "
                    + ce.getMessage(), ce);
        }
        return compoundAttribute;
    }

    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        // Records this class name as the attribute's context before any check runs.
        compoundAttribute.setContext(this.getClass().getName());
        try
        {
            // The presence check runs first, then the null check, so getBooleanRequired is reached
            // only after both sets of keys have passed.
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            this.isActivated = compoundAttribute.getBooleanRequired(1);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ActivationFinished': decoding error: "
                    + ce.getMessage(), ce);
        }
    }

    @Override
    protected void toStringAttributes(final ToStringBuilder toStringBuilder)
    {
        // Key 1 is passed with the name so the printed attribute matches its element key.
        toStringAttribute(toStringBuilder, 1, "isActivated", this.isActivated);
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
