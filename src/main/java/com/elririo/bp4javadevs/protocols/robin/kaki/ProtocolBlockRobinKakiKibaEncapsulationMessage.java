/*
 * Carries one nested Kiba message as raw bytes and converts it to and from a CompoundAttribute
 * under a single element. encode passes the bytes to checkRequired, checks them against
 * RangesRobinKaki.LENGTH_MSG unless range checks are off, and stores them with putMessage; decode,
 * also run by the data constructor, checks presence and non-null before reading them with
 * getMessageRequired. The bytes are never parsed by this class.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
*         <p>Message to encapsulate (nest) a kiba message.</p>
         */
    public final class ProtocolBlockRobinKakiKibaEncapsulationMessage extends ProtocolBlockRobinKaki {
        // constants
        public static final String MESSAGE_DESCRIPTION    = "Kiba Encapsulation Message";
        public static final String PROTOCOL_NAME          = "RobinKaki";

        public static final short MESSAGE_ID              = (short)6913;
        public static final short PROTOCOL_ID             = (short)27;

        // fields
        /** <p>Kiba message that has been encoded into a Robin payload.</p> */
        public byte[] kibaMessage = null;
        
        public ProtocolBlockRobinKakiKibaEncapsulationMessage() {}
        
        public ProtocolBlockRobinKakiKibaEncapsulationMessage(CompoundAttribute data) throws MessageSyntaxException {
            decode(data);
        }
        
        /**
         * TO is shared with the macro message; getMessageDirection returns it.
         */
        public static final MessageDirection MESSAGE_DIRECTION          = MessageDirection.TO;
        
        @Override
        public final MessageDirection getMessageDirection() {
            return MESSAGE_DIRECTION;
        }

        @Override
        public CompoundAttribute encode(boolean noRangeChecks) throws MessageSyntaxException {
            // The presence check runs even when noRangeChecks is true; only the bound test below
            // is skipped.
            checkRequired( kibaMessage, "KibaEncapsulationMessage", "kibaMessage");
            if (!noRangeChecks) {

                // The bound here is RangesRobinKaki.LENGTH_MSG, the same one the macro message
                // applies through ELEMENTLENGTHRANGE_MESSAGELIST.
                checkRange(ELEMENTLENGTHRANGE_KIBAMESSAGE, kibaMessage, "KibaEncapsulationMessage", "kibaMessage");
            }

            CompoundAttribute result = new CompoundAttribute();
            try {
                result.putMessage( ELEMENT_KIBAMESSAGE, kibaMessage);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/encode: message 'KibaEncapsulationMessage': encoding error: " + e.getMessage(), e);
            }
            return result;
        }

        @Override
        public void decode(CompoundAttribute data) throws MessageSyntaxException {
            data.setContext(getClass().getName());
            try {
                data.checkRequired( REQUIRED_ELEMENTS );
                data.checkIllegalNulls( NOT_NULLABLE_ELEMENTS );

                // Any failure from the checks or this read is rethrown as a MessageSyntaxException
                // with the cause attached.
                this.kibaMessage = data.getMessageRequired( ELEMENT_KIBAMESSAGE);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/decode: message 'KibaEncapsulationMessage': decoding error: " + e.getMessage(), e);
            }
        }

        @Override
        protected void toStringAttributes(ToStringBuilder tsb) {
            toStringAttribute( tsb, ELEMENT_KIBAMESSAGE, "kibaMessage", kibaMessage);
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

        /**
         * Declared as Integer rather than int as in the firmware messages; ImmutableSortedSet.of
         * accepts it either way.
         */
        private static final Integer ELEMENT_KIBAMESSAGE                      = 1;
        
        private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS     = ImmutableSortedSet.of(
            ELEMENT_KIBAMESSAGE
        );        
        
        private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            ELEMENT_KIBAMESSAGE
        );
        
        public static final Range ELEMENTLENGTHRANGE_KIBAMESSAGE    = RangesRobinKaki.LENGTH_MSG;

    }
