/*
 * Bundles a list of already encoded messages, each a byte array, and converts the list to and from
 * a CompoundAttribute under one element. encode passes the list to checkRequired and, unless range
 * checks are off, tests it against a list-length range and an element-length range before writing
 * it with putMessageList; decode, also run by the data constructor, checks presence and non-null
 * and reads it with getMessageListRequired. The entries are never parsed by this class.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
*         <p>Message to encapsulate multiple messages.</p>
         */
    public final class ProtocolBlockRobinKakiMacroMessage extends ProtocolBlockRobinKaki {
        // constants
        public static final String MESSAGE_DESCRIPTION    = "Macro Message";
        public static final String PROTOCOL_NAME          = "RobinKaki";

        public static final short MESSAGE_ID              = (short)6938;
        public static final short PROTOCOL_ID             = (short)27;

        // fields
        /** <p>List of messages encoded into a Robin payload.</p> */
        public List<byte[]> messageList = null;
        
        public ProtocolBlockRobinKakiMacroMessage() {}
        
        public ProtocolBlockRobinKakiMacroMessage(CompoundAttribute data) throws MessageSyntaxException {
            decode(data);
        }
        
        /**
         * TO, the same direction as the Kiba encapsulation message.
         */
        public static final MessageDirection MESSAGE_DIRECTION          = MessageDirection.TO;
        
        @Override
        public final MessageDirection getMessageDirection() {
            return MESSAGE_DIRECTION;
        }

        @Override
        public CompoundAttribute encode(boolean noRangeChecks) throws MessageSyntaxException {
            // The presence check runs even when noRangeChecks is true.
            checkRequired( messageList, "MacroMessage", "messageList");
            if (!noRangeChecks) {

                // Both checks receive the whole list; the first uses LENGTH_MSG_LIST and the
                // second LENGTH_MSG, the bound the Kiba message applies to its single payload.
                checkRange(LISTLENGTHRANGE_MESSAGELIST, messageList, "MacroMessage", "messageList");
                checkRange(ELEMENTLENGTHRANGE_MESSAGELIST, messageList, "MacroMessage", "messageList");
            }

            CompoundAttribute result = new CompoundAttribute();
            try {
                result.putMessageList( ELEMENT_MESSAGELIST, messageList);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/encode: message 'MacroMessage': encoding error: " + e.getMessage(), e);
            }
            return result;
        }

        @Override
        public void decode(CompoundAttribute data) throws MessageSyntaxException {
            data.setContext(getClass().getName());
            try {
                data.checkRequired( REQUIRED_ELEMENTS );
                data.checkIllegalNulls( NOT_NULLABLE_ELEMENTS );

                // The list is replaced as a whole; if a check above throws, the previous list
                // stays in place.
                this.messageList = data.getMessageListRequired( ELEMENT_MESSAGELIST);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/decode: message 'MacroMessage': decoding error: " + e.getMessage(), e);
            }
        }

        @Override
        protected void toStringAttributes(ToStringBuilder tsb) {
            toStringAttribute( tsb, ELEMENT_MESSAGELIST, "messageList", messageList);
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

        private static final Integer ELEMENT_MESSAGELIST                      = 1;
        
        private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS     = ImmutableSortedSet.of(
            ELEMENT_MESSAGELIST
        );        
        
        private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            ELEMENT_MESSAGELIST
        );
        
        /**
         * Public so callers can see the bounds encode passes to checkRange before they build a
         * list.
         */
        public static final Range LISTLENGTHRANGE_MESSAGELIST    = RangesRobinKaki.LENGTH_MSG_LIST;

        public static final Range ELEMENTLENGTHRANGE_MESSAGELIST    = RangesRobinKaki.LENGTH_MSG;

    }
