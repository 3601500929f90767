/*
 * Serializes a CompoundAttribute tree into bytes: a two-byte big-endian message id, then, for each
 * key in ascending order, one key byte followed by a type-tagged value. encodeValue picks a writer
 * by the value's runtime type. Compounds and lists write a count header and call back into
 * encodeValue for each element, so nested structures are written depth-first into the one
 * outputStream. Each call to encode appends another id and body to that same stream, so getMessage
 * returns everything written since construction.
 */
package com.elririo.bp4javadevs;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FleetecBinaryProtocolEncoder
{
	private ByteArrayOutputStream outputStream;
	private short messageId;

	public FleetecBinaryProtocolEncoder(final short messageId)
	{
		outputStream = new ByteArrayOutputStream();
		this.messageId = messageId;
	}

	public boolean encode(final CompoundAttribute message)
	{
		// The high byte goes first; ByteArrayOutputStream.write(int) keeps only the low 8 bits of
		// its argument, e.g. id 0x1234 gives 0x12 0x34.
		outputStream.write((byte) ((messageId >> 8) & 0xff));
		outputStream.write((byte) ((messageId) & 0xff));

		if (message != null)
		{
			encodeCompoundValues(message);
		}

		return true;
	}

	public byte[] getMessage()
	{
		return outputStream.toByteArray();
	}

	private void encodeCompoundValues(CompoundAttribute message)
	{
		// Sorting the keys makes the byte order independent of the map's iteration order; each key
		// is then written as a single byte, its low 8 bits.
		List<Short> allKeys = new LinkedList<Short>(message.getValues().keySet());
		Collections.sort(allKeys);

		for (Short key : allKeys)
		{
			outputStream.write(key.intValue());
			encodeValue((message.getOptional(key.shortValue())));
		}
	}

	/**
	 * An Integer is widened to long, so it shares the integer tag layout with Long.
	 */
	private void encodeValue(Object value)
	{
		if (null == value)
		{
			encodeNull();
		}
		else if (value instanceof Long)
		{
			encodeLong((Long) value);
		}
		else if (value instanceof Integer)
		{
			encodeLong(((Integer) value).longValue());
		}
		else if (value instanceof String)
		{
			encodeString((String) value);
		}
		else if (value instanceof CompoundAttribute)
		{
			encodeCompound((CompoundAttribute) value);
		}
		else if (value instanceof ListAttribute)
		{
			encodeList((ListAttribute) value);
		}
		else if (value instanceof Boolean)
		{
			encodeBoolean((Boolean) value);
		}
		else if (value instanceof byte[])
		{
			encodeByteArray((byte[]) value);
		}
	}

	private void encodeCompound(CompoundAttribute value)
	{
		// Counts up to 7 fit in the low 3 bits of the header. Larger counts set bit 0x08, add the
		// bits above 8 to the header and send the low 8 bits in a second byte, e.g. 300 entries
		// give 0x19 0x2C; the parser rebuilds this as (1 << 8) + 44.
		if (value.size() <= 7)	// use short length
		{
			int header = 0x10 + value.size();
			outputStream.write(header);
		}
		else // use long length
		{
			int header = 0x18 + (value.size() >> 8);
			outputStream.write(header);
			outputStream.write((byte) (0x00ff & value.size()));
		}

		encodeCompoundValues(value);
	}

	private void encodeNull()
	{
		outputStream.write(0x00);
	}

	private void encodeBoolean(Boolean value)
	{
		// Detect NULL
		if (value == null)
		{
			encodeNull();
			return;
		}

		// The parser checks for exactly 0xc0 and 0xc1 before it treats a 0xC? tag as an integer.
		outputStream.write((value.equals(Boolean.TRUE)) ? 0xc1 : 0xc0);
	}

	private void encodeString(String value)
	{
		// Detect NULL
		if (value == null)
		{
			encodeNull();
			return;
		}

		// Truncate if bigger (16383 -> 2^14-1)
		if (value.length() > 16383)
		{
			value = value.substring(0, 16383);
		}

		byte[] valueAsArray;
		try
		{
			valueAsArray = value.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is guaranteed to be available on every JVM
			valueAsArray = new byte[0];
		}

		// The UTF-8 bytes are also kept within 16383, cut at a character boundary
		int length = valueAsArray.length;
		if (length > 16383)
		{
			length = 16383;
			// valueAsArray[length] is the first byte dropped; a byte of the form 10xxxxxx
			// continues a multibyte character, so stepping back until the dropped byte is a lead
			// byte keeps that character out whole.
			while (length > 0 && (valueAsArray[length] & 0xc0) == 0x80)
			{
				length--;
			}
		}

		// The header carries the high bits of the UTF-8 byte length and the next byte its low
		// 8 bits, e.g. 0x40 0x05 for 5 bytes.
		int header = 0x40 + (length >> 8);
		outputStream.write(header);
		outputStream.write((byte) (0x00ff & length));
		outputStream.write(valueAsArray, 0, length);
	}

	private void encodeLong(Long value)
	{
		if (null == value)
		{
			encodeNull();
		}
		else if ((value > -256L) && (value < 256L)) // short (1bye) value
		{
			// Integer tags 0xC2, 0xC4, 0xC6 and 0xC8 select 1, 2, 4 or 8 magnitude bytes, and the
			// low bit marks a negative value; the magnitude follows big-endian. For example, -300
			// falls in the 2-byte range and is written as 0xC5 0x01 0x2C.
			int header = 0xC2;

			// negative
			if (value < 0L)
			{
				header++;
				value = -value;
			}

			outputStream.write(header);

			// value has only one byte
			outputStream.write((int) value.longValue());
		}
		else if ((value > -65536L) && (value < 65536L)) // medium (2byte) value
		{
			int header = 0xC4;

			// negative
			if (value < 0L)
			{
				header++;
				value = -value;
			}

			outputStream.write(header);

			// value has only two bytes
			outputStream.write((int) (value >> 8));
			outputStream.write((int) (value & 0xff));
		}
		else if ((value > -4294967296L) && (value < 4294967296L)) // long (4byte) value
		{
			int header = 0xC6;

			// negative
			if (value < 0L)
			{
				header++;
				value = -value;
			}

			outputStream.write(header);

			// value has only 4 bytes
			outputStream.write((int) (value >> 24));
			outputStream.write((int) (value >> 16));
			outputStream.write((int) (value >> 8));
			outputStream.write((int) (value & 0xff));
		}
		else
		{
			int header = 0xC8;

			// negative
			if (value < 0L)
			{
				header++;
				value = -value;
			}

			outputStream.write(header);

			// value has 8 bytes
			outputStream.write((int) (value >> 56));
			outputStream.write((int) (value >> 48));
			outputStream.write((int) (value >> 40));
			outputStream.write((int) (value >> 32));
			outputStream.write((int) (value >> 24));
			outputStream.write((int) (value >> 16));
			outputStream.write((int) (value >> 8));
			outputStream.write((int) (value & 0xff));
		}
	}

	private void encodeList(ListAttribute value)
	{
		// Lists use the same count layout as compounds on base 0x20; the parser tells the two
		// apart by bit 0x10.
		if (value.size() <= 7)	// use short length
		{
			int header = 0x20 + value.size();
			outputStream.write(header);
		}
		else // use long length
		{
			int header = 0x28 + (value.size() >> 8);
			outputStream.write(header);
			outputStream.write((byte) (0x00ff & value.size()));
		}

		encodeListValues(value);
	}

	private void encodeListValues(ListAttribute value)
	{
		for (int i = 0; i < value.size(); ++i)
		{
			encodeValue(value.getOptional(i));
		}
	}

	private void encodeByteArray(byte[] valueAsArray)
	{
		// Byte arrays use base 0x80 with the bits of the length above 8 in the header, then the
		// low length byte, then the raw bytes.
		int header = 0x80 + (valueAsArray.length >> 8);
		outputStream.write(header);
		outputStream.write((byte) (0x00ff & valueAsArray.length));
		outputStream.write(valueAsArray, 0, valueAsArray.length);
	}
}
