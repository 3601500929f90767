/*
 * Kaki encapsulation message of protocol 25, message 6403, carrying one opaque byte array as
 * element 1 of a CompoundAttribute. encode checks that the field is set and writes it. decode,
 * also run by the CompoundAttribute constructor, checks that element 1 is present and non-null,
 * then reads it into the public field. A failure inside either try block comes out as a
 * MessageSyntaxException naming the operation and message, with the original exception as its
 * cause.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiKakiEncapsulationMessage extends ProtocolBlockRobinKiwi {

    public ProtocolBlockRobinKiwiKakiEncapsulationMessage() {
    }

    /**
     * Decodes at construction, so the new instance either holds a decoded kakiMessage or the
     * constructor throws; it also sets the context on the passed source.
     */
    public ProtocolBlockRobinKiwiKakiEncapsulationMessage(CompoundAttribute source) throws MessageSyntaxException {
        decode(source);
    }


    /**
     * Both sets name only element 1, so decode demands that the single element is present and not
     * null; renumbering it means changing these, encode and toStringAttributes together.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);


    public static final short PROTOCOL_ID = 25;
    public static final String PROTOCOL_NAME = "RobinKiwi";
    public static final short MESSAGE_ID = 6403;

    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    public static final String MESSAGE_DESCRIPTION = "Kaki Encapsulation Message";

    /**
     * Null until assigned or decoded; encode stops at checkRequired while it is null.
     */
    public byte[] kakiMessage = null;



    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }


    public CompoundAttribute encode(boolean validateDependencies) throws MessageSyntaxException {
        // Runs outside the try, so whatever it throws reaches the caller without the
        // encoding-error wrapper.
        checkRequired(kakiMessage, "KakiEncapsulationMessage", "kakiMessage");
        CompoundAttribute result = new CompoundAttribute();
        try {
            result.putMessage(1, kakiMessage);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'KakiEncapsulationMessage': encoding error: " + error.getMessage(), error);
        }
        return result;
    }

    public void decode(CompoundAttribute source) throws MessageSyntaxException {
        // Set before the checks so that failures raised by the source can carry this class name.
        source.setContext(getClass().getName());
        try {
            source.checkRequired(REQUIRED_ELEMENTS);
            source.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            kakiMessage = source.getMessageRequired(1);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/decode: message 'KakiEncapsulationMessage': decoding error: " + error.getMessage(), error);
        }
    }

    protected void toStringAttributes(ToStringBuilder builder) {
        toStringAttribute(builder, 1, "kakiMessage", kakiMessage);
    }

    public String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    public short getMessageId() {
        return MESSAGE_ID;
    }

    public short getProtocolId() {
        return PROTOCOL_ID;
    }

    public String getProtocolName() {
        return PROTOCOL_NAME;
    }

}
