package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <code>Protocol block for the "Features announce message" message of the RobinKiwi Protocol protocol</code>
 * <p>
 */
public final class ProtocolBlockRobinKiwiFeaturesAnnounce extends ProtocolBlockRobinKiwi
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
    public static final short MESSAGE_ID = 6408;
    
    /**
     * Message description.
     */
    public static final String MESSAGE_DESCRIPTION = "Features announce message";
        
    /**
     * Set of all attribute IDs that are required to be present in the encoded protocol block. 
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.<Integer>of(
        Integer.valueOf(1),
        Integer.valueOf(2));

    /**
     * Set of all attribute IDs that are not supposed to be "nulled" in a protocol block.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.<Integer>of(
        Integer.valueOf(1),
        Integer.valueOf(2));

    /**
     * <code>MessageDirection</code> (MO, MT): MO<br>
     * Attribute <code>MESSAGE_DIRECTION</code>
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    /**
     * List of static features
     */
    public List<Long> staticFeatures = null;

    /**
     * Value range of the list elements<br>
     * Attribute <code>@staticFeatures</code>
     */
    public static final Range NUMBERRANGE_STATICFEATURES = RangesRobinKiwi.NUMBER_FEATUREARRAY;

    /**
     * List length range definition<br>
     * Attribute <code>@staticFeatures</code>
     */
    public static final Range LISTLENGTHRANGE_STATICFEATURES = RangesRobinKiwi.LENGTH_FEATUREARRAY;

    /**
     * List of dynamic features
     */
    public List<Long> dynamicFeatures = null;

    /**
     * Value range of the list elements<br>
     * Attribute <code>@dynamicFeatures</code>
     */
    public static final Range NUMBERRANGE_DYNAMICFEATURES = RangesRobinKiwi.NUMBER_FEATUREARRAY;

    /**
     * List length range definition<br>
     * Attribute <code>@dynamicFeatures</code>
     */
    public static final Range LISTLENGTHRANGE_DYNAMICFEATURES = RangesRobinKiwi.LENGTH_FEATUREARRAY;

    /**
     * Default ctor.
     */
    public ProtocolBlockRobinKiwiFeaturesAnnounce()
    {
        // nop
    }
    
    /**
     * Decoding ctor.
     * 
     * @param compoundAttribute The pre-parsed protocol block.
     * @throws MessageSyntaxException if anything went wrong.
     */
    public ProtocolBlockRobinKiwiFeaturesAnnounce(CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        // The decoding constructor just calls decode, so it rejects the same input that decode
        // does.
        decode(compoundAttribute);
    }

    @Override
    public MessageDirection getMessageDirection()
    {
        return MESSAGE_DIRECTION;
    }

    /**
     * The required checks run even when omitMessageRangeCheck is true; only the element-value and
     * list-length checks can be skipped.
     */
    @Override
    public CompoundAttribute encode(final boolean omitMessageRangeCheck) throws MessageSyntaxException
    {
        checkRequired(staticFeatures, "FeaturesAnnounce", "staticFeatures");
        checkRequired(dynamicFeatures, "FeaturesAnnounce", "dynamicFeatures");
        // Each list is checked twice, once for its element values and once for its length, both
        // against the shared feature-array ranges.
        if(!omitMessageRangeCheck)
        {
            checkRange(NUMBERRANGE_STATICFEATURES, staticFeatures, "FeaturesAnnounce", "staticFeatures");
            checkRange(LISTLENGTHRANGE_STATICFEATURES, staticFeatures, "FeaturesAnnounce", "staticFeatures");
            checkRange(NUMBERRANGE_DYNAMICFEATURES, dynamicFeatures, "FeaturesAnnounce", "dynamicFeatures");
            checkRange(LISTLENGTHRANGE_DYNAMICFEATURES, dynamicFeatures, "FeaturesAnnounce", "dynamicFeatures");
        }
        // Attribute IDs 1 and 2 must match the ones decode reads and the REQUIRED_ELEMENTS set.
        CompoundAttribute compoundAttribute = new CompoundAttribute();
        // Any failure while putting the lists is wrapped as MessageSyntaxException, and the
        // original exception is kept as the cause.
        try
        {
            compoundAttribute.putCompressedIntArray(1, staticFeatures);
            compoundAttribute.putCompressedIntArray(2, dynamicFeatures);
        }
        catch(final Exception e)
        {
            throw new MessageSyntaxException(getClass(), "/encode: message 'FeaturesAnnounce': encoding error: " + e.getMessage(), e);
        }
        return compoundAttribute;
    }

    @Override
    public void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        // The context is set first, so that errors raised by the checks below name this block
        // class.
        compoundAttribute.setContext(getClass().getName());
        try
        {
            // Presence and non-null checks run before any read, so a missing or nulled attribute
            // fails before either field is assigned.
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // If reading attribute 2 fails, staticFeatures already holds the value just read from
            // attribute 1.
            staticFeatures = compoundAttribute.getCompressedIntArrayRequired(1);
            dynamicFeatures = compoundAttribute.getCompressedIntArrayRequired(2);
        }
        catch(final Exception e)
        {
            throw new MessageSyntaxException(getClass(), "/decode: message 'FeaturesAnnounce': decoding error: " + e.getMessage(), e);
        }
    }

    /**
     * Attributes are listed with their attribute IDs, in the same order they are encoded.
     */
    @Override
    protected void toStringAttributes(ToStringBuilder builder)
    {
        toStringAttribute(builder, 1, "staticFeatures", staticFeatures);
        toStringAttribute(builder, 2, "dynamicFeatures", dynamicFeatures);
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
