/*
 * Holds one fragment status report for a firmware update package and converts it to and from a
 * CompoundAttribute keyed by small integer element ids. A caller either fills the four public
 * fields and calls encode, which checks them and writes each under its ELEMENT_* key, or hands a
 * CompoundAttribute to the data constructor, which runs decode to check the required and non-null
 * element sets and then read the same keys back into the fields. The element ids, the two element
 * sets and the NUMBERRANGE_* bounds are static and shared by both directions, so encode and decode
 * stay symmetric only while they refer to the same constants.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
*         <p>Status about a block of firmware update data.</p>
         */
    public final class ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus extends ProtocolBlockRobinKaki {
        // constants
        public static final String MESSAGE_DESCRIPTION    = "Firmware Update Fragment Status";
        public static final String PROTOCOL_NAME          = "RobinKaki";

        /**
         * MESSAGE_ID 6917 tells this message apart from the other block classes in this package,
         * which all share PROTOCOL_ID 27 and PROTOCOL_NAME; each value is returned by the matching
         * getter below.
         */
        public static final short MESSAGE_ID              = (short)6917;
        public static final short PROTOCOL_ID             = (short)27;

        // fields
        /** <p>Primary key of the firmware update package.</p> */
        public Long firmwareUpdateId = null;
        /** <p>Index of the first unsigned 8 bit integer of the fragment that is reported.</p> */
        public Integer fragmentStartPosition = null;
        /** <p>Amount of unsigned 8 bit integers of the fragment that is reported.</p> */
        public Integer fragmentSize = null;
        /**
         * Has no NUMBERRANGE constant: encode only passes it to checkRequired, and decode builds
         * it through ProtocolEnumRobinKakiFragmentStatus.FACTORY.
         */
        public ProtocolEnumRobinKakiFragmentStatus fragmentStatus = null;
        
        /**
         * Leaves all four fields null for the caller to assign before encode, which passes each of
         * them to checkRequired.
         */
        public ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus() {}
        
        /**
         * Decodes at construction, so a malformed CompoundAttribute surfaces as a
         * MessageSyntaxException from the constructor and no object is handed back.
         */
        public ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus(CompoundAttribute data) throws MessageSyntaxException {
            decode(data);
        }
        
        /**
         * MO is shared with the integrity status message; getMessageDirection returns it.
         */
        public static final MessageDirection MESSAGE_DIRECTION          = MessageDirection.MO;
        
        @Override
        public final MessageDirection getMessageDirection() {
            return MESSAGE_DIRECTION;
        }

        @Override
        public CompoundAttribute encode(boolean noRangeChecks) throws MessageSyntaxException {
            // The presence checks run before the range branch and regardless of noRangeChecks, so
            // that flag can skip only the bounds tests, not these.
            checkRequired( firmwareUpdateId, "FirmwareUpdateFragmentStatus", "firmwareUpdateId");
            checkRequired( fragmentStartPosition, "FirmwareUpdateFragmentStatus", "fragmentStartPosition");
            checkRequired( fragmentSize, "FirmwareUpdateFragmentStatus", "fragmentSize");
            checkRequired( fragmentStatus, "FirmwareUpdateFragmentStatus", "fragmentStatus");
            if (!noRangeChecks) {

                // Only the three numeric fields are compared with their RangesRobinKaki bounds;
                // fragmentStatus is an enum and gets no range check.
                checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateFragmentStatus", "firmwareUpdateId");
                checkRange(NUMBERRANGE_FRAGMENTSTARTPOSITION, fragmentStartPosition, "FirmwareUpdateFragmentStatus", "fragmentStartPosition");
                checkRange(NUMBERRANGE_FRAGMENTSIZE, fragmentSize, "FirmwareUpdateFragmentStatus", "fragmentSize");
            }

            // Any exception from the put calls is rewrapped with the message name and the original
            // cause, so failures while writing reach the caller as MessageSyntaxException.
            CompoundAttribute result = new CompoundAttribute();
            try {
                result.putLong( ELEMENT_FIRMWAREUPDATEID, firmwareUpdateId);
                result.putInteger( ELEMENT_FRAGMENTSTARTPOSITION, fragmentStartPosition);
                result.putInteger( ELEMENT_FRAGMENTSIZE, fragmentSize);
                result.putEnum( ELEMENT_FRAGMENTSTATUS, fragmentStatus);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareUpdateFragmentStatus': encoding error: " + e.getMessage(), e);
            }
            return result;
        }

        @Override
        public void decode(CompoundAttribute data) throws MessageSyntaxException {
            // setContext runs outside the try, so it is not wrapped like the checks and reads
            // below.
            data.setContext(getClass().getName());
            try {
                // Presence and non-null checks cover all four elements and run before any field is
                // assigned, so a failure there leaves the fields untouched; a failure in a later
                // read leaves earlier fields already overwritten.
                data.checkRequired( REQUIRED_ELEMENTS );
                data.checkIllegalNulls( NOT_NULLABLE_ELEMENTS );

                this.firmwareUpdateId = data.getLongRequired( ELEMENT_FIRMWAREUPDATEID);
                this.fragmentStartPosition = data.getIntegerRequired( ELEMENT_FRAGMENTSTARTPOSITION);
                this.fragmentSize = data.getIntegerRequired( ELEMENT_FRAGMENTSIZE);
                this.fragmentStatus = data.getEnumRequired( ELEMENT_FRAGMENTSTATUS, ProtocolEnumRobinKakiFragmentStatus.FACTORY);
            } catch(Exception e) {
                throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareUpdateFragmentStatus': decoding error: " + e.getMessage(), e);
            }
        }

        @Override
        protected void toStringAttributes(ToStringBuilder tsb) {
            // Each entry passes the element id along with the field name and value, in the same id
            // order encode writes them.
            toStringAttribute( tsb, ELEMENT_FIRMWAREUPDATEID, "firmwareUpdateId", firmwareUpdateId);
            toStringAttribute( tsb, ELEMENT_FRAGMENTSTARTPOSITION, "fragmentStartPosition", fragmentStartPosition);
            toStringAttribute( tsb, ELEMENT_FRAGMENTSIZE, "fragmentSize", fragmentSize);
            toStringAttribute( tsb, ELEMENT_FRAGMENTSTATUS, "fragmentStatus", fragmentStatus);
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
         * These ids are the keys under which encode writes and decode reads each field; the two
         * sets below refer to the constants, so they follow any change here.
         */
        private static final int ELEMENT_FIRMWAREUPDATEID                 = 1;
        private static final int ELEMENT_FRAGMENTSTARTPOSITION            = 2;
        private static final int ELEMENT_FRAGMENTSIZE                     = 3;
        private static final int ELEMENT_FRAGMENTSTATUS                   = 4;
        
        /**
         * All four ids appear in both this set and NOT_NULLABLE_ELEMENTS, matching the four
         * checkRequired calls in encode.
         */
        private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS     = ImmutableSortedSet.of(
            ELEMENT_FIRMWAREUPDATEID,
            ELEMENT_FRAGMENTSTARTPOSITION,
            ELEMENT_FRAGMENTSIZE,
            ELEMENT_FRAGMENTSTATUS
        );        
        
        private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            ELEMENT_FIRMWAREUPDATEID,
            ELEMENT_FRAGMENTSTARTPOSITION,
            ELEMENT_FRAGMENTSIZE,
            ELEMENT_FRAGMENTSTATUS
        );
        
        /**
         * Public so callers can see the bounds encode passes to checkRange; these alias shared
         * RangesRobinKaki constants, so changing one there affects every message that uses it,
         * such as the firmwareUpdateId bound in all three firmware update messages here.
         */
        public static final Range NUMBERRANGE_FIRMWAREUPDATEID    = RangesRobinKaki.NUMBER_PRIMARYKEY;

        public static final Range NUMBERRANGE_FRAGMENTSTARTPOSITION    = RangesRobinKaki.NUMBER_BLOCKPOSITION;

        public static final Range NUMBERRANGE_FRAGMENTSIZE    = RangesRobinKaki.NUMBER_BLOCKSIZE;

    }
