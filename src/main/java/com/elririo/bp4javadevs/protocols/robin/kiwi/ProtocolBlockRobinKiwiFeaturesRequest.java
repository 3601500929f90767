/*
 * Handles RobinKiwi message 6410, an MT message that carries no attributes. encode always returns
 * an empty CompoundAttribute, and decode only labels the given attribute with this class name and
 * reads nothing from it. The getters return the class constants.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <code>Protocol block for the "Features request message" message of the RobinKiwi Protocol protocol</code>
 * <p>
 */
public final class ProtocolBlockRobinKiwiFeaturesRequest extends ProtocolBlockRobinKiwi
{
     /**
     * Protocol ID
     */
    public static final short PROTOCOL_ID = 25;
    
    /**
     * Protocol name.
     */
    public static final String PROTOCOL_NAME = "RobinKiwi";
        
    /**
     * Message ID
     */
    public static final short MESSAGE_ID = 6410;
    
    /**
     * Message description.
     */
    public static final String MESSAGE_DESCRIPTION = "Features request message";
        
    /**
     * <code>MessageDirection</code> (MO, MT): MT<br>
     * Attribute <code>MESSAGE_DIRECTION</code>
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    /**
     * Default ctor.
     */
    public ProtocolBlockRobinKiwiFeaturesRequest()
    {
        // nop
    }
    
    /**
     * Decoding ctor.
     * 
     * @param compoundAttribute The pre-parsed protocol block.
     * @throws MessageSyntaxException if anything went wrong.
     */
    public ProtocolBlockRobinKiwiFeaturesRequest(CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        // decode does nothing beyond setting the context, so this constructor cannot fail for a
        // non-null argument.
        decode(compoundAttribute);
    }

    @Override
    public MessageDirection getMessageDirection()
    {
        // The direction is fixed as MT, which matches this ID's place in the registry's MT set and
        // not the MO set.
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(final boolean omitMessageRangeCheck) throws MessageSyntaxException
    {
        // The message has no fields and no ranges, so omitMessageRangeCheck has no effect and the
        // result is always empty.
        CompoundAttribute compoundAttribute = new CompoundAttribute();
        return compoundAttribute;
    }

    @Override
    public void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        // No required or non-null checks are run, so any attributes in the input are accepted and
        // left unread. The context is still set, matching the other blocks.
        compoundAttribute.setContext(getClass().getName());
    }

    /**
     * The body is empty because there are no attributes to print.
     */
    @Override
    protected void toStringAttributes(ToStringBuilder builder)
    {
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
