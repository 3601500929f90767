package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <code>Protocol block for the "Features select message" message of the RobinKiwi Protocol protocol</code>
 * <p>
 */
public final class ProtocolBlockRobinKiwiFeaturesSelect extends ProtocolBlockRobinKiwi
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
    public static final short MESSAGE_ID = 6409;
    
    /**
     * Message description.
     */
    public static final String MESSAGE_DESCRIPTION = "Features select message";
        
    /**
     * Set of all attribute IDs that are required to be present in the encoded protocol block. 
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.<Integer>of(
        Integer.valueOf(1));

    /**
     * Set of all attribute IDs that are not supposed to be "nulled" in a protocol block.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.<Integer>of(
        Integer.valueOf(1));

    /**
     * <code>MessageDirection</code> (MO, MT): MT<br>
     * Attribute <code>MESSAGE_DIRECTION</code>
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    /**
     * List of enabled features
     */
    public List<Long> enabledFeatures = null;

    /**
     * Value range of the list elements<br>
     * Attribute <code>@enabledFeatures</code>
     */
    public static final Range NUMBERRANGE_ENABLEDFEATURES = RangesRobinKiwi.NUMBER_FEATUREARRAY;

    /**
     * List length range definition<br>
     * Attribute <code>@enabledFeatures</code>
     */
    public static final Range LISTLENGTHRANGE_ENABLEDFEATURES = RangesRobinKiwi.LENGTH_FEATUREARRAY;

    /**
     * Default ctor.
     */
    public ProtocolBlockRobinKiwiFeaturesSelect()
    {
        // nop
    }
    
    /**
     * Decoding ctor.
     * 
     * @param compoundAttribute The pre-parsed protocol block.
     * @throws MessageSyntaxException if anything went wrong.
     */
    public ProtocolBlockRobinKiwiFeaturesSelect(CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        decode(compoundAttribute);
    }

    @Override
    public MessageDirection getMessageDirection()
    {
        return MESSAGE_DIRECTION;
    }

    /**
     * The required check always runs; omitMessageRangeCheck only skips the value and length
     * checks.
     */
    @Override
    public CompoundAttribute encode(final boolean omitMessageRangeCheck) throws MessageSyntaxException
    {
        checkRequired(enabledFeatures, "FeaturesSelect", "enabledFeatures");
        if(!omitMessageRangeCheck)
        {
            // Element values and list length are checked against the same feature-array ranges
            // that FeaturesAnnounce uses.
            checkRange(NUMBERRANGE_ENABLEDFEATURES, enabledFeatures, "FeaturesSelect", "enabledFeatures");
            checkRange(LISTLENGTHRANGE_ENABLEDFEATURES, enabledFeatures, "FeaturesSelect", "enabledFeatures");
        }
        // Attribute ID 1 must match the ID decode reads and the ID in REQUIRED_ELEMENTS.
        CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            compoundAttribute.putCompressedIntArray(1, enabledFeatures);
        }
        catch(final Exception e)
        {
            throw new MessageSyntaxException(getClass(), "/encode: message 'FeaturesSelect': encoding error: " + e.getMessage(), e);
        }
        return compoundAttribute;
    }

    @Override
    public void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        // The context is set before the checks, so that their errors name this block class.
        compoundAttribute.setContext(getClass().getName());
        try
        {
            // A missing or nulled attribute 1 fails here, before enabledFeatures is assigned.
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            enabledFeatures = compoundAttribute.getCompressedIntArrayRequired(1);
        }
        catch(final Exception e)
        {
            throw new MessageSyntaxException(getClass(), "/decode: message 'FeaturesSelect': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder builder)
    {
        toStringAttribute(builder, 1, "enabledFeatures", enabledFeatures);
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
