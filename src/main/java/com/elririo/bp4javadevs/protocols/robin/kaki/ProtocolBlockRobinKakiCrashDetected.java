package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.Timestamp;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Block 'CrashDetected'
 * <p>
 * Sent by the device when a crash is detected.
 */
public final class ProtocolBlockRobinKakiCrashDetected extends ProtocolBlockRobinKaki {

    /** The human-readable block name */
    public static final String MESSAGE_DESCRIPTION = "Crash detected";
    /** The block ID */
    public static final short MESSAGE_ID = 6944;
    /** The protocol ID */
    public static final short PROTOCOL_ID = 0x001B;
    /** The human-readable protocol name */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /** Attribute numbers that have to be present on reception and are forbidden to be null on sending */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 4);
    /** Attribute numbers that must not carry a null value on reception */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5, 6, 7, 8);

    /** The block's message direction */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    // attributes
    /** The time of the crash event */
    public Timestamp eventTime = null;
    /** Acceleration magnitude */
    public Integer accMagnitude = null;
    /** Acceleration direction */
    public Integer accDirection = null;
    /** Odometer reading */
    public Long odometer = null;
    /** Speed */
    public Integer speed = null;
    /** Current engine speed */
    public Integer rpm = null;
    /** Throttle position */
    public Integer throttlePos = null;
    /** Engine load */
    public Integer engineLoad = null;

    /** The range of the accMagnitude attribute */
    static public final Range NUMBERRANGE_ACCMAGNITUDE = RangesRobinKaki.NUMBER_ACCMAGNITUDE;
    /** The range of the accDirection attribute */
    static public final Range NUMBERRANGE_ACCDIRECTION = RangesRobinKaki.NUMBER_DIRECTION;
    /** The range of the odometer attribute */
    static public final Range NUMBERRANGE_ODOMETER = RangesRobinKaki.NUMBER_ODOMETER;
    /** The range of the speed attribute */
    static public final Range NUMBERRANGE_SPEED = RangesRobinKaki.NUMBER_SPEED;
    /** The range of the rpm attribute */
    static public final Range NUMBERRANGE_RPM = RangesRobinKaki.NUMBER_RPM;
    /** The range of the throttlePos attribute */
    static public final Range NUMBERRANGE_THROTTLEPOS = RangesRobinKaki.NUMBER_PERCENTAGE;
    /** The range of the engineLoad attribute */
    static public final Range NUMBERRANGE_ENGINELOAD = RangesRobinKaki.NUMBER_PERCENTAGE;

    /**
     * Constructor. Use {@linkplain #decode(com.elririo.bp4javadevs.CompoundAttribute)} to deserialize from a
     * compound attribute structure.
     */
    public ProtocolBlockRobinKakiCrashDetected() {
    }

    /**
     * Constructor that additionally deserializes from a compound attribute structure
     * @param compoundAttribute the compound attribute structure holding the coded message
     * @throws MessageSyntaxException
     */
    public ProtocolBlockRobinKakiCrashDetected(final CompoundAttribute compoundAttribute) throws MessageSyntaxException {
        // Calling decode from the constructor always runs this class's own decode, because the
        // class is final and no subclass can override it.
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
        checkRequired(eventTime, "CrashDetected", "eventTime");
        // Together with the eventTime check above, these reject nulls for attributes 1, 2 and 4,
        // the same numbers as REQUIRED_ELEMENTS. They run even when validity checks are bypassed.
        checkRequired(accMagnitude, "CrashDetected", "accMagnitude");
        checkRequired(odometer, "CrashDetected", "odometer");

        // check for ranges of elements, unless validation is bypassed
        if (!bypassValidityChecks) {
            // The bypass flag skips only these range checks, not the null checks above. The
            // optional attributes may still be null when they reach checkRange.
            checkRange(NUMBERRANGE_ACCMAGNITUDE, accMagnitude, "CrashDetected", "accMagnitude");
            checkRange(NUMBERRANGE_ACCDIRECTION, accDirection, "CrashDetected", "accDirection");
            checkRange(NUMBERRANGE_ODOMETER, odometer, "CrashDetected", "odometer");
            checkRange(NUMBERRANGE_SPEED, speed, "CrashDetected", "speed");
            checkRange(NUMBERRANGE_RPM, rpm, "CrashDetected", "rpm");
            checkRange(NUMBERRANGE_THROTTLEPOS, throttlePos, "CrashDetected", "throttlePos");
            checkRange(NUMBERRANGE_ENGINELOAD, engineLoad, "CrashDetected", "engineLoad");
        }

        // create return object / compound attribute container
        final CompoundAttribute compoundAttribute = new CompoundAttribute();

        // Any exception from a put call is rethrown as MessageSyntaxException naming the block,
        // with the original kept as the cause.
        try {
            // add attributes to container
            compoundAttribute.putTimestamp(1, eventTime);
            // Attribute numbers here must match the getters in decode and the numbers in
            // toStringAttributes. Attributes 1, 2 and 4 use the required put forms, and 3 and 5 to
            // 8 use the optional forms.
            compoundAttribute.putInteger(2, accMagnitude);
            compoundAttribute.putIntegerOptional(3, accDirection);
            compoundAttribute.putLong(4, odometer);
            compoundAttribute.putIntegerOptional(5, speed);
            compoundAttribute.putIntegerOptional(6, rpm);
            compoundAttribute.putIntegerOptional(7, throttlePos);
            compoundAttribute.putIntegerOptional(8, engineLoad);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/encode: message 'CrashDetected': encoding error: " + e.getMessage(), e);
        }

        return compoundAttribute;
    }

    /** {@inheritDoc} */
    @Override
    public void decode(final CompoundAttribute compoundAttribute) throws MessageSyntaxException {
        // This runs before the try, so a null container fails with a NullPointerException instead
        // of a MessageSyntaxException.
        compoundAttribute.setContext(this.getClass().getName());
        // Presence is checked for 1, 2 and 4 before nulls are rejected for all of 1 to 8. An
        // optional attribute may be absent, but if present it must not carry a null value.
        try {
            // check compound attribute for required elements, throws an exception for missing elements
            compoundAttribute.checkRequired(REQUIRED_ELEMENTS);

            // check compound attribute for not allowed null elements, throws an exception if one is detected
            compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // read attributes from container
            eventTime = compoundAttribute.getTimestampRequired(1);
            // Fields are assigned one by one. If a later read throws, the earlier fields already
            // hold new values and the rest keep their previous ones.
            accMagnitude = compoundAttribute.getIntegerRequired(2);
            accDirection = compoundAttribute.getIntegerOptional(3);
            odometer = compoundAttribute.getLongRequired(4);
            speed = compoundAttribute.getIntegerOptional(5);
            rpm = compoundAttribute.getIntegerOptional(6);
            throttlePos = compoundAttribute.getIntegerOptional(7);
            engineLoad = compoundAttribute.getIntegerOptional(8);
        } catch (Exception e) {
            throw new MessageSyntaxException(this.getClass(), "/decode: message 'CrashDetected': decoding error: " + e.getMessage(), e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void toStringAttributes(final ToStringBuilder toStringBuilder) {
        // These numbers mirror the attribute numbers used by encode and decode.
        toStringAttribute(toStringBuilder, 1, "eventTime", eventTime);
        toStringAttribute(toStringBuilder, 2, "accMagnitude", accMagnitude);
        toStringAttribute(toStringBuilder, 3, "accDirection", accDirection);
        toStringAttribute(toStringBuilder, 4, "odometer", odometer);
        toStringAttribute(toStringBuilder, 5, "speed", speed);
        toStringAttribute(toStringBuilder, 6, "rpm", rpm);
        toStringAttribute(toStringBuilder, 7, "throttlePos", throttlePos);
        toStringAttribute(toStringBuilder, 8, "engineLoad", engineLoad);
    }

    @Override
    public String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public short getMessageId() {
        // The four blocks shown each carry a distinct ID under the shared PROTOCOL_ID 0x001B.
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
