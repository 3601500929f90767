/*
 * Handles RobinKiwi message 6411, an MO message with an Integer id as attribute 1 and a dongle
 * version struct as attribute 2. encode first requires both fields to be set, then writes them
 * into a new CompoundAttribute. decode checks that both attributes are present and not null, then
 * reads them back, building the struct through its FACTORY. Exceptions raised inside either try
 * block are wrapped in a MessageSyntaxException that names the message and keeps the cause.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <code>Protocol block for the "Firmware Availability Request" message of the RobinKiwi Protocol protocol</code>
 * <p>
 */
public final class ProtocolBlockRobinKiwiFirmwareAvailabilityRequest extends ProtocolBlockRobinKiwi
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
    public static final short MESSAGE_ID = 6411;
    
    /**
     * Message description.
     */
    public static final String MESSAGE_DESCRIPTION = "Firmware Availability Request";
        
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
     * Id
     */
    public Integer id = null;

    /**
     * Dongle version information
     */
    public ProtocolStructRobinKiwiDongleVersionInfo dongleVersionInfo = null;

    /**
     * Default ctor.
     */
    public ProtocolBlockRobinKiwiFirmwareAvailabilityRequest()
    {
        // nop
    }
    
    /**
     * Decoding ctor.
     * 
     * @param compoundAttribute The pre-parsed protocol block.
     * @throws MessageSyntaxException if anything went wrong.
     */
    public ProtocolBlockRobinKiwiFirmwareAvailabilityRequest(CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        // Decoding happens in the constructor, so a malformed block fails at construction instead
        // of producing a partly filled object.
        decode(compoundAttribute);
    }

    @Override
    public MessageDirection getMessageDirection()
    {
        // The direction is fixed as MO, which matches the registry's MO set.
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(final boolean omitMessageRangeCheck) throws MessageSyntaxException
    {
        // The required-field checks run before the try block, so anything they throw is not
        // rewrapped with the "encoding error" text.
        checkRequired(id, "FirmwareAvailabilityRequest", "id");
        checkRequired(dongleVersionInfo, "FirmwareAvailabilityRequest", "dongleVersionInfo");
        // id has no range check in this message, and only the struct is handed the
        // omitMessageRangeCheck flag.
        CompoundAttribute compoundAttribute = new CompoundAttribute();
        try
        {
            compoundAttribute.putInteger(1, id);
            // The flag is passed to putStruct along with the struct, so skipping range checks also
            // applies when the nested struct is encoded.
            compoundAttribute.putStruct(2, dongleVersionInfo, omitMessageRangeCheck);
        }
        catch(final Exception e)
        {
            // The catch also takes runtime exceptions and keeps e as the cause, so the original
            // failure can still be seen.
            throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareAvailabilityRequest': encoding error: " + e.getMessage(), e);
        }
        return compoundAttribute;
    }

    @Override
    public void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException
    {
        compoundAttribute.setContext(getClass().getName());
        try
        {
            // The order is: both attributes present, then neither one null, then read. A missing
            // or nulled attribute therefore fails before any field is assigned.
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // Fields are assigned one by one. If reading attribute 2 fails, id has already been
            // replaced by the decoded value.
            id = compoundAttribute.getIntegerRequired(1);
            // FACTORY supplies the struct instance that attribute 2 is decoded into.
            dongleVersionInfo = compoundAttribute.getStructRequired(2, ProtocolStructRobinKiwiDongleVersionInfo.FACTORY);
        }
        catch(final Exception e)
        {
            throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareAvailabilityRequest': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder builder)
    {
        // Each attribute is printed with its wire attribute number alongside its field name.
        toStringAttribute(builder, 1, "id", id);
        toStringAttribute(builder, 2, "dongleVersionInfo", dongleVersionInfo);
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
