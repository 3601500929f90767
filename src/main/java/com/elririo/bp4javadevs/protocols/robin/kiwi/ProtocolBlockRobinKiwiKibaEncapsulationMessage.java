/*
 * Kiba encapsulation message of protocol 25, message 6402, wrapping one opaque byte array as
 * element 1 of a CompoundAttribute. encode checks the field and puts it as element 1. decode,
 * which the CompoundAttribute constructor also calls, checks that element 1 is present and
 * non-null before reading it. Exceptions inside either try block are rethrown as
 * MessageSyntaxException with the message name, operation and original cause.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiKibaEncapsulationMessage extends ProtocolBlockRobinKiwi {

    public ProtocolBlockRobinKiwiKibaEncapsulationMessage() {
    }

    /**
     * A successful construction leaves kibaMessage filled from the source; a failed decode
     * propagates out of the constructor. The source's context is changed as a side effect.
     */
    public ProtocolBlockRobinKiwiKibaEncapsulationMessage(CompoundAttribute source) throws MessageSyntaxException {
        decode(source);
    }


    /**
     * Element 1 is both required and not nullable, matching the single getMessageRequired(1) read
     * in decode and the putMessage(1, …) write in encode.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);


    public static final short PROTOCOL_ID = 25;
    public static final String PROTOCOL_NAME = "RobinKiwi";
    public static final short MESSAGE_ID = 6402;

    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.TO;

    public static final String MESSAGE_DESCRIPTION = "Kiba Encapsulation Message";

    /**
     * Starts null; encode must not be called until it is assigned.
     */
    public byte[] kibaMessage = null;



    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }


    public CompoundAttribute encode(boolean validateDependencies) throws MessageSyntaxException {
        // Outside the try block, so its exception is not rewrapped with the encoding-error text.
        checkRequired(kibaMessage, "KibaEncapsulationMessage", "kibaMessage");
        CompoundAttribute result = new CompoundAttribute();
        try {
            result.putMessage(1, kibaMessage);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'KibaEncapsulationMessage': encoding error: " + error.getMessage(), error);
        }
        return result;
    }

    public void decode(CompoundAttribute source) throws MessageSyntaxException {
        // Done first so that any check below reports against this class.
        source.setContext(getClass().getName());
        try {
            source.checkRequired(REQUIRED_ELEMENTS);
            source.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            kibaMessage = source.getMessageRequired(1);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/decode: message 'KibaEncapsulationMessage': decoding error: " + error.getMessage(), error);
        }
    }

    protected void toStringAttributes(ToStringBuilder builder) {
        toStringAttribute(builder, 1, "kibaMessage", kibaMessage);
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
