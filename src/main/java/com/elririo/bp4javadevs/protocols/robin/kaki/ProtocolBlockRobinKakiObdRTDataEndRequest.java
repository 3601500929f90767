package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The <code>ObdRTDataEndRequest</code> class represents an downstream message with protocol id of '{@link #PROTOCOL_ID}:{@link #PROTOCOL_NAME}' and
 * message id '{@link #MESSAGE_ID}:{@link #MESSAGE_DESCRIPTION}'.
 * <br/>
 * <em>ASN.1 notation:</em>
 * <blockquote><pre>
 *      ObdRTDataEndRequestMessageContent ::=
 *        {
 *          refid INTEGER OPTIONAL
 *        }
 * </pre></blockquote>
 */
public final class ProtocolBlockRobinKakiObdRTDataEndRequest extends ProtocolBlockRobinKaki {

    /**
     * The id of the supported protocol.
     */
    public static final short PROTOCOL_ID = 27;

    /**
     * The name of the supported protocol.
     */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * The id of the supported message.
     */
    public static final short MESSAGE_ID = 6934;

    /**
     * The name of the supported message.
     */
    public static final String MESSAGE_DESCRIPTION = "OBD realtime data end request";

    /**
     * Tag 1 is optional yet listed as not nullable. With no REQUIRED_ELEMENTS set in this class,
     * decode accepts a buffer without tag 1 and only runs checkIllegalNulls against it.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);

    /**
     * The message direction is '{@link MessageDirection#MT}'.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    /**
     * The validation {@link Range Range} for property {@link #refid refid}.
     */
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

    /**
     * The property <code>refid</code> represents ASN.1 element <code>ObdRTDataEndRequestMessageContent.refid</code>
     * with tag <code>1</code>.
     */
    public Integer refid = null;

    /**
     * Default constructor.
     */
    public ProtocolBlockRobinKakiObdRTDataEndRequest() {
    }

    /**
     * Create instance from encoded data.
     *
     * @param buffer   attribute with encoded instance data
     * @throws MessageSyntaxException     if decoding fails
     */
    public ProtocolBlockRobinKakiObdRTDataEndRequest(CompoundAttribute buffer) throws MessageSyntaxException {
        // The class is final and refid's null initializer runs before this body, so the decoded
        // value is the one that remains. A decoding failure propagates and no instance is
        // returned.
        this.decode(buffer);
    }

    /**
     * Return the direction of the message.
     *
     * @return for this message always {@link MessageDirection#MT}
     */
    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    /**
     * Encode method of struct ObdRTDataEndRequest.
     *
     * @param relaxedValidation  do not check range validation if true
     * @throws com.elririo.bp4javadevs.exception.MessageSyntaxException iff an ASN.1 syntax error is detected
     */
    @Override
    public CompoundAttribute encode(boolean relaxedValidation) throws MessageSyntaxException {
        // relaxedValidation only skips the range check on refid; with no required element, encode
        // makes no presence check at all. The check runs outside the try, so a range failure is
        // not rewrapped as an encoding error.
        if (!relaxedValidation) {
            this.checkRange(NUMBERRANGE_REFID, this.refid, "ObdRTDataEndRequest", "refid");
        }
        CompoundAttribute buffer = new CompoundAttribute();
        try {
            // Tag 1 must match getIntegerOptional(1) in decode and the tag given in
            // toStringAttributes.
            buffer.putIntegerOptional(1, this.refid);
        } catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'ObdRTDataEndRequest': encoding error: " + e.getMessage(), e);
        }
        return buffer;
    }

    /**
     * Decode method of struct ObdRTDataEndRequest.
     *
     * @param encoded data to be decoded
     * @throws com.elririo.bp4javadevs.exception.MessageSyntaxException iff an ASN.1 syntax or decoding error is detected
     */
    @Override
    public void decode(CompoundAttribute encoded) throws MessageSyntaxException {
        // This runs outside the try, so a failure here reaches the caller unwrapped.
        encoded.setContext(getClass().getName());
        try {
            encoded.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            this.refid = encoded.getIntegerOptional(1);
        } catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/decode: message 'ObdRTDataEndRequest': decoding error: " + e.getMessage(), e);
        }
    }

    @Override
    protected void toStringAttributes(ToStringBuilder toStringBuilder) {
        this.toStringAttribute(toStringBuilder, 1, "refid", this.refid);
    }

    /**
     * Provide the description of the message.
     *
     * @return the description {@link #MESSAGE_DESCRIPTION}
     */
    @Override
    public String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    /**
     * Provide the id of the message.
     *
     * @return the id {@link #MESSAGE_ID}
     */
    @Override
    public short getMessageId() {
        // This block shares PROTOCOL_ID 27 with ObdRTDataChunk; MESSAGE_ID 6934 is what sets it
        // apart.
        return MESSAGE_ID;
    }

    /**
     * Provide the id of the protocol.
     *
     * @return the id {@link #PROTOCOL_ID}
     */
    @Override
    public short getProtocolId() {
        return PROTOCOL_ID;
    }

    /**
     * Provide the name of the protocol.
     *
     * @return the name {@link #PROTOCOL_NAME}
     */
    @Override
    public String getProtocolName() {
        return PROTOCOL_NAME;
    }

}
