/*
 * Maps an OBD DTC response message of protocol RobinKaki between a CompoundAttribute, whose
 * elements are keyed by the integers 1 to 5, and five public fields. encode checks ranges unless
 * told to skip them, then writes each field under its key. decode reads the same keys back into
 * the fields, and toStringAttributes prints them with those keys. The key numbers must match
 * across encode, decode, toStringAttributes and NOT_NULLABLE_ELEMENTS, or a message will not
 * survive a round trip. Exceptions raised inside the compound calls are rewrapped as
 * MessageSyntaxException naming the step and the message.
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
 * Logical representation of the block <i>ProtocolBlockRobinKakiObdDtcResponse</i> of protocol <i>RobinKaki</i>
 * with message id <i>6936</i>.
 */
 public final class ProtocolBlockRobinKakiObdDtcResponse extends ProtocolBlockRobinKaki {

	/** The protocol id. */
	public static final short PROTOCOL_ID = 27;
	/** The protocol name. */
	public static final String PROTOCOL_NAME = "RobinKaki";
	/** The message id. */
	public static final short MESSAGE_ID = 6936;
	/** The message description. */
	public static final String MESSAGE_DESCRIPTION = "OBD DTC Response";
	/** The elements that must not be null. */
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5);
	/** The message direction. */
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
    /** 
	 * Allowed range of refid.
	 */
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    /** 
	 * Allowed length of dtcListMode3.
	 */
	public static final Range LISTLENGTHRANGE_DTCLISTMODE3 = RangesRobinKaki.LENGTH_DTCLIST;
	/**
	 * Allowed length of each element of dtcListMode3.
	 */
	public static final Range ELEMENTLENGTHRANGE_DTCLISTMODE3 = RangesRobinKaki.LENGTH_DTC;
    /** 
	 * Allowed length of dtcListMode7.
	 */
	public static final Range LISTLENGTHRANGE_DTCLISTMODE7 = RangesRobinKaki.LENGTH_DTCLIST;
	/**
	 * Allowed length of each element of dtcListMode7.
	 */
	public static final Range ELEMENTLENGTHRANGE_DTCLISTMODE7 = RangesRobinKaki.LENGTH_DTC;
    /** 
	 * Allowed length of dtcListModeA.
	 */
	public static final Range LISTLENGTHRANGE_DTCLISTMODEA = RangesRobinKaki.LENGTH_DTCLIST;
	/**
	 * Allowed length of each element of dtcListModeA.
	 */
	public static final Range ELEMENTLENGTHRANGE_DTCLISTMODEA = RangesRobinKaki.LENGTH_DTC;
	// attributes ---------------------------------------

	public Integer refid = null;

	/**
	 * Written and read under key 2; unlike the other fields, encode applies no range check to it.
	 */
	public Boolean milStatus = null;

	/**
	 * Key 3; it shares both its list-length and element-length ranges with the other two DTC lists
	 * under keys 4 and 5.
	 */
	public List<String> dtcListMode3 = null;

	public List<String> dtcListMode7 = null;

	public List<String> dtcListModeA = null;



	// constructors ---------------------------------------

	/**
	 * Constructor.
	 */
	public ProtocolBlockRobinKakiObdDtcResponse() {
		// nothing to do
	}



	/**
	 * Constructor.
	 * @param compound the compound
	 * @throws MessageSyntaxException if compound cannot be decoded, because it has missing/wrong attributes
	 */
	public ProtocolBlockRobinKakiObdDtcResponse(final CompoundAttribute compound) throws MessageSyntaxException {
		// Fields keep their null defaults until decode assigns them; a decode failure propagates
		// out of the constructor, so no instance is returned.
		decode(compound);
	}




	// methods ---------------------------------------

	@Override
	public MessageDirection getMessageDirection() {
		return MESSAGE_DIRECTION;
	}



	@Override
	public final CompoundAttribute encode(final boolean ignoreSyntaxErrors) throws MessageSyntaxException {
		// With ignoreSyntaxErrors true, every range check is skipped and the fields go to the
		// compound unchecked; these checks sit outside the try, so their exceptions are not
		// rewrapped by the catch below.
		if (!ignoreSyntaxErrors) {
			checkRange(ProtocolBlockRobinKakiObdDtcResponse.NUMBERRANGE_REFID, refid, "ObdDtcResponse", "refid");

			// Each list is passed twice, first with its list-length range and then with its
			// per-element length range.
			checkRange(LISTLENGTHRANGE_DTCLISTMODE3, dtcListMode3, "ObdDtcResponse", "dtcListMode3");
			checkRange(ELEMENTLENGTHRANGE_DTCLISTMODE3, dtcListMode3, "ObdDtcResponse", "dtcListMode3");

			checkRange(LISTLENGTHRANGE_DTCLISTMODE7, dtcListMode7, "ObdDtcResponse", "dtcListMode7");
			checkRange(ELEMENTLENGTHRANGE_DTCLISTMODE7, dtcListMode7, "ObdDtcResponse", "dtcListMode7");

			checkRange(LISTLENGTHRANGE_DTCLISTMODEA, dtcListModeA, "ObdDtcResponse", "dtcListModeA");
			checkRange(ELEMENTLENGTHRANGE_DTCLISTMODEA, dtcListModeA, "ObdDtcResponse", "dtcListModeA");
		}

		final CompoundAttribute ret = new CompoundAttribute();
		// Any exception from a put call is caught and rethrown as MessageSyntaxException carrying
		// the original message and cause.
		try {
			ret.putIntegerOptional(1, refid);

			ret.putBooleanOptional(2, milStatus);

			ret.putStringListOptional(3, dtcListMode3);

			ret.putStringListOptional(4, dtcListMode7);

			ret.putStringListOptional(5, dtcListModeA);

			return ret;
		} catch (Exception e) {
			throw new MessageSyntaxException(getClass(), "/encode: message 'ObdDtcResponse': encoding error: " + e.getMessage(), e);
		}
	}



	@Override
	public final void decode(final CompoundAttribute compound) throws MessageSyntaxException {
		// The context is set before the try, so it is already in place when the null check or a
		// read below fails.
		compound.setContext(getClass().getName());

		try {
			// Runs before any field is assigned, so a compound failing it leaves this object
			// unchanged; a failure in a later read, however, leaves the fields read before it
			// already overwritten.
			compound.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			this.refid = compound.getIntegerOptional(1);

			this.milStatus = compound.getBooleanOptional(2);

			this.dtcListMode3 = compound.getStringListOptional(3);

			this.dtcListMode7 = compound.getStringListOptional(4);

			this.dtcListModeA = compound.getStringListOptional(5);
		} catch (Exception e) {
			throw new MessageSyntaxException(getClass(), "/decode: message 'ObdDtcResponse': decoding error: " + e.getMessage(), e);
		}
	}



	@Override
	protected final void toStringAttributes(final ToStringBuilder toStringBuilder) {
		// The index passed here matches the compound key used for the same field in encode and
		// decode.
		toStringAttribute(toStringBuilder, 1, "refid", refid);
		toStringAttribute(toStringBuilder, 2, "milStatus", milStatus);
		toStringAttribute(toStringBuilder, 3, "dtcListMode3", dtcListMode3);
		toStringAttribute(toStringBuilder, 4, "dtcListMode7", dtcListMode7);
		toStringAttribute(toStringBuilder, 5, "dtcListModeA", dtcListModeA);
	}



	@Override
	public short getProtocolId() {
		return PROTOCOL_ID;
	}


	@Override
	public String getProtocolName() {
		return PROTOCOL_NAME;
	}


	@Override
	public short getMessageId() {
		return MESSAGE_ID;
	}


	@Override
	public String getMessageDescription() {
		return MESSAGE_DESCRIPTION;
	}

}
