package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Block 'DeviceInfoResponse'
 * <p>
 * Response containing information about the device along with version and authorization status.
 */
public final class ProtocolBlockRobinKakiDeviceInfoResponse extends ProtocolBlockRobinKaki {

    /** The human-readable block name */
    public static final String MESSAGE_DESCRIPTION = "Device Info Response";
    /** The block ID */
    public static final short MESSAGE_ID = 6921;
    /** The protocol ID */
    public static final short PROTOCOL_ID = 0x001B;
    /** The human-readable protocol name */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /** Attribute numbers that have to be present on reception and are forbidden to be null on sending */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2, 3, 5, 6, 7);
    /** Attribute numbers that must not carry a null value on reception */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5, 6, 7);

    /** The block's message direction */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    // attributes
    /** Reference Id */
    public Integer refid = null;
    /** muId */
    public String muid = null;
    /** RobinKaki Dongle Version Information */
    public ProtocolStructRobinKakiDongleVersionInfo dongleVersionInfo = null;
    /** vehicle identification number */
    public String vin = null;
    /** Bluetooth address of dongle */
    public byte[] btAddressDongle = null;
    /** Bluetooth address of smartphone */
    public byte[] btAddressSmartphone = null;
    /** Authorization status */
    public Boolean isAuthorized = null;

    /** The range of the refid attribute */
    static public final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    /** The size range for the muid attribute */
    static public final Range ELEMENTLENGTHRANGE_MUID = RangesRobinKaki.LENGTH_MUID;
    /** The size range for the vin attribute */
    static public final Range ELEMENTLENGTHRANGE_VIN = RangesRobinKaki.LENGTH_VIN;
    /** The size range for the btAddressDongle attribute */
    static public final Range ELEMENTLENGTHRANGE_BTADDRESSDONGLE = RangesRobinKaki.LENGTH_BLUETOOTHADDRESS;
    /** The size range for the btAddressSmartphone attribute */
    static public final Range ELEMENTLENGTHRANGE_BTADDRESSSMARTPHONE = RangesRobinKaki.LENGTH_BLUETOOTHADDRESS;

    /**
     * Constructor. Use {@linkplain #decode(com.elririo.bp4javadevs.CompoundAttribute)} to deserialize from a
     * compound attribute structure.
     */
    public ProtocolBlockRobinKakiDeviceInfoResponse() {
    }

    /**
     * Constructor that additionally deserializes from a compound attribute structure
     * @param compoundAttribute the compound attribute structure holding the coded message
     * @throws MessageSyntaxException
     */
    public ProtocolBlockRobinKakiDeviceInfoResponse(final CompoundAttribute compoundAttribute) throws MessageSyntaxException {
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
        // check for non-null required elements
        checkRequired(muid, "DeviceInfoResponse", "muid");
        // Together with the muid check above, these reject nulls for attributes 2, 3, 5, 6 and 7,
        // the same numbers as REQUIRED_ELEMENTS, even when bypassing. refid and vin may stay null.
        checkRequired(dongleVersionInfo, "DeviceInfoResponse", "dongleVersionInfo");
        checkRequired(btAddressDongle, "DeviceInfoResponse", "btAddressDongle");
        checkRequired(btAddressSmartphone, "DeviceInfoResponse", "btAddressSmartphone");
        checkRequired(isAuthorized, "DeviceInfoResponse", "isAuthorized");

        // check for ranges of elements, unless validation is bypassed
        if (!bypassValidityChecks) {
            // refid gets a number range, while muid, vin and both byte arrays get length ranges.
            // Both Bluetooth addresses share LENGTH_BLUETOOTHADDRESS.
            checkRange(NUMBERRANGE_REFID, refid, "DeviceInfoResponse", "refid");
            checkRange(ELEMENTLENGTHRANGE_MUID, muid, "DeviceInfoResponse", "muid");
            checkRange(ELEMENTLENGTHRANGE_VIN, vin, "DeviceInfoResponse", "vin");
            checkRange(ELEMENTLENGTHRANGE_BTADDRESSDONGLE, btAddressDongle, "DeviceInfoResponse", "btAddressDongle");
            checkRange(ELEMENTLENGTHRANGE_BTADDRESSSMARTPHONE, btAddressSmartphone, "DeviceInfoResponse", "btAddressSmartphone");
        }

        // create return object / compound attribute container
        final CompoundAttribute compoundAttribute = new CompoundAttribute();

        try {
            // add attributes to container
            compoundAttribute.putIntegerOptional(1, refid);
            compoundAttribute.putString(2, muid);
            // The bypass flag is passed on, so the nested struct's checks are skipped or applied
            // together with this block's.
            compoundAttribute.putStruct(3, dongleVersionInfo, bypassValidityChecks);
            compoundAttribute.putStringOptional(4, vin);
            compoundAttribute.putBytes(5, btAddressDongle);
            compoundAttribute.putBytes(6, btAddressSmartphone);
            compoundAttribute.putBoolean(7, isAuthorized);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'DeviceInfoResponse': encoding error: " + e.getMessage(), e);
        }

        return compoundAttribute;
    }

    /** {@inheritDoc} */
    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException {
        // This runs before the try, so a null container throws a NullPointerException, not a
        // MessageSyntaxException.
        compoundAttribute.setContext(this.getClass().getName());
        // Presence is checked for 2, 3, 5, 6 and 7 before nulls are rejected for 1 to 7.
        // Attributes 1 and 4 may be absent, but if present they must not be null.
        try {
            // check compound attribute for required elements, throws an exception for missing elements
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);

            // check compound attribute for not allowed null elements, throws an exception if one is detected
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // read attributes from container
            refid = compoundAttribute.getIntegerOptional(1);
            // Fields are assigned in order. If a later read throws, the earlier fields already
            // hold new values and the later ones keep their old values.
            muid = compoundAttribute.getStringRequired(2);
            // The nested struct is built through its FACTORY. A failure inside it is wrapped below
            // like any other decoding error.
            dongleVersionInfo = compoundAttribute.getStructRequired(3, ProtocolStructRobinKakiDongleVersionInfo.FACTORY);
            vin = compoundAttribute.getStringOptional(4);
            // This method applies no length check, unlike encode with validation enabled.
            btAddressDongle = compoundAttribute.getBytesRequired(5);
            btAddressSmartphone = compoundAttribute.getBytesRequired(6);
            isAuthorized = compoundAttribute.getBooleanRequired(7);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'DeviceInfoResponse': decoding error: " + e.getMessage(), e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void toStringAttributes(final ToStringBuilder toStringBuilder) {
        toStringAttribute(toStringBuilder, 1, "refid", refid);
        toStringAttribute(toStringBuilder, 2, "muid", muid);
        toStringAttribute(toStringBuilder, 3, "dongleVersionInfo", dongleVersionInfo);
        toStringAttribute(toStringBuilder, 4, "vin", vin);
        toStringAttribute(toStringBuilder, 5, "btAddressDongle", btAddressDongle);
        toStringAttribute(toStringBuilder, 6, "btAddressSmartphone", btAddressSmartphone);
        toStringAttribute(toStringBuilder, 7, "isAuthorized", isAuthorized);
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
