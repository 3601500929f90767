/*
 * Holds the mobile-originated Upload Response message (id 6925): an optional refid (element 1), a
 * required status of type ProtocolEnumRobinKakiUploadRequestStatus (element 2), and a required
 * integer totalUploadSize (element 3). encode enforces both required fields, range-checks refid
 * and totalUploadSize unless told to skip, and writes all three elements. decode checks presence
 * of elements 2 and 3 and the null rule for all three before reading them. Errors from the tree
 * are rewrapped as MessageSyntaxException naming 'UploadResponse'.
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
 * 		enum(UploadRequestStatus)
 * 		required
 * 3	
 * 		totalUploadSize
 * 		required
 * -----------------------------------------------
 */
public final class ProtocolBlockRobinKakiUploadResponse extends ProtocolBlockRobinKaki {
	
	public static final short PROTOCOL_ID = 27;
	public static final String PROTOCOL_NAME = "RobinKaki";
	
	public static final short MESSAGE_ID = 6925;
	public static final String MESSAGE_DESCRIPTION = "Upload Response";
	
	/**
	 * Elements 2 and 3 must be present when decoding; element 1 may be missing.
	 */
	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2, 3);
	/**
	 * The null check covers all three elements, including the optional refid.
	 */
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3);
	
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
	
	public Integer refid = null;
	/**
	 * The status type is the enum for upload requests, which is the same enum the decode FACTORY
	 * call uses.
	 */
	public ProtocolEnumRobinKakiUploadRequestStatus status = null;
	public Integer totalUploadSize = null;
	
	public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
	/**
	 * totalUploadSize has its own range, separate from the id range that refid uses.
	 */
	public static final Range NUMBERRANGE_TOTALUPLOADSIZE = RangesRobinKaki.NUMBER_TOTALUPLOADSIZE;
	public ProtocolBlockRobinKakiUploadResponse() {
		// empty
	}
	
	/**
	 * Decodes straight away, so an invalid tree fails construction with MessageSyntaxException.
	 */
	public ProtocolBlockRobinKakiUploadResponse(final CompoundAttribute pAttributes) throws MessageSyntaxException {
		decode(pAttributes);
	}

	@Override
	public MessageDirection getMessageDirection() {
		return MESSAGE_DIRECTION;
	}

	@Override
	public CompoundAttribute encode(final boolean pSkipRangeChecks) throws MessageSyntaxException {
		// Both required checks run before the range-check branch, so skipping range checks never
		// skips them.
		checkRequired(status, "UploadResponse", "status");
		checkRequired(totalUploadSize, "UploadResponse", "totalUploadSize");
		if (! pSkipRangeChecks) {
			checkRange(NUMBERRANGE_REFID, refid, "UploadResponse", "refid");
			// totalUploadSize goes through both the required check and the range check; refid only
			// goes through the range check.
			checkRange(NUMBERRANGE_TOTALUPLOADSIZE, totalUploadSize, "UploadResponse", "totalUploadSize");
		}
		
		final CompoundAttribute root = new CompoundAttribute();
		
		try {
			// encode attributes (if present and not null):
			root.putIntegerOptional(1, refid);
			root.putEnum(2, status);
			// Element 3 is written with a plain put, like element 2, because decode reads it with
			// getIntegerRequired.
			root.putInteger(3, totalUploadSize);
		} catch (final Exception ex) {
			throw new MessageSyntaxException(getClass(), "/encode: message 'UploadResponse': encoding error: " + ex.getMessage(), ex);
		}
		
		return root;
	}

	@Override
	public void decode(final CompoundAttribute pAttributes) throws MessageSyntaxException {
		final CompoundAttribute root = pAttributes;
		
		root.setContext(getClass().getName());
		
		try {
			// Presence and null checks must precede the reads so that the required getters run
			// only on a validated tree.
			root.checkRequired(REQUIRED_ELEMENTS);
			root.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
			
			refid = root.getIntegerOptional(1);
			status = root.getEnumRequired(2, ProtocolEnumRobinKakiUploadRequestStatus.FACTORY);
			totalUploadSize = root.getIntegerRequired(3);
		} catch (final Exception ex) {
			throw new MessageSyntaxException(getClass(), "/decode: message 'UploadResponse': decoding error: " + ex.getMessage(), ex);
		}
	}


	@Override
	protected void toStringAttributes(final ToStringBuilder pBuilder) {
		toStringAttribute(pBuilder, 1, "refid", refid);
		toStringAttribute(pBuilder, 2, "status", status);
		toStringAttribute(pBuilder, 3, "totalUploadSize", totalUploadSize);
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
