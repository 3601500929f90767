package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Block 'DeviceInfoRequest'
 * <p>
 * Request for device information.
 */
public final class ProtocolBlockRobinKakiDeviceInfoRequest extends ProtocolBlockRobinKaki {

    /** The human-readable block name */
    public static final String MESSAGE_DESCRIPTION = "Device Info Request";
    /** The block ID */
    public static final short MESSAGE_ID = 6920;
    /** The protocol ID */
    public static final short PROTOCOL_ID = 0x001B;
    /** The human-readable protocol name */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /** Attribute numbers that must not carry a null value on reception */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);

    /** The block's message direction */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    // attributes
    /** Reference Id */
    public Integer refid = null;

    /** The range of the refid attribute */
    static public final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

    /**
     * Constructor. Use {@linkplain #decode(com.elririo.bp4javadevs.CompoundAttribute)} to deserialize from a
     * compound attribute structure.
     */
    public ProtocolBlockRobinKakiDeviceInfoRequest() {
    }

    /**
     * Constructor that additionally deserializes from a compound attribute structure
     * @param compoundAttribute the compound attribute structure holding the coded message
     * @throws MessageSyntaxException
     */
    public ProtocolBlockRobinKakiDeviceInfoRequest(final CompoundAttribute compoundAttribute) throws MessageSyntaxException {
        // Because the class is final, the decode called here is always this class's own.
        decode(compoundAttribute);
    }

    /** {@inheritDoc} */
    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    /** {@inheritDoc} */
    @Override
    public CompoundAttribute encode(final boolean bypassValidityChecks) throws MessageSyntaxException {
        // check for ranges of elements, unless validation is bypassed
        if (!bypassValidityChecks) {
            // refid is optional and has no null check, so an instance with a null refid still
            // encodes. Only its range is validated, and only when validity checks are not
            // bypassed.
            checkRange(NUMBERRANGE_REFID, refid, "DeviceInfoRequest", "refid");
        }

        // create return object / compound attribute container
        final CompoundAttribute compoundAttribute = new CompoundAttribute();

        // A failure in the put call is rethrown as MessageSyntaxException, with the original kept
        // as the cause.
        try {
            // add attributes to container
            compoundAttribute.putIntegerOptional(1, refid);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'DeviceInfoRequest': encoding error: " + e.getMessage(), e);
        }

        return compoundAttribute;
    }

    /** {@inheritDoc} */
    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException {
        // This runs outside the try, so a null container throws a NullPointerException unwrapped.
        compoundAttribute.setContext(this.getClass().getName());
        // There is no checkRequired step because no attribute is required. Attribute 1 may be
        // absent, but if present it must not carry a null value.
        try {
            // check compound attribute for not allowed null elements, throws an exception if one is detected
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // read attributes from container
            refid = compoundAttribute.getIntegerOptional(1);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'DeviceInfoRequest': decoding error: " + e.getMessage(), e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void toStringAttributes(final ToStringBuilder toStringBuilder) {
        // Number 1 matches the attribute number in encode and decode.
        toStringAttribute(toStringBuilder, 1, "refid", refid);
    }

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
}
