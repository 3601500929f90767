/*
 * Models RobinKiwi message 6415, a status reply that pairs a firmware update id with a
 * ProtocolEnumRobinKiwiFirmwareUpdateStatus value, and converts it to and from a CompoundAttribute
 * under keys 1 and 2. encode requires both fields, range-checks only the id and writes the enum
 * with putEnum. decode requires both keys, reads the id, and then reads the status through the
 * enum's FACTORY. The id is bounded by the same NUMBER_PRIMARYKEY range as the update request's
 * id.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse extends ProtocolBlockRobinKiwi
{
	public static final String MESSAGE_DESCRIPTION = "Firmware Update Status Response";

	public static final short MESSAGE_ID = 6415;

	public static final short PROTOCOL_ID = 25;

	public static final String PROTOCOL_NAME = "RobinKiwi";

	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;

	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;

	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

	/**
	 * Only the id is bounded; the status is an enum and has no numeric range.
	 */
	public static final Range NUMBERRANGE_FIRMWAREUPDATEID = RangesRobinKiwi.NUMBER_PRIMARYKEY;

	
	static
	{
		REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2);
		NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);
	}

	
	public Long firmwareUpdateId = null;

	public ProtocolEnumRobinKiwiFirmwareUpdateStatus firmwareUpdateStatus = null;


	public ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse()
	{
	}


	public ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse(final CompoundAttribute data)
			throws MessageSyntaxException
	{
		// Delegates straight to decode, so a failed decode is thrown out of this constructor as a
		// MessageSyntaxException.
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
		checkRequired(firmwareUpdateId, "FirmwareUpdateStatusResponse", "firmwareUpdateId");
		// Both fields are checked before the range check, so a null status fails here even when
		// range checks are suppressed.
		checkRequired(firmwareUpdateStatus, "FirmwareUpdateStatusResponse", "firmwareUpdateStatus");

		if (!suppressRangeChecks)
		{
			checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateStatusResponse", "firmwareUpdateId");
		}

		final CompoundAttribute result = new CompoundAttribute();
		try
		{
			result.putLong(1, firmwareUpdateId);
			// The enum object is passed to putEnum; decode reads it back from the same key with
			// getEnumRequired.
			result.putEnum(2, firmwareUpdateStatus);
		}
		catch (final Exception cause)
		{
			throw new MessageSyntaxException(this.getClass(), "/encode: message 'FirmwareUpdateStatusResponse': encoding error: " + cause.getMessage(), cause);
		}
		return result;
	}


	@Override
	public void decode(final CompoundAttribute data)
			throws MessageSyntaxException
	{
		// Context is attached before validation starts.
		data.setContext(this.getClass().getName());

		try
		{
			data.checkRequired(REQUIRED_ELEMENTS);
			data.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			firmwareUpdateId		= data.getLongRequired(1);
			// The enum type's FACTORY is handed to the getter for key 2; any exception it throws
			// is rethrown with the decoding-error prefix.
			firmwareUpdateStatus		= data.getEnumRequired(2, ProtocolEnumRobinKiwiFirmwareUpdateStatus.FACTORY);
		}
		catch (final Exception cause)
		{
			throw new MessageSyntaxException(this.getClass(), "/decode: message 'FirmwareUpdateStatusResponse': decoding error: " + cause.getMessage(), cause);
		}
	}


	@Override
	protected void toStringAttributes(final ToStringBuilder builder)
	{
		toStringAttribute(builder, 1, "firmwareUpdateId", firmwareUpdateId);
		toStringAttribute(builder, 2, "firmwareUpdateStatus", firmwareUpdateStatus);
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
