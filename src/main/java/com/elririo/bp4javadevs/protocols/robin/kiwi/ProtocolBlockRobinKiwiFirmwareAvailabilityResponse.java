/*
 * Holds the fields of the RobinKiwi firmware availability response (message 6412, protocol 25) and
 * converts them to and from a CompoundAttribute keyed by element numbers 1 to 4. encode checks
 * that id is set, range-checks the file id and size unless told not to, and then writes each field
 * under its key. decode runs the incoming attribute through the two key sets before reading the
 * same keys back into the public fields. toStringAttributes lists the fields under those same
 * numbers, so all three must keep one numbering.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiFirmwareAvailabilityResponse extends ProtocolBlockRobinKiwi
{
	public static final String MESSAGE_DESCRIPTION = "Firmware Availability Response";

	public static final short MESSAGE_ID = 6412;

	public static final short PROTOCOL_ID = 25;

	public static final String PROTOCOL_NAME = "RobinKiwi";

	/**
	 * Keys that must be present when decoding; only key 1 (id) is listed, so keys 2 to 4 may be
	 * absent.
	 */
	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;

	/**
	 * Keys handed to checkIllegalNulls on decode; it covers all four keys even though only key 1
	 * is required.
	 */
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;

	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

	/**
	 * Bounds that encode applies to firmwareFileId and firmwareSize; the other RobinKiwi messages
	 * here take their id bounds from the same RangesRobinKiwi constants.
	 */
	public static final Range NUMBERRANGE_FIRMWAREFILEID = RangesRobinKiwi.NUMBER_PRIMARYKEY;

	public static final Range NUMBERRANGE_FIRMWARESIZE = RangesRobinKiwi.NUMBER_FILESIZE;

	
	static
	{
		REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);
		NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
	}

	
	public Integer id = null;

	public Long firmwareFileId = null;

	public String readableVersion = null;

	public Integer firmwareSize = null;


	public ProtocolBlockRobinKiwiFirmwareAvailabilityResponse()
	{
	}


	/**
	 * Builds the block directly from received data, so any decode failure is thrown out of this
	 * constructor as a MessageSyntaxException.
	 */
	public ProtocolBlockRobinKiwiFirmwareAvailabilityResponse(final CompoundAttribute data)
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
		// The only presence check in encode: it runs even when range checks are suppressed, and
		// because it sits outside the try its failure is not wrapped as an encoding error.
		checkRequired(id, "FirmwareAvailabilityResponse", "id");

		if (!suppressRangeChecks)
		{
			// Only the two numeric fields are bounded; readableVersion has no range check.
			checkRange(NUMBERRANGE_FIRMWAREFILEID, firmwareFileId, "FirmwareAvailabilityResponse", "firmwareFileId");
			checkRange(NUMBERRANGE_FIRMWARESIZE, firmwareSize, "FirmwareAvailabilityResponse", "firmwareSize");
		}

		final CompoundAttribute result = new CompoundAttribute();
		try
		{
			result.putInteger(1, id);
			// Keys 2 to 4 use the optional put methods, matching decode, which reads them with the
			// optional getters; for example id=7 with every other field null passes the check
			// above and reaches these calls.
			result.putLongOptional(2, firmwareFileId);
			result.putStringOptional(3, readableVersion);
			result.putIntegerOptional(4, firmwareSize);
		}
		catch (final Exception cause)
		{
			throw new MessageSyntaxException(this.getClass(), "/encode: message 'FirmwareAvailabilityResponse': encoding error: " + cause.getMessage(), cause);
		}
		return result;
	}


	@Override
	public void decode(final CompoundAttribute data)
			throws MessageSyntaxException
	{
		// The context is set before the try, so it is already in place when the key checks below
		// fail.
		data.setContext(this.getClass().getName());

		try
		{
			data.checkRequired(REQUIRED_ELEMENTS);
			data.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			// Fields are overwritten in key order, so if a later read throws, the fields already
			// read keep their new values and the rest keep their old ones.
			id						= data.getIntegerRequired(1);
			firmwareFileId 			= data.getLongOptional(2);
			readableVersion			= data.getStringOptional(3);
			firmwareSize			= data.getIntegerOptional(4);
		}
		catch (final Exception cause)
		{
			throw new MessageSyntaxException(this.getClass(), "/decode: message 'FirmwareAvailabilityResponse': decoding error: " + cause.getMessage(), cause);
		}
	}


	@Override
	protected void toStringAttributes(final ToStringBuilder builder)
	{
		toStringAttribute(builder, 1, "id", id);
		toStringAttribute(builder, 2, "firmwareFileId", firmwareFileId);
		toStringAttribute(builder, 3, "readableVersion", readableVersion);
		toStringAttribute(builder, 4, "firmwareSize", firmwareSize);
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
