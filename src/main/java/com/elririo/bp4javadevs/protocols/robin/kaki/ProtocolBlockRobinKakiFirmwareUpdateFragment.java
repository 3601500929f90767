package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Protocol Firmware Update Fragment.
 * <p/>
 * Sent by the server to the device to transfer a part of the firmware described by a firmware
 * update order.
 */
public final class ProtocolBlockRobinKakiFirmwareUpdateFragment extends ProtocolBlockRobinKaki {
    /**
     * The exact ID of the firmware Update Fragment message in the RobinKaki protocol.
     */
    public static final short MESSAGE_ID = 0x1b04;
    /**
     * The high byte 0x1b of MESSAGE_ID 0x1b04 equals PROTOCOL_ID 27.
     */
    public static final String MESSAGE_DESCRIPTION = "Firmware Update Fragment";
    /**
     * Identification of the protocol this message belongs to.
     */
    public static final short PROTOCOL_ID = 27;
    /**
     * Name of the protocol this message belongs to.
     */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * All four keys must be present and non-null on decode, mirroring the four checkRequired calls
     * in encode.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
    public static final Range NUMBERRANGE_FIRMWAREUPDATEID = RangesRobinKaki.NUMBER_PRIMARYKEY;
    /**
     * firmwareSize shares the block-size range and fragmentStartPosition the block-position range.
     * Each is checked only against its own limits.
     */
    public static final Range NUMBERRANGE_FIRMWARESIZE = RangesRobinKaki.NUMBER_BLOCKSIZE;
    public static final Range NUMBERRANGE_FRAGMENTSTARTPOSITION = RangesRobinKaki.NUMBER_BLOCKPOSITION;
    /**
     * Bounds the byte length of fragment, not its content.
     */
    public static final Range ELEMENTLENGTHRANGE_FRAGMENT = RangesRobinKaki.LENGTH_FIRMWAREFRAGMENT;

    /**
     * The primary key of the firmware update order this fragment belongs to.
     */
    public Long firmwareUpdateId = null;

    /**
     * The size of the firmware.
     */
    public Integer firmwareSize = null;

    /**
     * The starting position inside the full firmware image, for this fragment.
     */
    public Integer fragmentStartPosition = null;

    /**
     * The fragment.
     */
    public byte[] fragment = null;

    // default constructor
    public ProtocolBlockRobinKakiFirmwareUpdateFragment() {
        super();
    }

    /**
     * Constructs and immediately decodes a ProtocolBlockRobinKakiFirmwareUpdateFragment instance from a message component.
     *
     * @param padata The compound attribute which should contain this protocol block's content.
     * @throws MessageSyntaxException Thrown when decoding the protocol block has failed for any reason.
     */
    public ProtocolBlockRobinKakiFirmwareUpdateFragment(final CompoundAttribute padata) throws MessageSyntaxException {
        super();
        // Decoding in the constructor means an incomplete fragment block makes construction throw
        // MessageSyntaxException.
        decode(padata);
    }

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(final boolean disableAssertions) throws MessageSyntaxException {
        // perform pre-encoding assertions if desired
        checkRequired(firmwareUpdateId, "FirmwareUpdateFragment", "firmwareUpdateId");
        checkRequired(firmwareSize, "FirmwareUpdateFragment", "firmwareSize");
        checkRequired(fragmentStartPosition, "FirmwareUpdateFragment", "fragmentStartPosition");
        checkRequired(fragment, "FirmwareUpdateFragment", "fragment");
        // The four null checks above always run. The range checks below, including the fragment
        // length, are skipped when disableAssertions is true.
        if (!disableAssertions) {
            checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateFragment", "firmwareUpdateId");
            checkRange(NUMBERRANGE_FIRMWARESIZE, firmwareSize, "FirmwareUpdateFragment", "firmwareSize");
            // No check relates the position and fragment length to firmwareSize. Example: a start
            // of 1000 with a 200-byte fragment covers image positions from 1000 up to, but not
            // including, 1200.
            checkRange(NUMBERRANGE_FRAGMENTSTARTPOSITION, fragmentStartPosition, "FirmwareUpdateFragment", "fragmentStartPosition");
            checkRange(ELEMENTLENGTHRANGE_FRAGMENT, fragment, "FirmwareUpdateFragment", "fragment");
        }

        final CompoundAttribute padata = new CompoundAttribute();
        try {
            // encode protocol block content
            padata.putLong(1, firmwareUpdateId);
            padata.putInteger(2, firmwareSize);
            padata.putInteger(3, fragmentStartPosition);
            // The key order 1 to 4 must match the getters in decode.
            padata.putBytes(4, fragment);
            // (end of protocol block content encoding)
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'FirmwareUpdateFragment': encoding error: " + e.getMessage(), e);
        }

        return padata;
    }

    @Override
    public void decode(final CompoundAttribute padata) throws MessageSyntaxException {
        // set decoding context
        padata.setContext(getClass().getName());

        try {
            // Presence is checked before nulls, and both checks run before any field is assigned.
            padata.checkRequired(REQUIRED_ELEMENTS);
            padata.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // decode protocol block content
            firmwareUpdateId = padata.getLongRequired(1);
            firmwareSize = padata.getIntegerRequired(2);
            fragmentStartPosition = padata.getIntegerRequired(3);
            // decode applies no length range to fragment; ELEMENTLENGTHRANGE_FRAGMENT is checked
            // only in encode.
            fragment = padata.getBytesRequired(4);

            // (end of protocol block content decoding)
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'FirmwareUpdateFragment': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(final ToStringBuilder builder) {
        toStringAttribute(builder, 1, "firmwareUpdateId", firmwareUpdateId);
        toStringAttribute(builder, 2, "firmwareSize", firmwareSize);
        toStringAttribute(builder, 3, "fragmentStartPosition", fragmentStartPosition);
        toStringAttribute(builder, 4, "fragment", fragment);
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
