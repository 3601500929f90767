package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Protocol Device Status Response.
 * <p/>
 * Sent by the device to the server. It includes the current status of the device and an optional reference Id.
 */
public final class ProtocolBlockRobinKakiDeviceStatusResponse extends ProtocolBlockRobinKaki {
    /**
     * The exact ID of the device Status Response message in the RobinKaki protocol.
     */
    public static final short MESSAGE_ID = 0x1b03;
    /**
     * The high byte of MESSAGE_ID, 0x1b, is 27 and so equals PROTOCOL_ID; the low byte 0x03 tells
     * this message apart.
     */
    public static final String MESSAGE_DESCRIPTION = "Device Status Response";
    /**
     * Identification of the protocol this message belongs to.
     */
    public static final short PROTOCOL_ID = 27;
    /**
     * Name of the protocol this message belongs to.
     */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * Keys decode insists are present: odometer (2) and disconnectCount (3). refid (1) may be
     * absent.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2, 3);
    /**
     * Keys passed to checkIllegalNulls on decode; unlike REQUIRED_ELEMENTS, this set also lists
     * refid (1).
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3);
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
    /**
     * Limits used by the range checks in encode, which are skipped when disableAssertions is true.
     */
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    public static final Range NUMBERRANGE_ODOMETER = RangesRobinKaki.NUMBER_ODOMETER;
    public static final Range NUMBERRANGE_DISCONNECTCOUNT = RangesRobinKaki.NUMBER_EVENTCOUNT;

    /**
     * An optional value that can be used to correlate this Device Status Response with a previous request.
     */
    public Integer refid = null;

    /**
     * The distance the device has travelled.
     */
    public Long odometer = null;

    /**
     * The number of times the power has been disconnected.
     */
    public Integer disconnectCount = null;

    // default constructor
    public ProtocolBlockRobinKakiDeviceStatusResponse() {
        super();
    }

    /**
     * Constructs and immediately decodes a ProtocolBlockRobinKakiDeviceStatusResponse instance from a message component.
     *
     * @param padata The compound attribute which should contain this protocol block's content.
     * @throws MessageSyntaxException Thrown when decoding the protocol block has failed for any reason.
     */
    public ProtocolBlockRobinKakiDeviceStatusResponse(final CompoundAttribute padata) throws MessageSyntaxException {
        super();
        // A decode failure escapes the constructor as MessageSyntaxException, so the caller never
        // receives a partly decoded instance.
        decode(padata);
    }

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(final boolean disableAssertions) throws MessageSyntaxException {
        // perform pre-encoding assertions if desired
        checkRequired(odometer, "DeviceStatusResponse", "odometer");
        checkRequired(disconnectCount, "DeviceStatusResponse", "disconnectCount");
        // Only the range checks depend on the flag; the two null checks above always run.
        if (!disableAssertions) {
            checkRange(NUMBERRANGE_REFID, refid, "DeviceStatusResponse", "refid");
            checkRange(NUMBERRANGE_ODOMETER, odometer, "DeviceStatusResponse", "odometer");
            checkRange(NUMBERRANGE_DISCONNECTCOUNT, disconnectCount, "DeviceStatusResponse", "disconnectCount");
        }

        final CompoundAttribute padata = new CompoundAttribute();
        try {
            // encode protocol block content
            padata.putIntegerOptional(1, refid);
            // Keys 2 and 3 use the plain puts because both values were already required above.
            padata.putLong(2, odometer);
            padata.putInteger(3, disconnectCount);
            // (end of protocol block content encoding)
        } catch (Exception e) {
            // Any exception while filling padata is rethrown as MessageSyntaxException, with the
            // original kept as cause.
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'DeviceStatusResponse': encoding error: " + e.getMessage(), e);
        }

        return padata;
    }

    @Override
    public void decode(final CompoundAttribute padata) throws MessageSyntaxException {
        // set decoding context
        padata.setContext(getClass().getName());

        try {
            // Exceptions from these checks land in the catch below and are wrapped the same way as
            // read failures.
            padata.checkRequired(REQUIRED_ELEMENTS);
            padata.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // decode protocol block content
            refid = padata.getIntegerOptional(1);
            // Fields are assigned in key order. If a later read fails on an existing instance, the
            // earlier fields keep their new values.
            odometer = padata.getLongRequired(2);
            disconnectCount = padata.getIntegerRequired(3);

            // (end of protocol block content decoding)
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'DeviceStatusResponse': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(final ToStringBuilder builder) {
        // Keys here follow the same numbering as encode and decode.
        toStringAttribute(builder, 1, "refid", refid);
        toStringAttribute(builder, 2, "odometer", odometer);
        toStringAttribute(builder, 3, "disconnectCount", disconnectCount);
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
