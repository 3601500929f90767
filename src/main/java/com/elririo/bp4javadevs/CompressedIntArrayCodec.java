package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Compressed array of integers codec
 */
public class CompressedIntArrayCodec
{
	/**
	 * Encode a list of integers to a compressed byte array
	 * @param array Uncompressed array of longs
	 * @param allowUndefined boolean flag that determines if array may contain undefined values
	 * @param undefined undefined value, is encoded as 0xFF byte, if allowUndefined +true+
	 * @return Compressed array
	 */
	public static byte[] encode(List<Long> array, boolean allowUndefined, Long undefined)
	{
		return encodeNumbers(array, allowUndefined, undefined);
	}

	/**
	 * Each defined value is stored either absolute or as a difference to the previous defined
	 * value, in a big-endian field whose first byte starts with a length prefix of leading one
	 * bits. Example: [1000, 1003] gives 0x83 0xE8 (absolute) then 0x43 (relative +3).
	 */
	public static byte[] encodeNumbers(List<? extends Number> array, boolean allowUndefined, Number undefined)
	{
		// preallocate 3 bytes per number + 1
		List<Byte> tmp = new ArrayList<Byte>(array.size() * 3 + 1);

		long prevDecoded = 0;
		int bytesRequired;
		boolean negative;
		boolean relative;
		bytesRequired = 0;
		negative = false;
		relative = false;
		for (Iterator<? extends Number> itr = array.iterator(); itr.hasNext();)
		{
			Number src = itr.next();
			// undefined value?
			if (allowUndefined && ((undefined != null) ? undefined.equals(src) : src == null))
			{
				// store 0xff
				tmp.add((byte) 0xff);
				// Undefined entries leave prevDecoded unchanged, so the next difference is taken
				// from the last defined value.
				continue;
			}
			// compute difference to previous number
			long diff = src.longValue() - prevDecoded;
			// does addition/subtraction overflow?
			long diffOfSubtraction = Math.abs(diff);
			// Absolute form is used when the difference overflows, is not smaller than the value
			// itself (always for the first value and for zero), or exceeds the 47 bits a relative
			// field holds; so 9-byte fields are always absolute.
			if (hasSubtractionOverflow(src.longValue(), prevDecoded) || (diffOfSubtraction >= Math.abs(src.longValue()))
					|| (diffOfSubtraction > 0x7FFFFFFFFFFFL))
			{
				diffOfSubtraction = Math.abs(src.longValue());
				negative = (src.longValue() < 0);
				relative = false;
			}
			else
			{
				negative = (diff < 0);
				relative = true;
			}
			if (negative)
			{
				// Negatives store magnitude minus one with all bits inverted; decode undoes this
				// with -decoded - 1. Example: -1 stores 0 and fits one byte.
				diffOfSubtraction--;
			}
			// compute size required for difference
			if (diffOfSubtraction <= 0x1f)
			{
				// Each limit is the value bits left after prefix and flags: 5, 12, 19, 26, 33, 40,
				// 47, otherwise 63.
				bytesRequired = 1;
			}
			else if (diffOfSubtraction <= 0xfffL)
			{
				bytesRequired = 2;
			}
			else if (diffOfSubtraction <= 0x7ffffL)
			{
				bytesRequired = 3;
			}
			else if (diffOfSubtraction <= 0x3ffffffL)
			{
				bytesRequired = 4;
			}
			else if (diffOfSubtraction <= 0x1ffffffffL)
			{
				bytesRequired = 5;
			}
			else if (diffOfSubtraction <= 0xffffffffffL)
			{
				bytesRequired = 6;
			}
			else if (diffOfSubtraction <= 0x7FFFFFFFFFFFL)
			{
				bytesRequired = 7;
			}
			else
			{
				bytesRequired = 9;
			}

			// grow array by 'bytesRequired'
			for (int cnt = 0; cnt < bytesRequired; cnt++)
			{
				tmp.add((byte) 0);
			}
			// now spread the bytes
			for (int cnt = 0; cnt < bytesRequired; cnt++)
			{
				// big-endian order is enforced!
				tmp.set(tmp.size() - 1 - cnt, (byte) diffOfSubtraction);
				diffOfSubtraction >>= 8;
			}
			if (negative)
			{
				for (int cnt = 0; cnt < bytesRequired; cnt++)
				{
					// The first byte is inverted too; its prefix and flag bits are overwritten
					// below, so that does not matter.
					xor(tmp, tmp.size() - 1 - cnt, (byte) 0xff);
				}
			}
			// The first field byte keeps only the value bits below its prefix, relative flag and
			// negative flag.
			byte type = (byte) tmp.get(tmp.size() - bytesRequired).byteValue();
			switch (bytesRequired)
			{
				case 1:
					type &= 0x0000001f;
					if (relative)
					{
						type |= 0x40;
					}
					if (negative)
					{
						type |= 0x20;
					}
					break;
				case 2:
					type &= 0x0000000f;
					type |= 0x80;
					if (relative)
					{
						type |= 0x20;
					}
					if (negative)
					{
						type |= 0x10;
					}
					break;
				case 3:
					type &= 0x00000007;
					type |= 0xC0;
					if (relative)
					{
						type |= 0x10;
					}
					if (negative)
					{
						type |= 0x08;
					}
					break;
				case 4:
					type &= 0x00000003;
					type |= 0xE0;
					if (relative)
					{
						type |= 0x08;
					}
					if (negative)
					{
						type |= 0x04;
					}
					break;
				case 5:
					type &= 0x00000001;
					type |= 0xF0;
					if (relative)
					{
						type |= 0x04;
					}
					if (negative)
					{
						type |= 0x02;
					}
					break;
				case 6:
					// The 6-byte form has no value bits in the first byte; the 40-bit limit keeps
					// the discarded byte all zero, or all ones when inverted.
					type = (byte) 0xf8;
					if (relative)
					{
						type |= 0x02;
					}
					if (negative)
					{
						type |= 0x01;
					}
					break;
				case 7:
					// This form has no room for the sign in the prefix byte, which is why the
					// value is limited to 47 bits.
					type = (byte) 0xfc;
					if (relative)
					{
						type |= 0x01;
					}
					// the sign flag is kept in the top bit of the first value byte
					and(tmp, tmp.size() - bytesRequired + 1, (byte) 0x7F);
					if (negative)
					{
						or(tmp, tmp.size() - bytesRequired + 1, (byte) 0x80);
					}
					break;
				case 9:
					// 0xFE has no relative flag because these values are always absolute.
					type = (byte) 0xfe;
					// the sign flag is kept in the top bit of the first value byte
					and(tmp, tmp.size() - bytesRequired + 1, (byte) 0x7F);
					if (negative)
					{
						or(tmp, tmp.size() - bytesRequired + 1, (byte) 0x80);
					}
					break;
				default:
					break;
			}
			tmp.set(tmp.size() - bytesRequired, type);
			// prevDecoded holds the actual value, which is what decode adds differences to.
			prevDecoded = src.longValue();
		}
		byte[] result = new byte[tmp.size()];
		int i = 0;
		for (Iterator<Byte> itr = tmp.iterator(); itr.hasNext(); i++)
		{
			result[i] = itr.next().byteValue();
		}
		return result;
	}

