/*
 * Wraps a single command string for RobinKiwi message 6407 and moves it between the public field
 * and key 1 of a CompoundAttribute. encode requires the command and writes it. decode runs the
 * presence and null checks on key 1 and then reads the command back. The class defines no Range
 * constants, so encode does no range check and its suppressRangeChecks argument changes nothing.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiInternalControl extends ProtocolBlockRobinKiwi
{
	public static final String MESSAGE_DESCRIPTION = "Internal control";

	public static final short MESSAGE_ID = 6407;

	public static final short PROTOCOL_ID = 25;

	public static final String PROTOCOL_NAME = "RobinKiwi";

	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;

	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;

	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

	
	/**
	 * Key 1 is the only element, and it appears in both the required set and the non-nullable set.
	 */
	static
	{
		REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);
		NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);
	}

	
	public String command = null;


	public ProtocolBlockRobinKiwiInternalControl()
	{
	}


	public ProtocolBlockRobinKiwiInternalControl(final CompoundAttribute data)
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
		// The sole validation in encode; its failure comes straight from checkRequired, not
		// through the encoding-error wrapper below.
		checkRequired(command, "InternalControl", "command");

		final CompoundAttribute result = new CompoundAttribute();
		try
		{
			result.putString(1, command);
		}
		catch (final Exception cause)
		{
			// Exceptions from putString are rewrapped with this class and a message naming
			// InternalControl, keeping the original exception as the cause.
			throw new MessageSyntaxException(this.getClass(), "/encode: message 'InternalControl': encoding error: " + cause.getMessage(), cause);
		}
		return result;
	}


	@Override
	public void decode(final CompoundAttribute data)
			throws MessageSyntaxException
	{
		data.setContext(this.getClass().getName());

		try
		{
			data.checkRequired(REQUIRED_ELEMENTS);
			data.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			// Assigned only if both checks above return without throwing; otherwise command keeps
			// its previous value.
			command					= data.getStringRequired(1);
		}
		catch (final Exception cause)
		{
			throw new MessageSyntaxException(this.getClass(), "/decode: message 'InternalControl': decoding error: " + cause.getMessage(), cause);
		}
	}


	@Override
	protected void toStringAttributes(final ToStringBuilder builder)
	{
		// Labelled with key 1, the same number that encode and decode use for command.
		toStringAttribute(builder, 1, "command", command);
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
