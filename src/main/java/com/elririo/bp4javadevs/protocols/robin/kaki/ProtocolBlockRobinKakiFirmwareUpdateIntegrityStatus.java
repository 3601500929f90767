/*
 * Holds a firmware update package id and an integrity status enum and converts them to and from a
 * CompoundAttribute. encode passes both fields to checkRequired, range-checks the id unless told
 * not to, and writes both under their ELEMENT_* keys; decode, also called by the data constructor,
 * checks that both elements are present and non-null before reading them back, the enum through
 * ProtocolEnumRobinKakiIntegrityStatus.FACTORY. Any exception during writing or reading is
 * rethrown as a MessageSyntaxException naming this message and carrying the cause.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
*         <p>Report the results of an integrity check.</p>
         */
    public final class ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus extends ProtocolBlockRobinKaki {
        // constants
        public static final String MESSAGE_DESCRIPTION    = "Firmware Update Integrity Status";
        public static final String PROTOCOL_NAME          = "RobinKaki";

        public static final short MESSAGE_ID              = (short)6918;
        public static final short PROTOCOL_ID             = (short)27;

        // fields
        /** <p>Primary key of the firmware update package.</p> */
        public Long firmwareUpdateId = null;
        /**
         * Has no range constant and is only passed to checkRequired in encode; decode builds it
         * through ProtocolEnumRobinKakiIntegrityStatus.FACTORY.
         */
        public ProtocolEnumRobinKakiIntegrityStatus integrityStatus = null;
        
        public ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus() {}
        
        /**
         * Decoding happens here, so a malformed CompoundAttribute makes the constructor throw
         * MessageSyntaxException.
         */
        public ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus(CompoundAttribute data) throws MessageSyntaxException {
            decode(data);
        }
        
        public static final MessageDirection MESSAGE_DIRECTION          = MessageDirection.MO;
        
        @Override
        public final MessageDirection getMessageDirection() {
            return MESSAGE_DIRECTION;
        }

        @Override
        public CompoundAttribute encode(boolean noRangeChecks) throws MessageSyntaxException {
            // Both presence checks run even with noRangeChecks set; the flag skips only the id
            // bound test below.
            checkRequired( firmwareUpdateId, "FirmwareUpdateIntegrityStatus", "firmwareUpdateId");
            checkRequired( integrityStatus, "FirmwareUpdateIntegrityStatus", "integrityStatus");
            if (!noRangeChecks) {

                checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateIntegrityStatus", "firmwareUpdateId");
            }

            CompoundAttribute result = new CompoundAttribute();
            try {
                // The element ids written here are the same constants decode reads, which keeps
                // the two directions in step.
                result.putLong( ELEMENT_FIRMWAREUPDATEID, firmwareUpdateId);
                result.putEnum( ELEMENT_INTEGRITYSTATUS, integrityStatus);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareUpdateIntegrityStatus': encoding error: " + e.getMessage(), e);
            }
            return result;
        }

        @Override
        public void decode(CompoundAttribute data) throws MessageSyntaxException {
            data.setContext(getClass().getName());
            try {
                // Both elements are checked before either field is assigned, so a failed check
                // leaves the object as it was.
                data.checkRequired( REQUIRED_ELEMENTS );
                data.checkIllegalNulls( NOT_NULLABLE_ELEMENTS );

                this.firmwareUpdateId = data.getLongRequired( ELEMENT_FIRMWAREUPDATEID);
                // If this enum read fails after the id read succeeded, firmwareUpdateId has
                // already been overwritten when the exception propagates.
                this.integrityStatus = data.getEnumRequired( ELEMENT_INTEGRITYSTATUS, ProtocolEnumRobinKakiIntegrityStatus.FACTORY);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareUpdateIntegrityStatus': decoding error: " + e.getMessage(), e);
            }
        }

        @Override
        protected void toStringAttributes(ToStringBuilder tsb) {
            toStringAttribute( tsb, ELEMENT_FIRMWAREUPDATEID, "firmwareUpdateId", firmwareUpdateId);
            toStringAttribute( tsb, ELEMENT_INTEGRITYSTATUS, "integrityStatus", integrityStatus);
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

        private static final int ELEMENT_FIRMWAREUPDATEID                 = 1;
        private static final int ELEMENT_INTEGRITYSTATUS                  = 2;
        
        private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS     = ImmutableSortedSet.of(
            ELEMENT_FIRMWAREUPDATEID,
            ELEMENT_INTEGRITYSTATUS
        );        
        
        private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            ELEMENT_FIRMWAREUPDATEID,
            ELEMENT_INTEGRITYSTATUS
        );
        
        /**
         * Same RangesRobinKaki.NUMBER_PRIMARYKEY bound as the package id in the other firmware
         * update messages, so one change there moves all of them.
         */
        public static final Range NUMBERRANGE_FIRMWAREUPDATEID    = RangesRobinKaki.NUMBER_PRIMARYKEY;

    }
