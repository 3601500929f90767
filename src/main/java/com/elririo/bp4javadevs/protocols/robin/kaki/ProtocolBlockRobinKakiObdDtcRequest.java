package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Logical representation of the block <i>ProtocolBlockRobinKakiObdDtcRequest</i> of protocol <i>RobinKaki</i>
 * with message id <i>6935</i>.
 */
 public final class ProtocolBlockRobinKakiObdDtcRequest extends ProtocolBlockRobinKaki {

	/** The protocol id. */
	public static final short PROTOCOL_ID = 27;
	/** The protocol name. */
	public static final String PROTOCOL_NAME = "RobinKaki";
	/** The message id. */
	public static final short MESSAGE_ID = 6935;
	/** The message description. */
	public static final String MESSAGE_DESCRIPTION = "OBD DTC Request";
	/** The elements that must not be null. */
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);
	/** The message direction. */
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
    /** 
	 * Allowed range of refid.
	 */
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
	// attributes ---------------------------------------

	public Integer refid = null;



	// constructors ---------------------------------------

	/**
	 * Constructor.
	 */
	public ProtocolBlockRobinKakiObdDtcRequest() {
		// nothing to do
	}



	/**
	 * Constructor.
	 * @param compound the compound
	 * @throws MessageSyntaxException if compound cannot be decoded, because it has missing/wrong attributes
	 */
	public ProtocolBlockRobinKakiObdDtcRequest(final CompoundAttribute compound) throws MessageSyntaxException {
		// decode is final, so this constructor runs exactly this class's decoding. On failure it
		// throws, and no instance is returned.
		decode(compound);
	}




	// methods ---------------------------------------

	@Override
	public MessageDirection getMessageDirection() {
		return MESSAGE_DIRECTION;
	}



	/**
	 * Range checks run only when ignoreSyntaxErrors is false. When it is true, refid is written
	 * without a check.
	 */
	@Override
	public final CompoundAttribute encode(final boolean ignoreSyntaxErrors) throws MessageSyntaxException {
		if (!ignoreSyntaxErrors) {
			checkRange(ProtocolBlockRobinKakiObdDtcRequest.NUMBERRANGE_REFID, refid, "ObdDtcRequest", "refid");
		}

		final CompoundAttribute ret = new CompoundAttribute();
		try {
			// Key 1 is also where decode reads refid from and which toStringAttributes labels, so
			// the three must use the same number.
			ret.putIntegerOptional(1, refid);

			return ret;
		} catch (Exception e) {
			// Any failure while building is rethrown as MessageSyntaxException with the original
			// as cause and its message appended.
			throw new MessageSyntaxException(getClass(), "/encode: message 'ObdDtcRequest': encoding error: " + e.getMessage(), e);
		}
	}



	@Override
	public final void decode(final CompoundAttribute compound) throws MessageSyntaxException {
		// This call is outside the try. A null compound therefore throws NullPointerException here
		// instead of a MessageSyntaxException.
		compound.setContext(getClass().getName());

		try {
			// This runs before refid is assigned, so if it throws, the field keeps its earlier
			// value.
			compound.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			this.refid = compound.getIntegerOptional(1);
		} catch (Exception e) {
			throw new MessageSyntaxException(getClass(), "/decode: message 'ObdDtcRequest': decoding error: " + e.getMessage(), e);
		}
	}



	@Override
	protected final void toStringAttributes(final ToStringBuilder toStringBuilder) {
		toStringAttribute(toStringBuilder, 1, "refid", refid);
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
