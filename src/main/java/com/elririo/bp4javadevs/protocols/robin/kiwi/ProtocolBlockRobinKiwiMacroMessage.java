/*
 * Macro message of protocol 25, message 6401, holding a list of byte arrays as element 1 of a
 * CompoundAttribute. encode checks that the list is set, then writes the whole list in one
 * putMessageList call. decode, also reached through the CompoundAttribute constructor, checks that
 * element 1 exists and is non-null, then reads the list back with getMessageListRequired. Any
 * exception in either try block becomes a MessageSyntaxException whose text names MacroMessage and
 * the operation.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/*! Container message carrying a list of encoded messages.
 */

public final class ProtocolBlockRobinKiwiMacroMessage extends ProtocolBlockRobinKiwi {

    public ProtocolBlockRobinKiwiMacroMessage() {
    }

    /**
     * Decoding happens inside the constructor, so an instance built this way has messageList set
     * or was never created; the source's context is set as well.
     */
    public ProtocolBlockRobinKiwiMacroMessage(CompoundAttribute source) throws MessageSyntaxException {
        decode(source);
    }


    /**
     * Only element 1 exists here, and it must be present and not null; encode, decode and
     * toStringAttributes all use that same number.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);


    public static final short PROTOCOL_ID = 25;
    public static final String PROTOCOL_NAME = "RobinKiwi";
    public static final short MESSAGE_ID = 6401;

    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.TO;

    public static final String MESSAGE_DESCRIPTION = "Macro Message";

    /**
     * The list is stored as given or as returned by the source; null blocks encode.
     */
    public List<byte[]> messageList = null;



    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }


    public CompoundAttribute encode(boolean validateDependencies) throws MessageSyntaxException {
        // Checked before the try, so its failure escapes without the 'encoding error' prefix.
        checkRequired(messageList, "MacroMessage", "messageList");
        CompoundAttribute result = new CompoundAttribute();
        try {
            result.putMessageList(1, messageList);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'MacroMessage': encoding error: " + error.getMessage(), error);
        }
        return result;
    }

    public void decode(CompoundAttribute source) throws MessageSyntaxException {
        // Tags the source with this class name ahead of the required and null checks.
        source.setContext(getClass().getName());
        try {
            source.checkRequired(REQUIRED_ELEMENTS);
            source.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            messageList = source.getMessageListRequired(1);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/decode: message 'MacroMessage': decoding error: " + error.getMessage(), error);
        }
    }

    protected void toStringAttributes(ToStringBuilder builder) {
        toStringAttribute(builder, 1, "messageList", messageList);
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
