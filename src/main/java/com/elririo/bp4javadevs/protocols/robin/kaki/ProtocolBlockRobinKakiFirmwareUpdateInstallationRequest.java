/*
 * Carries a firmware update package id plus an optional reference id and converts them to and from
 * a CompoundAttribute. encode passes only the id to checkRequired, range-checks both fields unless
 * told not to, and writes refid through the optional put; decode, also run by the data
 * constructor, checks the element sets and reads both fields back, refid through the optional
 * getter. Unlike the two status messages in this package, only one field is required.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
*         <p>Message to inform the device the firmware update package is ready to be applied.</p>
         */
    public final class ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest extends ProtocolBlockRobinKaki {
        // constants
        public static final String MESSAGE_DESCRIPTION    = "Firmware Update Installation Request";
        public static final String PROTOCOL_NAME          = "RobinKaki";

        public static final short MESSAGE_ID              = (short)6919;
        public static final short PROTOCOL_ID             = (short)27;

        // fields
        /** <p>Primary key of the firmware update package.</p> */
        public Long firmwareUpdateId = null;
        /** <p>Optional id that can refer to a previous message with that id.</p> */
        public Integer refid = null;
        
        /**
         * Leaves both fields null; firmwareUpdateId is the one field encode passes to
         * checkRequired, so refid may be left unassigned.
         */
        public ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest() {}
        
        public ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest(CompoundAttribute data) throws MessageSyntaxException {
            decode(data);
        }
        
        /**
         * MT here, unlike the MO of the two status messages; getMessageDirection returns it.
         */
        public static final MessageDirection MESSAGE_DIRECTION          = MessageDirection.MT;
        
        @Override
        public final MessageDirection getMessageDirection() {
            return MESSAGE_DIRECTION;
        }

        @Override
        public CompoundAttribute encode(boolean noRangeChecks) throws MessageSyntaxException {
            // refid is not passed to checkRequired; when range checks are on it is still handed to
            // checkRange with NUMBERRANGE_REFID as its bound.
            checkRequired( firmwareUpdateId, "FirmwareUpdateInstallationRequest", "firmwareUpdateId");
            if (!noRangeChecks) {

                checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateInstallationRequest", "firmwareUpdateId");
                checkRange(NUMBERRANGE_REFID, refid, "FirmwareUpdateInstallationRequest", "refid");
            }

            CompoundAttribute result = new CompoundAttribute();
            try {
                result.putLong( ELEMENT_FIRMWAREUPDATEID, firmwareUpdateId);
                // refid goes through putIntegerOptional, matching getIntegerOptional in decode,
                // while the id uses the required put and get pair.
                result.putIntegerOptional( ELEMENT_REFID, refid);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareUpdateInstallationRequest': encoding error: " + e.getMessage(), e);
            }
            return result;
        }

        @Override
        public void decode(CompoundAttribute data) throws MessageSyntaxException {
            data.setContext(getClass().getName());
            try {
                // REQUIRED_ELEMENTS lists only the id while NOT_NULLABLE_ELEMENTS lists both ids,
                // so refid takes part in the null check but not in the presence check.
                data.checkRequired( REQUIRED_ELEMENTS );
                data.checkIllegalNulls( NOT_NULLABLE_ELEMENTS );

                this.firmwareUpdateId = data.getLongRequired( ELEMENT_FIRMWAREUPDATEID);
                // Read with the optional getter and assigned unconditionally, so whatever it
                // returns for an absent element replaces any earlier refid.
                this.refid = data.getIntegerOptional( ELEMENT_REFID);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareUpdateInstallationRequest': decoding error: " + e.getMessage(), e);
            }
        }

        @Override
        protected void toStringAttributes(ToStringBuilder tsb) {
            toStringAttribute( tsb, ELEMENT_FIRMWAREUPDATEID, "firmwareUpdateId", firmwareUpdateId);
            toStringAttribute( tsb, ELEMENT_REFID, "refid", refid);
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
        /**
         * refid uses element 2, while firmwareUpdateId keeps element 1 as in the other firmware
         * update messages in this package.
         */
        private static final int ELEMENT_REFID                            = 2;
        
        private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS     = ImmutableSortedSet.of(
            ELEMENT_FIRMWAREUPDATEID
        );        
        
        private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            ELEMENT_FIRMWAREUPDATEID,
            ELEMENT_REFID
        );
        
        public static final Range NUMBERRANGE_FIRMWAREUPDATEID    = RangesRobinKaki.NUMBER_PRIMARYKEY;

        /**
         * refid bounds come from RangesRobinKaki.NUMBER_ID, a different range from the
         * NUMBER_PRIMARYKEY used for the package id.
         */
        public static final Range NUMBERRANGE_REFID    = RangesRobinKaki.NUMBER_ID;

    }
