/*
 * Maps a single enum value, the authorization status, to and from element 1 of a
 * CompoundAttribute. encode refuses a null status and writes the value with putEnum. decode
 * requires key 1 to be present and non-null, then rebuilds the enum through its FACTORY.
 * Exceptions from either conversion become MessageSyntaxException naming 'AuthorizationStatus',
 * and the constant getters report the message and protocol identifiers.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiAuthorizationStatus extends ProtocolBlockRobinKaki
{
    public static final String MESSAGE_DESCRIPTION = "Authorization Status";
    public static final short MESSAGE_ID = 6922;
    public static final short PROTOCOL_ID = 27;
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * Both sets hold only key 1, so decode fails when the single element is missing or null.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.<Integer> of(1);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.<Integer> of(1);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    /**
     * Unset until it is assigned or decoded; encode throws through checkRequired while it is null.
     */
    public ProtocolEnumRobinKakiAuthorizationStatus authorizationStatus = null;

    public ProtocolBlockRobinKakiAuthorizationStatus()
    {
        super();
    }

    public ProtocolBlockRobinKakiAuthorizationStatus(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        super();
        // Decoding in the constructor means a built instance already carries the status from key
        // 1, or construction throws.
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
        // This block has no range check, so the lenient flag does not change what encode accepts.
        checkRequired(this.authorizationStatus, "AuthorizationStatus", "authorizationStatus");
        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            // Stores the enum under key 1; any exception it raises is wrapped with the original
            // kept as the cause.
            compoundAttribute.putEnum(1, this.authorizationStatus);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'AuthorizationStatus': encoding error: "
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
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // The FACTORY turns the stored value back into a
            // ProtocolEnumRobinKakiAuthorizationStatus, and a failure there surfaces as a decoding
            // error.
            this.authorizationStatus = compoundAttribute.getEnumRequired(1, ProtocolEnumRobinKakiAuthorizationStatus.FACTORY);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'AuthorizationStatus': decoding error: "
                    + ce.getMessage(), ce);
        }
    }

    @Override
    protected void toStringAttributes(final ToStringBuilder toStringBuilder)
    {
        toStringAttribute(toStringBuilder, 1, "authorizationStatus", this.authorizationStatus);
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
