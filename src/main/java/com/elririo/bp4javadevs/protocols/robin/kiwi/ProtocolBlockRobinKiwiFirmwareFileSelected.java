/*
 * Carries one Long, the selected firmware file id, for RobinKiwi message 6413 and moves it between
 * the public field and key 1 of a CompoundAttribute. encode insists the id is set and range-checks
 * it against the primary-key range unless told not to, then writes it. decode runs the presence
 * and null checks on key 1 before reading it back, and toStringAttributes labels the field with
 * the same key 1.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiFirmwareFileSelected extends ProtocolBlockRobinKiwi
{
	public static final String MESSAGE_DESCRIPTION = "Firmware File Selected";

	public static final short MESSAGE_ID = 6413;

	public static final short PROTOCOL_ID = 25;

	public static final String PROTOCOL_NAME = "RobinKiwi";

	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;

	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;

	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

	/**
	 * Bound checked in encode for firmwareFileId; the availability response uses the same range
	 * for its file id.
	 */
	public static final Range NUMBERRANGE_FIRMWAREFILEID = RangesRobinKiwi.NUMBER_PRIMARYKEY;

	
	static
	{
		// Key 1 is in both sets, so decode runs both the presence check and the null check on it.
		REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);
		NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);
	}

	
	public Long firmwareFileId = null;


	public ProtocolBlockRobinKiwiFirmwareFileSelected()
	{
	}


	public ProtocolBlockRobinKiwiFirmwareFileSelected(final CompoundAttribute data)
			throws MessageSyntaxException
	{
		decode(data);
	}


	@Override
	public MessageDirection getMessageDirection()
	{
		return MESSAGE_DIRECTION;
	}


	@Override
	public CompoundAttribute encode(final boolean suppressRangeChecks)
			throws MessageSyntaxException
	{
		// Runs before the range check and regardless of the flag, so a null id is caught here
		// rather than reaching checkRange.
		checkRequired(firmwareFileId, "FirmwareFileSelected", "firmwareFileId");

		if (!suppressRangeChecks)
		{
			checkRange(NUMBERRANGE_FIRMWAREFILEID, firmwareFileId, "FirmwareFileSelected", "firmwareFileId");
		}

		final CompoundAttribute result = new CompoundAttribute();
		try
		{
			// Uses putLong, not an optional put, since the required check above has already passed
			// for this field.
			result.putLong(1, firmwareFileId);
		}
		catch (final Exception cause)
		{
			throw new MessageSyntaxException(this.getClass(), "/encode: message 'FirmwareFileSelected': encoding error: " + cause.getMessage(), cause);
		}
		return result;
	}


	@Override
	public void decode(final CompoundAttribute data)
			throws MessageSyntaxException
	{
		// Context is recorded on the data before any check can throw.
		data.setContext(this.getClass().getName());

		try
		{
			data.checkRequired(REQUIRED_ELEMENTS);
			data.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			// Read with the required getter, in line with key 1 being listed in REQUIRED_ELEMENTS;
			// any exception here is rethrown with the decoding-error prefix.
			firmwareFileId			= data.getLongRequired(1);
		}
		catch (final Exception cause)
		{
			throw new MessageSyntaxException(this.getClass(), "/decode: message 'FirmwareFileSelected': decoding error: " + cause.getMessage(), cause);
		}
	}


	@Override
	protected void toStringAttributes(final ToStringBuilder builder)
	{
		toStringAttribute(builder, 1, "firmwareFileId", firmwareFileId);
	}


	@Override
	public String getMessageDescription()
	{
		return MESSAGE_DESCRIPTION;
	}


	@Override
	public short getMessageId()
	{
		return MESSAGE_ID;
	}


	@Override
	public short getProtocolId()
	{
		return PROTOCOL_ID;
	}


	@Override
	public String getProtocolName()
	{
		return PROTOCOL_NAME;
	}


}
