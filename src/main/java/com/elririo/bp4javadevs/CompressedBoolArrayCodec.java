package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Compressed array of booleans codec
 */
public class CompressedBoolArrayCodec
{
	/**
	 * Encode a list of booleans to a compressed byte array
	 * @param array list of booleans
	 * @return Compressed byte array
	 */
	public static byte[] encode(List<Boolean> array)
	{
		// The size is only a starting capacity; the stream grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream((array.size() + 1) / 8);
		// the 3-bit header is already part of the first byte
		int i = 3;
		// number of padding bits in the last byte, stored in the 3-bit header
		int rest = (8 - (array.size() + 3) % 8) % 8;
		for (Iterator<Boolean> itr = array.iterator(); itr.hasNext();)
		{
			Boolean next = itr.next();
			// A null element throws NullPointerException here.
			if (next.booleanValue())
			{
				// Older bits stay in rest, but write() keeps only the low 8, so the first byte
				// carries the header in its top 3 bits.
				rest = rest << 1 | 1;
			}
			else
			{
				rest <<= 1;
			}
			if (++i == 8)
			{
				baos.write(rest);
				i = 0;
			}
		}
		// An empty list still writes one byte, header 5 with no data bits, which decode turns back
		// into an empty list.
		if (i != 0)
		{
			// pad the last byte with zero bits
			rest <<= (8 - i);
			// write last bits to the output stream
			baos.write(rest);
		}

		return baos.toByteArray();
	}

	/**
	 * Decode a compressed array of booleans to a list of Java booleans
	 * @param compressedArray Compressed byte array
	 * @return list of booleans
	 * @throws AttributeAccessException if data corrupted
	 */
	public static List<Boolean> decode(byte[] compressedArray) throws AttributeAccessException
	{
		if ((compressedArray == null) || (compressedArray.length == 0))
		{
			throw new AttributeAccessException("Byte array is null or empty");
		}
		List<Boolean> array = new ArrayList<Boolean>();
		int missingInitialBits = (compressedArray[0] & 0xE0) >> 5;
		// A single byte has only 5 data bits, so more padding than that would make length
		// negative.
		if ((compressedArray.length == 1) && (missingInitialBits > 5))
		{
			throw new AttributeAccessException("Invalid format");
		}
		int length = compressedArray.length * 8 - missingInitialBits - 3;
		int i = 0;
		int rest = compressedArray[0] << 3;
		i += 3;
		// index of the byte currently read
		int pos = 0;
		int j = 0;
		while (j < length)
		{
			if (i == 8)
			{
				i = 0;
				pos++;
				rest = compressedArray[pos];
			}
			// Only bit 7 is tested, so the sign extension of the byte does not matter.
			boolean current = (rest & 1 << 7) != 0;
			array.add(current);
			rest <<= 1;
			i++;
			j++;
		}
		return array;
	}
}
