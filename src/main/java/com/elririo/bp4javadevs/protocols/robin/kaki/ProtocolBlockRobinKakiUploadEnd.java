/*
 * Holds the mobile-originated Upload End message (id 6927) and maps it to and from a
 * CompoundAttribute with element 1 as an optional integer refid and element 2 as a required status
 * enum. encode first enforces the required status, optionally range-checks refid, and then writes
 * both elements. decode validates presence and nulls before reading, turning the wire value of
 * status into a ProtocolEnumRobinKakiUploadEndStatus constant through its FACTORY. Errors from the
 * tree are rewrapped as MessageSyntaxException naming 'UploadEnd'.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * -----------------------------------------------
 * MO
 * -----------------------------------------------
 * 1	
 * 		refid
 * 		int32
 * 		optional
 * 2	
 * 		status
 * 		enum(UploadEndStatus)
 * 		required
 * -----------------------------------------------
 */
public final class ProtocolBlockRobinKakiUploadEnd extends ProtocolBlockRobinKaki {
	
	public static final short PROTOCOL_ID = 27;
	public static final String PROTOCOL_NAME = "RobinKaki";
	
	public static final short MESSAGE_ID = 6927;
	public static final String MESSAGE_DESCRIPTION = "Upload End";
	
	/**
	 * Only status (element 2) must be present; refid may be left out.
	 */
	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2);
	/**
	 * Both element numbers are passed to the null check, including the optional refid.
	 */
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);
	
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
	
	public Integer refid = null;
	public ProtocolEnumRobinKakiUploadEndStatus status = null;
	
	public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
	
	public ProtocolBlockRobinKakiUploadEnd() {
		// empty
	}
	
	/**
	 * Builds the object by decoding right away, so a bad tree fails construction.
	 */
	public ProtocolBlockRobinKakiUploadEnd(final CompoundAttribute pAttributes) throws MessageSyntaxException {
		decode(pAttributes);
	}

	@Override
	public MessageDirection getMessageDirection() {
		return MESSAGE_DIRECTION;
	}

	@Override
	public CompoundAttribute encode(final boolean pSkipRangeChecks) throws MessageSyntaxException {
		// This runs whatever pSkipRangeChecks is, so the status requirement cannot be switched
		// off.
		checkRequired(status, "UploadEnd", "status");
		if (! pSkipRangeChecks) {
			// Only refid has a range; status has no range check because it is an enum.
			checkRange(NUMBERRANGE_REFID, refid, "UploadEnd", "refid");
		}
		
		final CompoundAttribute root = new CompoundAttribute();
		
		try {
			// encode attributes (if present and not null):
			root.putIntegerOptional(1, refid);
			root.putEnum(2, status);
		} catch (final Exception ex) {
			throw new MessageSyntaxException(getClass(), "/encode: message 'UploadEnd': encoding error: " + ex.getMessage(), ex);
		}
		
		return root;
	}

	@Override
	public void decode(final CompoundAttribute pAttributes) throws MessageSyntaxException {
		final CompoundAttribute root = pAttributes;
		
		root.setContext(getClass().getName());
		
		try {
			root.checkRequired(REQUIRED_ELEMENTS);
			// The checks come before the reads so that getEnumRequired only runs on a validated
			// tree.
			root.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
			
			refid = root.getIntegerOptional(1);
			// The raw value of element 2 is mapped to an enum constant through the status enum's
			// FACTORY.
			status = root.getEnumRequired(2, ProtocolEnumRobinKakiUploadEndStatus.FACTORY);
		} catch (final Exception ex) {
			throw new MessageSyntaxException(getClass(), "/decode: message 'UploadEnd': decoding error: " + ex.getMessage(), ex);
		}
	}


	@Override
	protected void toStringAttributes(final ToStringBuilder pBuilder) {
		toStringAttribute(pBuilder, 1, "refid", refid);
		toStringAttribute(pBuilder, 2, "status", status);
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
	
	
}
