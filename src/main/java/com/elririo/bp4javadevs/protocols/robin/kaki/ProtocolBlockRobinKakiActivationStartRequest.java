/*
 * Encodes and decodes a block with two elements: a String activation key at key 1 and a nested
 * smartphone version struct at key 2. Both are required on the way out and on the way in. Unless
 * lenient is set, encode also checks the key's length against a shared range, and it passes
 * lenient down so the nested struct is encoded under the same choice. decode rebuilds the struct
 * through its FACTORY, and errors raised while building or reading the attribute are wrapped in
 * MessageSyntaxException with the message name.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiActivationStartRequest extends ProtocolBlockRobinKaki
{
    public static final String MESSAGE_DESCRIPTION = "Activation start request";
    public static final short MESSAGE_ID = 6937;
    public static final short PROTOCOL_ID = 27;
    public static final String PROTOCOL_NAME = "RobinKaki";

    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.<Integer> of(1, 2);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.<Integer> of(1, 2);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
    /**
     * Length bounds for activationKey, taken from RangesRobinKaki rather than defined in this
     * class.
     */
    public static final Range ELEMENTLENGTHRANGE_ACTIVATIONKEY = RangesRobinKaki.LENGTH_ACTIVATIONKEY;

    /**
     * Both fields start null and must be set before encode, which rejects either one being null.
     */
    public String activationKey = null;
    public ProtocolStructRobinKakiSmartphoneVersionInfo smartphoneVersionInfo = null;

    public ProtocolBlockRobinKakiActivationStartRequest()
    {
        super();
    }

    public ProtocolBlockRobinKakiActivationStartRequest(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        super();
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
        // The required checks run first and are not skipped by lenient; only the length check
        // below depends on the flag. For example, with lenient true a non-null key of any length
        // is written.
        checkRequired(this.activationKey, "ActivationStartRequest", "activationKey");
        checkRequired(this.smartphoneVersionInfo, "ActivationStartRequest", "smartphoneVersionInfo");
        if (!lenient)
        {
            checkRange(ELEMENTLENGTHRANGE_ACTIVATIONKEY, this.activationKey, "ActivationStartRequest", "activationKey");
        }
        final CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            compoundAttribute.putString(1, this.activationKey);
            // Forwarding lenient means a lenient outer encode also encodes the nested struct
            // leniently.
            compoundAttribute.putStruct(2, this.smartphoneVersionInfo, lenient);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(),
                    "/encode: message 'ActivationStartRequest': encoding error: " + ce.getMessage(), ce);
        }
        return compoundAttribute;
    }

    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        compoundAttribute.setContext(this.getClass().getName());
        try
        {
            // Both keys must be present and non-null before either is read, so a message without
            // the struct fails before activationKey is assigned.
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            this.activationKey = compoundAttribute.getStringRequired(1);
            // The struct is rebuilt from the nested value at key 2 through the FACTORY of
            // ProtocolStructRobinKakiSmartphoneVersionInfo.
            this.smartphoneVersionInfo = compoundAttribute.getStructRequired(2, ProtocolStructRobinKakiSmartphoneVersionInfo.FACTORY);
        }
        catch (final Exception ce)
        {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'ActivationStartRequest': decoding error: "
                    + ce.getMessage(), ce);
        }
    }

    @Override
    protected void toStringAttributes(final ToStringBuilder toStringBuilder)
    {
        // Each attribute is labelled with its element key, so the printed output follows the
        // encoded layout.
        toStringAttribute(toStringBuilder, 1, "activationKey", this.activationKey);
        toStringAttribute(toStringBuilder, 2, "smartphoneVersionInfo", this.smartphoneVersionInfo);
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
