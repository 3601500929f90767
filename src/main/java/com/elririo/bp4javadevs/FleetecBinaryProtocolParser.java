/*
 * Rebuilds a CompoundAttribute from the layout the encoder writes: a two-byte message id, then
 * id/value pairs until the input runs out. parseValue reads one type byte and picks a reader by
 * its top two bits. Compounds and lists call parseValue again for each element, so nested data is
 * parsed recursively from the one inputStream over a copy of the input. A failure deep inside is
 * rethrown by each enclosing compound or list with its own context added, and parse wraps it in a
 * MessageSyntaxException that carries the whole input as hex.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FleetecBinaryProtocolParser
{
	private byte[] input;
	private InputStream inputStream;
	private short messageId = 0;
	/**
	 * The field starts as an empty compound, so getMessage and debugInfo have a value before any
	 * parse succeeds.
	 */
	private CompoundAttribute message = new CompoundAttribute();

	public static class FleetecBinaryProtocolParseError extends Exception
	{
		private static final long serialVersionUID = 3885225187162745885L;
		private String debugInfo;

		public FleetecBinaryProtocolParseError(final String debugInfo)
		{
			this.debugInfo = debugInfo;
		}

		/**
		 * Each enclosing level puts its own line in front, joined by CRLF, so toString lists the
		 * outermost frame first and the innermost failure last.
		 */
		public FleetecBinaryProtocolParseError(final String longDebugInfo, final FleetecBinaryProtocolParseError deeperDebugInfo)
		{
			this.debugInfo = longDebugInfo + "\r\n" + deeperDebugInfo.debugInfo;
		}

		@Override
		public String toString()
		{
			return "FleetecBinaryProtocolParseError( " + debugInfo + " )";
		}
	}

	public FleetecBinaryProtocolParser(final byte[] input)
	{
		// Cloning means later changes to the caller's array cannot alter what is parsed or what
		// appears in error messages.
		this.input = input.clone();
		this.inputStream = new ByteArrayInputStream(this.input);
	}

	public CompoundAttribute getMessage()
	{
		return message;
	}

	public void parse() throws MessageSyntaxException
	{
		try
		{
			messageId = parseMessageId();
			// The top-level compound has no count header; Integer.MAX_VALUE makes parseCompound
			// read pairs until available() reports no bytes left.
			message = (CompoundAttribute) parseCompound(Integer.MAX_VALUE);
		}
		catch (FleetecBinaryProtocolParseError e)
		{
			throw new MessageSyntaxException(null, "Parse error, original message: " + StringUtil.byteArrayToHexString(input), e);
		}
	}

	/**
	 * On failure, message keeps its earlier value because it is only assigned after parseCompound
	 * returns, while messageId may already hold the newly read id.
	 */
	public boolean tryParse()
	{
		try
		{
			parse();
			return true;
		}
		catch (MessageSyntaxException e)
		{
			return false;
		}
	}

	/**
	 * Type byte layout: 0x00 alone means null; otherwise top bits 00 mean compound or list, 01
	 * string, 10 byte array, and 11 boolean or integer.
	 */
	private Object parseValue() throws FleetecBinaryProtocolParseError
	{
		int typeId = parseTypeId();

		// Check if undefined
		if (0x00 == typeId)
		{
			return null;
		}

		// Check if is compound or list
		if (0x00 == (typeId & 0xc0))
		{
			return parseComplex(typeId);
		}

		// Check if is string
		if (0x40 == (typeId & 0xc0))
		{
			return parseString(typeId);
		}

		// Check if is bytearray
		if (0x80 == (typeId & 0xc0))
		{
			return parseByteArray(typeId);
		}

		// Check if is bool or int
		if (0xc0 == (typeId & 0xc0))
		{
			if (0xc0 == typeId)
			{
				return Boolean.FALSE;
			}
			else if (0xc1 == typeId)
			{
				return Boolean.TRUE;
			}
			return parseInteger(typeId);
		}

		throw new FleetecBinaryProtocolParseError("/parseValue(): unknown type " + typeId);
	}

	private short parseMessageId() throws FleetecBinaryProtocolParseError
	{
		try
		{
			// At end of input read() returns -1, which becomes -256 after the shift, so the check
			// rejects input shorter than two bytes; 0x12 0x34 gives 0x1234.
			int high = inputStream.read() << 8;
			int low = inputStream.read();
			if (high >= 0 && low >= 0)
			{
				return (short) (high + low);
			}
		}
		catch (IOException e)
		{
		}

		throw new FleetecBinaryProtocolParseError("/parseMessageId() error");
	}

	private int parseTypeId() throws FleetecBinaryProtocolParseError
	{
		try
		{
			int id = inputStream.read();
			if (id >= 0)
			{
				return id;
			}
		}
		catch (IOException e)
		{
		}

		throw new FleetecBinaryProtocolParseError("/parseTypeId() error");
	}

	/**
	 * End of stream is not checked here; parseCompound calls available() first, before it asks for
	 * an id.
	 */
	private int parseAttributeId() throws FleetecBinaryProtocolParseError
	{
		try
		{
			return inputStream.read();
		}
		catch (IOException e)
		{
		}

		throw new FleetecBinaryProtocolParseError("/parseAttributeId(): error parsing attribute id. " + debugInfo());
	}

	private Object parseComplex(int typeId) throws FleetecBinaryProtocolParseError
	{
		int count = parseCount(typeId);
		// Bit 0x10 separates compound tags (0x10 to 0x1F) from list tags (0x20 to 0x2F).
		if ((0x10 & typeId) > 0)
		{
			// Type = compound
			return parseCompound(count);
		}
		else
		{
			// Type = list
			return parseList(count);
		}
	}

	private int parseCount(int typeId) throws FleetecBinaryProtocolParseError
	{
		// The low 3 bits give the count; when bit 0x08 is set they become the high bits and the
		// next byte supplies the low 8, e.g. 0x19 0x2C gives 300.
		int count = 7 & typeId;

		// Check if extended type
		if ((8 & typeId) > 0)
		{
			// Get 2nd length byte
			try
			{
				count = (count << 8) + inputStream.read();
			}
			catch (IOException e)
			{
				throw new FleetecBinaryProtocolParseError("/parseCount(): error complex type length 2nd byte. ");
			}
		}

		return count;
	}

	private int parseSize(int typeId) throws FleetecBinaryProtocolParseError
	{
		// Strings and byte arrays always have a second size byte, giving a 14-bit size as written
		// by the encoder.
		int size = 0x3f & typeId;

		// Read 2nd size byte
		int readSize = 0;

		try
		{
			// Get 2nd length byte
			readSize = inputStream.read();
		}
		catch (IOException e)
		{
			throw new FleetecBinaryProtocolParseError("/parseSize(): error variable type length 2nd byte. ");
		}

		if (readSize < 0)
		{
			throw new FleetecBinaryProtocolParseError("/parseSize(): error variable type length 2nd byte. ");
		}

		// For example, 0x41 0x2C gives (1 << 8) + 44 = 300 bytes.
		size = (size << 8) + readSize;

		return size;
	}

	private Object parseString(int typeId) throws FleetecBinaryProtocolParseError
	{
		int size = parseSize(typeId);

		// Read array
		byte[] value = new byte[size];

		try
		{
			// A short read means the input ended early and is reported as an error; the size > 0
			// guard lets an empty string be accepted even when it is the last item.
			if (size > 0 && inputStream.read(value) != size)
			{
				throw new FleetecBinaryProtocolParseError("/parseString(): error reading string of size " + size);
			}

			String s = null;

			try
			{
				s = new String(value, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// utf-8 is always available
			}

			return s;
		}
		catch (IOException e1)
		{
		}

		throw new FleetecBinaryProtocolParseError("/parseString(): error reading string of size " + size);
	}

	private Object parseByteArray(int typeId) throws FleetecBinaryProtocolParseError
	{
		int size = parseSize(typeId);

		// Read array
		byte[] value = new byte[size];

		try
		{
			if (size > 0 && inputStream.read(value) != size)
			{
				throw new FleetecBinaryProtocolParseError("/parseByteArray(): error reading " + size + " bytes");
			}

			return value;
		}
		catch (IOException e1)
		{
		}
		throw new FleetecBinaryProtocolParseError("/parseByteArray(): error reading " + size + " bytes");
	}

	private Object parseInteger(int typeId) throws FleetecBinaryProtocolParseError
	{
		// Check which kind of int is provided
		int bytes = 0;

		// Bits 1 to 3 of the tag select the width; any other pattern leaves bytes at 0, so no
		// bytes are read and the value is 0.
		switch (typeId & 0x0e)
		{
			case 0x02:
				bytes = 1;
				break;
			case 0x04:
				bytes = 2;
				break;
			case 0x06:
				bytes = 4;
				break;
			case 0x08:
				bytes = 8;
				break;
		}

		long value = 0;

		for (int i = 0; i < bytes; i++)
		{
			try
			{
				int b = inputStream.read();
				if (b < 0)
				{
					throw new FleetecBinaryProtocolParseError("/parseInteger(): bytes = " + bytes);
				}
				// Bytes arrive big-endian, so each one shifts the earlier ones up by 8 bits.
				value = (value << 8) + b;
			}
			catch (IOException e)
			{
				throw new FleetecBinaryProtocolParseError("/parseInteger(): bytes = " + bytes);
			}
		}

		// Check if value must be mirrored
		if ((typeId & 1) == 1)
		{
			value = -value;
		}

		// Results that fit in an int come back as Integer and the rest as Long, so a Long 5
		// written by the encoder is read back as Integer 5; the 8-byte form always yields Long.
		boolean isLong = (bytes == 8) || (value < Integer.MIN_VALUE) || (value > Integer.MAX_VALUE);

		if (!isLong)
		{
			return (int) value;
		}

		return value;
	}

	private CompoundAttribute parseCompound(int count) throws FleetecBinaryProtocolParseError
	{
		CompoundAttribute output = new CompoundAttribute();

		// The loop ends when count entries have been read or the input is used up, so a truncated
		// compound ends early without an error.
		while (output.size() < count)
		{
			// Check if there are elements left
			int id = -1;
			try
			{
				if (inputStream.available() == 0)
				{
					break;
				}

				// Read id of next compound element
				id = parseAttributeId();

				// Parse that value and add it
				output.putInternal(id, parseValue());
			}
			catch (IOException e)
			{
				break;
			}
			catch (FleetecBinaryProtocolParseError e)
			{
				// extend trace with current frame information
				throw new FleetecBinaryProtocolParseError("/parseCompound: id = " + id + ", decoded so far: " + output.toString(), e);
			}
		}

		return output;
	}

	private ListAttribute parseList(int count) throws FleetecBinaryProtocolParseError
	{
		ListAttribute output = new ListAttribute();

		while (output.size() < count)
		{
			// Check if there are elements left
			try
			{
				if (inputStream.available() == 0)
				{
					break;
				}

				// Parse that value and add it
				Object element = parseValue();
				output.putInternal(element);
			}
			catch (IOException e)
			{
				break;
			}
			catch (FleetecBinaryProtocolParseError e)
			{
				// extend trace with current frame information
				throw new FleetecBinaryProtocolParseError("/parseList: decoded so far: " + output.toString(), e);
			}
		}

		return output;
	}

	/**
	 * During a parse, message still holds its earlier or initial value, not the partial result
	 * built in parseCompound.
	 */
	private String debugInfo()
	{
		return "input buffer = " + StringUtil.byteArrayToHexString(input) + ", message parsed so far = " + message.toString();
	}

	public short getMessageId()
	{
		// Stays 0 until parse has read the first two bytes.
		return this.messageId;
	}
}