	/**
	 * Helpers that change one byte of the list in place.
	 */
	protected static void and(List<Byte> tmp, int pos, byte value)
	{
		tmp.set(pos, (byte) (value & tmp.get(pos)));
	}

	protected static void or(List<Byte> tmp, int pos, byte value)
	{
		tmp.set(pos, (byte) (value | tmp.get(pos)));
	}

	protected static void xor(List<Byte> tmp, int pos, byte value)
	{
		tmp.set(pos, (byte) (value ^ tmp.get(pos)));
	}

	/**
	 * Decode a compressed array of integers to a list of Java long
	 * @param compressedArray Compressed array of integers
	 * @param allowUndefined boolean flag that determines if decoded array may contain undefined values
	 * @param undefined undefined value, for replacement of 0xFF encoded bytes, if allowUndefined +true+
	 * @return list of longs
	 * @throws AttributeAccessException if data corrupted
	 */
	public static List<Long> decode(byte[] compressedArray, boolean allowUndefined, Long undefined) throws AttributeAccessException
	{
		// Reads fields until the array ends; the prefix of each first byte gives its length, and
		// relative values are added to the last decoded defined value.
		List<Long> array = new ArrayList<Long>(compressedArray.length / 3 + 1);
		boolean useShiftRight;
		boolean negative = false;
		long prevDecoded = 0;
		int current = 0;
		while (current < compressedArray.length)
		{
			byte type = compressedArray[current];
			// undefined value?
			if (type == (byte) 0xff)
			{
				current++;
				if (!allowUndefined)
				{
					throw new AttributeAccessException("Compressed array contains invalid values, but they are not allowed!");
				}
				// The undefined value is added as given, and prevDecoded keeps the last defined
				// value.
				array.add(undefined);
				continue;
			}

			int bytes = 8;
			byte[] nextNumber = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			byte mask = (byte) 0x7F;
			useShiftRight = false;
			negative = false;
			if ((type & 0x80) == 0x00)
			{
				// first byte
				bytes = 1;
				// first bit set?
				useShiftRight = ((type & 0x40) == 0x40);
				// second bit set?
				negative = ((type & 0x20) == 0x20);
				mask = (byte) 0x1F;
			}
			else if ((type & 0xC0) == 0x80)
			{
				bytes = 2;
				// first bit set?
				useShiftRight = ((type & 0x20) == 0x20);
				// second bit set?
				negative = ((type & 0x10) == 0x10);
				// next number
				mask = (byte) 0x0F;
			}
			else if ((type & 0xE0) == 0xC0)
			{
				bytes = 3;
				// first bit set?
				useShiftRight = ((type & 0x10) == 0x10);
				// second bit set?
				negative = ((type & 0x08) == 0x08);
				// next number
				mask = 0x07;
			}
			else if ((type & 0xF0) == 0xE0)
			{
				bytes = 4;
				// first bit set?
				useShiftRight = ((type & 0x08) == 0x08);
				// second bit set?
				negative = ((type & 0x04) == 0x04);
				// next number
				mask = (byte) 0x03;
			}
			else if ((type & 0xF8) == 0xF0)
			{
				bytes = 5;
				// first bit set?
				useShiftRight = ((type & 0x04) == 0x04);
				// second bit set?
				negative = ((type & 0x02) == 0x02);
				// next number
				mask = (byte) 0x01;
			}
			else if ((type & 0xFC) == 0xF8)
			{
				bytes = 6;
				// first bit set?
				useShiftRight = ((type & 0x02) == 0x02);
				// second bit set?
				negative = ((type & 0x01) == 0x01);
				// next number
				mask = (byte) 0x00;
			}
			else if ((type & 0xFE) == 0xFC)
			{
				// For 0xFC/0xFD the field is the 6 bytes after the prefix byte, so current is
				// moved past it before copying.
				bytes = 6;
				// first and second bit
				useShiftRight = ((type & 0x01) == 0x01);
				negative = (current + 1 < compressedArray.length) && ((compressedArray[++current] & 0x80) == 0x80);
			}
			else if (type == (byte) 0xfe)
			{
				bytes = 8;
				// first bit indicates negative number
				negative = (current + 1 < compressedArray.length) && ((compressedArray[++current] & 0x80) == 0x80);
			}
			else
			{
				bytes = 0;
				mask = (byte) 0x00;
			}
			// The short forms count the prefix byte among their bytes; the two long forms do not.
			if (compressedArray.length < current + bytes)
			{
				throw new AttributeAccessException("Compressed array has invalid length!");
			}
			// copy bytes from compressed array
			for (int cnt = 0; cnt < bytes; cnt++)
			{
				nextNumber[cnt] = compressedArray[current];
				current++;
			}
			if (negative)
			{
				for (int cnt = 0; cnt < bytes; cnt++)
				{
					nextNumber[cnt] ^= 0xff;
				}
			}
			// Masking after inverting clears the prefix and flag bits, or the sign bit for the two
			// long forms.
			nextNumber[0] &= mask;

			long decoded = 0;
			for (int cnt = 0; cnt < bytes; cnt++)
			{
				decoded = (decoded * 256) + (nextNumber[cnt] & 0xff);
			}
			if (negative)
			{
				decoded = -decoded - 1;
			}
			if (useShiftRight)
			{
				decoded += prevDecoded;
			}
			prevDecoded = decoded;
			array.add(prevDecoded);
		}
		return array;
	}

	/**
	 * True when x - y does not fit in a long: with y negative it could exceed Long.MAX_VALUE,
	 * otherwise fall below Long.MIN_VALUE.
	 */
	protected static boolean hasSubtractionOverflow(long x, long y)
	{
		if (y < 0)
		{
			if (y + Long.MAX_VALUE < x)
			{
				return true;
			}
		}
		else if (y + Long.MIN_VALUE > x)
		{
			return true;
		}
		return false;
	}
}
