/*
 * Holds the mobile-originated Upload Data message of protocol 27 and converts it to and from a
 * CompoundAttribute keyed by element numbers 1 (uploadSize) and 2 (kibaMessage). encode validates
 * the public fields and then writes them into a new attribute tree. decode reads such a tree back
 * into the same fields, so the element numbers used by encode, decode and toStringAttributes must
 * stay in step. Any exception raised while writing or reading the tree is rewrapped as a
 * MessageSyntaxException whose text starts with "/encode" or "/decode" and names the message.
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
 * 		uploadSize
 * 		int32
 * 		required
 * 2	
 * 		kibaMessage
 * 		message
 * 		optional
 * -----------------------------------------------
 */
public final class ProtocolBlockRobinKakiUploadData extends ProtocolBlockRobinKaki {
	
	public static final short PROTOCOL_ID = 27;
	public static final String PROTOCOL_NAME = "RobinKaki";
	
	public static final short MESSAGE_ID = 6926;
	public static final String MESSAGE_DESCRIPTION = "Upload Data";
	
	/**
	 * Only element 1 has to be present when decoding; kibaMessage may be missing.
	 */
	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);
	/**
	 * Unlike REQUIRED_ELEMENTS, this set also lists the optional element 2, so the null check in
	 * decode covers both elements.
	 */
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1,2);
	
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
	
	/**
	 * Public mutable fields that decode fills and that callers set before calling encode; null
	 * marks a field as not set.
	 */
	public Integer uploadSize = null;
	public byte[] kibaMessage = null;
	
	public static final Range NUMBERRANGE_UPLOADSIZE = RangesRobinKaki.NUMBER_UPLOADSIZE;
	public static final Range ELEMENTLENGTHRANGE_KIBAMESSAGE = RangesRobinKaki.LENGTH_MSG;
	
	public ProtocolBlockRobinKakiUploadData() {
		// empty
	}
	
	/**
	 * Decoding constructor: a tree that fails the checks in decode makes construction throw
	 * MessageSyntaxException.
	 */
	public ProtocolBlockRobinKakiUploadData(final CompoundAttribute pAttributes) throws MessageSyntaxException {
		decode(pAttributes);
	}

	@Override
	public MessageDirection getMessageDirection() {
		return MESSAGE_DIRECTION;
	}

	@Override
	public CompoundAttribute encode(final boolean pSkipRangeChecks) throws MessageSyntaxException {
		// The required check sits outside the pSkipRangeChecks branch, so it runs even when range
		// checks are turned off.
		checkRequired(uploadSize, "UploadData", "uploadSize");
		if (! pSkipRangeChecks) {
			checkRange(NUMBERRANGE_UPLOADSIZE, uploadSize, "UploadData", "uploadSize");
			// kibaMessage is checked against a length range, whereas uploadSize is checked against
			// a number range.
			checkRange(ELEMENTLENGTHRANGE_KIBAMESSAGE, kibaMessage, "UploadData", "kibaMessage");
		}
		
		final CompoundAttribute root = new CompoundAttribute();
		
		try {
			// encode attributes (if present and not null):
			root.putInteger(1, uploadSize);
			// Element 1 goes through a plain put, while element 2 uses the optional variant,
			// matching required versus optional in decode.
			root.putMessageOptional(2, kibaMessage);
		} catch (final Exception ex) {
			throw new MessageSyntaxException(getClass(), "/encode: message 'UploadData': encoding error: " + ex.getMessage(), ex);
		}
		
		return root;
	}

	@Override
	public void decode(final CompoundAttribute pAttributes) throws MessageSyntaxException {
		final CompoundAttribute root = pAttributes;
		
		// The tree is labelled with this class's name before any check or read runs on it.
		root.setContext(getClass().getName());
		
		try {
			// Presence and null checks run before the getters, so the reads below only see trees
			// that passed both checks.
			root.checkRequired(REQUIRED_ELEMENTS);
			root.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
			
			uploadSize = root.getIntegerRequired(1);
			kibaMessage = root.getMessageOptional(2);
		} catch (final Exception ex) {
			throw new MessageSyntaxException(getClass(), "/decode: message 'UploadData': decoding error: " + ex.getMessage(), ex);
		}
	}


	@Override
	protected void toStringAttributes(final ToStringBuilder pBuilder) {
		// Each attribute is printed with its element number, so the string output uses the same
		// numbering as the tree.
		toStringAttribute(pBuilder, 1, "uploadSize", uploadSize);
		toStringAttribute(pBuilder, 2, "kibaMessage", kibaMessage);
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
