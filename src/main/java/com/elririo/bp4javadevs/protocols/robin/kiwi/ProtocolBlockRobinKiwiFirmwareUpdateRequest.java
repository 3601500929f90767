/*
 * Represents RobinKiwi message 6414, a firmware update request carrying an update id, a readable
 * version string, a size and an FTP URI, and converts it to and from a CompoundAttribute under
 * keys 1 to 4. Unlike the availability response, every field is mandatory in both directions.
 * encode checks all four fields before anything else and uses the plain put methods. decode lists
 * all four keys as required and non-nullable and reads each one with a required getter. Range
 * checks cover only the numeric update id and size.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiFirmwareUpdateRequest extends ProtocolBlockRobinKiwi
{
	public static final String MESSAGE_DESCRIPTION = "Firmware Update Request";

	public static final short MESSAGE_ID = 6414;

	public static final short PROTOCOL_ID = 25;

	public static final String PROTOCOL_NAME = "RobinKiwi";

	/**
	 * All four keys are required here, matching the four checkRequired calls in encode.
	 */
	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;

	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;

	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

	/**
	 * Bounds for the update id and the size; readableVersion and ftpUri get no range check.
	 */
	public static final Range NUMBERRANGE_FIRMWAREUPDATEID = RangesRobinKiwi.NUMBER_PRIMARYKEY;

	public static final Range NUMBERRANGE_FIRMWARESIZE = RangesRobinKiwi.NUMBER_FILESIZE;

	
	static
	{
		REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
		NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
	}

	
	public Long firmwareUpdateId = null;

	public String readableVersion = null;

	public Integer firmwareSize = null;

	public String ftpUri = null;


	public ProtocolBlockRobinKiwiFirmwareUpdateRequest()
	{
	}


	/**
	 * Decodes on construction, so an incomplete message cannot produce an instance through this
	 * constructor without throwing.
	 */
	public ProtocolBlockRobinKiwiFirmwareUpdateRequest(final CompoundAttribute data)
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
		// All four presence checks run first. For example, an object with only ftpUri null fails
		// on the fourth check before any range check runs or any result is built.
		checkRequired(firmwareUpdateId, "FirmwareUpdateRequest", "firmwareUpdateId");
		checkRequired(readableVersion, "FirmwareUpdateRequest", "readableVersion");
		checkRequired(firmwareSize, "FirmwareUpdateRequest", "firmwareSize");
		checkRequired(ftpUri, "FirmwareUpdateRequest", "ftpUri");

		// Setting suppressRangeChecks skips both range checks but never the presence checks above.
		if (!suppressRangeChecks)
		{
			checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateRequest", "firmwareUpdateId");
			checkRange(NUMBERRANGE_FIRMWARESIZE, firmwareSize, "FirmwareUpdateRequest", "firmwareSize");
		}

		final CompoundAttribute result = new CompoundAttribute();
		try
		{
			// These keys must line up with the getters in decode and the numbers in
			// toStringAttributes: 1 id, 2 version, 3 size, 4 URI.
			result.putLong(1, firmwareUpdateId);
			result.putString(2, readableVersion);
			result.putInteger(3, firmwareSize);
			result.putString(4, ftpUri);
		}
		catch (final Exception cause)
		{
			throw new MessageSyntaxException(this.getClass(), "/encode: message 'FirmwareUpdateRequest': encoding error: " + cause.getMessage(), cause);
		}
		return result;
	}


	@Override
	public void decode(final CompoundAttribute data)
			throws MessageSyntaxException
	{
		// Set ahead of the checks so the context is present when they fail.
		data.setContext(this.getClass().getName());

		try
		{
			data.checkRequired(REQUIRED_ELEMENTS);
			data.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			// Assigned in key order; if a later getter throws, the fields read before it have
			// already been overwritten.
			firmwareUpdateId		= data.getLongRequired(1);
			readableVersion			= data.getStringRequired(2);
			firmwareSize			= data.getIntegerRequired(3);
			ftpUri					= data.getStringRequired(4);
		}
		catch (final Exception cause)
		{
			throw new MessageSyntaxException(this.getClass(), "/decode: message 'FirmwareUpdateRequest': decoding error: " + cause.getMessage(), cause);
		}
	}


	@Override
	protected void toStringAttributes(final ToStringBuilder builder)
	{
		toStringAttribute(builder, 1, "firmwareUpdateId", firmwareUpdateId);
		toStringAttribute(builder, 2, "readableVersion", readableVersion);
		toStringAttribute(builder, 3, "firmwareSize", firmwareSize);
		toStringAttribute(builder, 4, "ftpUri", ftpUri);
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
