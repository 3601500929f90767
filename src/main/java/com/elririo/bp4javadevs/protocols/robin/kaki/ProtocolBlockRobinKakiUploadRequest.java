/*
 * Holds the mobile-terminated Upload Request message (id 6924), which carries only an optional
 * refid at element 1. Because nothing is required, encode has no required check and only
 * range-checks refid unless pSkipRangeChecks is set. decode skips the presence check entirely and
 * runs only the null check before reading refid. Exceptions from the tree come back as
 * MessageSyntaxException naming 'UploadRequest'.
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
 * MT
 * -----------------------------------------------
 * 1	
 * 		refid
 * 		int32
 * 		optional
 * -----------------------------------------------
 */
public final class ProtocolBlockRobinKakiUploadRequest extends ProtocolBlockRobinKaki {
	
	public static final short PROTOCOL_ID = 27;
	public static final String PROTOCOL_NAME = "RobinKaki";
	
	public static final short MESSAGE_ID = 6924;
	public static final String MESSAGE_DESCRIPTION = "Upload Request";
	
	/**
	 * There is no REQUIRED_ELEMENTS set here, since the single element is optional.
	 */
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);
	
	/**
	 * MT, whereas the other upload messages in this package are MO.
	 */
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;
	
	public Integer refid = null;
	
	public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
	
	public ProtocolBlockRobinKakiUploadRequest() {
		// empty
	}
	
	/**
	 * Decoding constructor: a tree rejected by decode makes construction throw.
	 */
	public ProtocolBlockRobinKakiUploadRequest(final CompoundAttribute pAttributes) throws MessageSyntaxException {
		decode(pAttributes);
	}

	@Override
	public MessageDirection getMessageDirection() {
		return MESSAGE_DIRECTION;
	}

	@Override
	public CompoundAttribute encode(final boolean pSkipRangeChecks) throws MessageSyntaxException {
		
		// With no required fields, the only check before encoding is this optional range check on
		// refid.
		if (! pSkipRangeChecks) {
			checkRange(NUMBERRANGE_REFID, refid, "UploadRequest", "refid");
		}
		
		final CompoundAttribute root = new CompoundAttribute();
		
		try {
			// encode attributes (if present and not null):
			root.putIntegerOptional(1, refid);
		} catch (final Exception ex) {
			throw new MessageSyntaxException(getClass(), "/encode: message 'UploadRequest': encoding error: " + ex.getMessage(), ex);
		}
		
		return root;
	}

	@Override
	public void decode(final CompoundAttribute pAttributes) throws MessageSyntaxException {
		final CompoundAttribute root = pAttributes;
		
		root.setContext(getClass().getName());
		
		try {
			// Only the null check runs here; there is no checkRequired call because element 1 is
			// optional.
			root.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
			
			refid = root.getIntegerOptional(1);
		} catch (final Exception ex) {
			throw new MessageSyntaxException(getClass(), "/decode: message 'UploadRequest': decoding error: " + ex.getMessage(), ex);
		}
	}


	@Override
	protected void toStringAttributes(final ToStringBuilder pBuilder) {
		toStringAttribute(pBuilder, 1, "refid", refid);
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
