/*
 * Converts an OBD realtime data request between its two public fields and a CompoundAttribute.
 * refid is element 1 and interval is element 2, and encode, decode and toStringAttributes all use
 * those numbers, so they must change together. Neither field goes through checkRequired, so both
 * may be left null when encoding. A strict encode (lenient false) range-checks both fields before
 * building the message.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiObdRTDataStartRequest extends ProtocolBlockRobinKaki {

	public static final short MESSAGE_ID = 6932;
	public static final String MESSAGE_DESCRIPTION = "OBD realtime data request";
	public static final short PROTOCOL_ID = 27;
	public static final String PROTOCOL_NAME = "RobinKaki";

	/**
	 * Element 1; a strict encode checks it against NUMBER_ID.
	 */
	public Integer refid = null;

	/**
	 * Element 2; a strict encode checks it against NUMBER_TIMESPAN_MS.
	 */
	public Integer interval = null;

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

	public ProtocolBlockRobinKakiObdRTDataStartRequest() {
		super();
	}

	/**
	 * Decodes at construction, so a malformed message throws MessageSyntaxException from the
	 * constructor and the caller never gets the object.
	 */
	public ProtocolBlockRobinKakiObdRTDataStartRequest(CompoundAttribute message) throws MessageSyntaxException {
		decode(message);
	}

	/**
	 * Element numbers handed to checkIllegalNulls during decode; both elements are listed although
	 * there is no REQUIRED_ELEMENTS set here.
	 */
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
	public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
	public static final Range NUMBERRANGE_INTERVAL = RangesRobinKaki.NUMBER_TIMESPAN_MS;

	@Override
	public MessageDirection getMessageDirection() {
		return MESSAGE_DIRECTION;
	}

	@Override
	public CompoundAttribute encode(boolean lenient) throws MessageSyntaxException {
		final String CONTEXT = "ObdRTDataStartRequest";
		// The checkRange calls sit outside the try, so anything they throw reaches the caller as
		// is; only failures from the put calls below are wrapped.
		if (!lenient) {
			checkRange(NUMBERRANGE_REFID, refid, CONTEXT, "refid");
			checkRange(NUMBERRANGE_INTERVAL, interval, CONTEXT, "interval");
		}
		final CompoundAttribute message = new CompoundAttribute();
		try {
			message.putIntegerOptional(1, refid);
			message.putIntegerOptional(2, interval);
			return message;
		}
		catch (Exception e) {
			throw new MessageSyntaxException(getClass(), "/encode: message '" + CONTEXT + "': encoding error: "
					+ e.getMessage(), e);
		}
	}

	@Override
	public void decode(CompoundAttribute message) throws MessageSyntaxException {
		final String CONTEXT = "ObdRTDataStartRequest";
		// Set before the try, so the context is already on the message if the null check that
		// follows throws.
		message.setContext(getClass().getName());
		try {
			message.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
			refid = message.getIntegerOptional(1);
			interval = message.getIntegerOptional(2);
		}
		catch (Exception e) {
			throw new MessageSyntaxException(getClass(), "/decode: message '" + CONTEXT + "': decoding error: "
					+ e.getMessage(), e);
		}
	}

	@Override
	protected void toStringAttributes(ToStringBuilder builder) {
		toStringAttribute(builder, 1, "refid", refid);
		toStringAttribute(builder, 2, "interval", interval);
	}

}
