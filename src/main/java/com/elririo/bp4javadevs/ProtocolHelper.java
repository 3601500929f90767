package com.elririo.bp4javadevs;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.exception.MessageException;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;

import java.util.Date;
import java.util.EnumSet;

/**
 * generic support utilities for the protocol library
 */
public class ProtocolHelper {

	/**
	 * the timestamp parsing format, used by the protocol<br>
	 * format is <code>{@value ProtocolHelper#TIMESTAMP_FORMAT}</code>, which translates to
	 * <code>TIMESTAMP_MASK</code>
	 */
	public static final String TIMESTAMP_FORMAT = "dd.MM.yyyy HH:mm:ss";

	/**
	 * same as <code>{@value ProtocolHelper#TIMESTAMP_FORMAT}</code>, but
	 * translated to Swing JFormattedTextField format
	 */
	public static final String TIMESTAMP_MASK = "##.##.#### ##:##:##";

	/**
	 * returns a Timestamp that corresponds to the given seconds-value
	 * 
	 * @param seconds
	 *            [sec] second-value, also used in fleetec
	 *            binary protocol, seconds since the protocol-specific
	 *            epoch 01.01.2000 00:00:00 UTC
	 * @return a Timestamp instance, set to the given
	 *         fleetec-secs-value
	 */
	public static Timestamp getTimestamp(int seconds) {
		// Example: 0 seconds gives 946684800000 ms, which is 01.01.2000 00:00:00 UTC. Negative
		// values give instants before that epoch.
		return new Timestamp(getMilliseconds(seconds));
	}

	/**
	 * same as {@link ProtocolHelper#getTimestamp(int)}, but
	 * if null is provided as a value, null is returned, too
	 * 
	 * @param seconds
	 *            seconds-value <b>(may be null)</b>
	 * @return Timestamp instance
	 */
	public static Timestamp getTimestamp(Integer seconds) {
		if (seconds == null) {
			return null;
		} else {
			return getTimestamp(seconds.intValue());
		}
	}

	/**
	 * returns the protocol-timestamp by the given standard JAVA {@link Date}
	 * 
	 * @param date
	 *            [JV] a date
	 * @return the protocol-specific seconds value (seconds since 01.01.2000 00:00:00 UTC)
	 */
	public static int getTimestamp(Date date) {
		// 0x386d4380 is 946684800, the Unix seconds of the protocol epoch. The division drops
		// milliseconds, and the int cast wraps silently beyond about 68 years either side of 2000.
		// A null date throws NullPointerException. Example: 946684860500 ms gives 60.
		return (int) (date.getTime() / 1000 - 0x386d4380 /* 01.01.2000 00:00:00 UTC */);
	}

	/**
	 * returns the protocol-timestamp by the given standard JAVA unix timestamp
	 * <br>
	 * <i>unix timestamp</i> is a timestamp given in milliseconds since 00:00:00
	 * 1.1.1970;<br>
	 * internally, the unix timestamp is converted to the protocol-specific
	 * epoch (01.01.2000 00:00:00 UTC)
	 * 
	 * @param unixTimestamp
	 *            a standard JAVA JV unix timestamp
	 * @return the protocol-specific secs-value
	 */
	public static int getTimestamp(long unixTimestamp) {
		return getTimestamp(new Date(unixTimestamp));
	}

	/**
	 * converts a single-byte-array to an arrayof shorts, representing
	 * unsigned-bytes from the original byte[]
	 * this method is needed, since java handles all bytes as signed bytes,
	 * but this version is needed for unsigned-byte calculations
	 * 
	 * @param byteArray
	 *            the byte array to be converted
	 * @return an arary of shorts, exactly containing the unsigned-version of
	 *         the signed values in <code>byte[] byteArray</code>
	 */
	public static short[] convertByteArrayToUnsignedShortArray(byte byteArray[]) {
		if (byteArray != null) {
			short ushortArray[] = new short[byteArray.length];
			for (int i = 0; i < byteArray.length; i++) {
				// Widening keeps the sign, so 0xFF arrives as -1. Adding 256 maps -128..-1 onto
				// 128..255, e.g. -1 becomes 255. An empty array yields an empty array.
				int uval = byteArray[i];
				if (uval < 0) {
					uval += 256;
					ushortArray[i] = (short) uval;
				} else {
					ushortArray[i] = byteArray[i];
				}
			}
			return ushortArray;
		} else {
			return null;
		}
	}

	/**
	 * generates a lookup table for a given <code>IProtocolEnum</code>
	 * 
	 * @param enumType
	 *            must be an ENUM.class
	 * @param <E>
	 *            the enum implementing IProtocolEnum
	 * @return the mapping between protocol value and corresponding
	 *         <code>IProtocolEnum</code> enum value
	 */
	@SuppressWarnings("unchecked")
	public static <E extends Enum<E> & IProtocolEnum> ImmutableMap<Integer, E> genValueLookupTable(Class<E> enumType) {
		ImmutableMap.Builder<Integer, E> builder = ImmutableMap.builder();
		// EnumSet iterates in declaration order. build throws IllegalArgumentException if two
		// constants report the same protocol value.
		for (E value : EnumSet.allOf(enumType)) {
			IProtocolEnum protocolEnumValue = value;
			builder.put(protocolEnumValue.getValue(), value);
		}

		return builder.build();
	}

	/**
	 * generates a mapping table for a given <code>IFeatureNames</code>
	 * 
	 * @param enumType
	 *            must be an ENUM.class
	 * @param <E>
	 *            the enum implementing IFeatureNames
	 * @return the mapping between <code>IFeatureNames</code> enum value and the
	 *         corresponding protocol id
	 */
	@SuppressWarnings("unchecked")
	public static <E extends Enum<E> & IFeatureNames> ImmutableBiMap<E, Integer> genMappingTable(Class<E> enumType) {
		ImmutableBiMap.Builder<E, Integer> builder = ImmutableBiMap.builder();
		// A bimap rejects duplicates on both sides, so build throws if two constants share an id.
		for (E value : EnumSet.allOf(enumType)) {
			IFeatureNames featureNames = value;
			builder.put(value, featureNames.getId());
		}
		return builder.build();
	}

	/**
	 * returns the protocol block id from the first two bytes of the byte array;<br>
	 * if the byte array is smaller than 2 bytes, the result is undefined!
	 * 
	 * @param byteArray
	 *            the protocol payload, represented by at least two bytes
	 * @return [uint16] the first two bytes of the payload are interpreted as id, and
	 *         returned
	 */
	public static short getProtocolBlockId(byte[] byteArray) {
		// The second byte is masked so its sign extension cannot overwrite the high byte. The cast
		// drops the first byte's extra sign bits. Example: {0x1B, 0x0A} gives 0x1B0A, and {0x80,
		// 0x01} gives the negative short 0x8001. Fewer than two bytes throws
		// ArrayIndexOutOfBoundsException.
		return (short) (byteArray[0] << 8 | byteArray[1] & 0xFF);
	}

	/**
	 * extract the protocol-id from a big-endian byte array<br>
	 * in case <code>byteArray</code> is null or
	 * <code>byteArray.length</code> &lt; 1, a value of -1 is returned.
	 * 
	 * @param byteArray
	 *            the byte array to extract the protocol id from
	 * @return [uint8 -> int8] the first byte of the byte array represents
	 *         the protocol-id
	 */
	public static short getProtocolId(byte[] byteArray) {
		// The byte comes back signed, so 0x80..0xFF are negative. A first byte of 0xFF gives the
		// same -1 as null or empty input.
		return byteArray != null && byteArray.length >= 1 ? byteArray[0] : (byte) -1;
	}

	/**
	 * decodes an incoming protocol message into a java protocol block<br>
	 * this is a single-step method: it looks up the registry for the
	 * protocol-id and lets it decode the message<br>
	 * 
	 * @param bytes
	 *            the incoming (received) protocol message representation
	 *            (byte-wise)
	 * @return [com.elririo.bp4javadevs.IProtocolBlock] the decoded IProtocolBlock instance
	 * @throws MessageException
	 *             no protocol registry available for the protocol
	 * @throws NoSuchMessageException
	 *             block identifier does not match a java representation
	 */
	public static IProtocolBlock decodeMessage(byte[] bytes) throws MessageException, NoSuchMessageException {
		short protocolId = getProtocolId(bytes);
		// The short is boxed to Short, the map's key type. Null or empty input gives -1, which
		// matches no registry.
		IMessageRegistry registry = ProtocolRegistry.getRegistry(protocolId);
		if (registry != null) {
			return registry.decodeMessage(bytes);
		} else {
			// %02X prints a negative short in 16-bit form, e.g. -1 as FFFF.
			throw new MessageException(String.format("Unknown protocol id 0x%02X", protocolId));
		}
	}

	/**
	 * encodes the values into a raw byte array
	 * 
	 * @param protocolStruct
	 *            the values to encode to bytes
	 * @return the byte array representation of the raw payload, starting with
	 *         leading <code>blockId</code> <i>(set to 0)</i>
	 * @throws AttributeAccessException
	 *             one of the values has not been set, but is required; or the
	 *             value violates a value-range
	 */
	public static byte[] encodeStructBytes(IProtocolStruct protocolStruct) throws AttributeAccessException {
		// The leading block id is always 0, not a registered message id.
		FleetecBinaryProtocolEncoder encoder = new FleetecBinaryProtocolEncoder((short) 0);
		encoder.encode(protocolStruct.encode(true));
		return encoder.getMessage();
	}

	/**
	 * decode the raw-bytes to values, according to this protocol
	 * <code>protocolStructFactory</code><br>
	 * the decoded values are stored within a new struct object, and returned as
	 * a value of type <code>S</code>
	 * 
	 * @param bytes
	 *            the raw payload
	 * @param protocolStructFactory
	 *            converts the received values to the <i>java-specific
	 *            representation</i>, using real java classes
	 * @param <S>
	 *            the encoded JAVA protocol-struct java-class
	 * @return the struct instance (of type <code>S implements IProtocolStruct</code>
	 * @throws MessageSyntaxException
	 *             some of the received bytes could not be decoded (may be a
	 *             message that is too long or too short; or fleetec-binary is
	 *             malformed)
	 * @throws AttributeAccessException
	 *             on of the received values violates a given <code>RANGE</code>,
	 *             or a REQUIRED value was not received (or not in acceptable
	 *             quality to be decoded)
	 */
	public static <S extends IProtocolStruct> S decodeStructBytes(byte[] bytes, IProtocolStructFactory<S> protocolStructFactory) throws MessageSyntaxException, AttributeAccessException {
		FleetecBinaryProtocolParser parser = new FleetecBinaryProtocolParser(bytes);
		// parse must run before getMessage, which supplies the parsed values to the factory.
		parser.parse();
		return protocolStructFactory.create(parser.getMessage());
	}

	/**
	 * converts the given protocol seconds-value to a unix timestamp
	 * 
	 * @param seconds
	 *            [sec] fleetec-binary protocol specific seconds, counted from
	 *            01.01.2000 00:00:00 UTC
	 * @return [ms] milliseconds since 1.1.1970, UTC
	 */
	public static long getMilliseconds(int seconds) {
		// Multiplying by 1000L widens to long first, so no int overflow can occur. Example: 60
		// gives 946684860000.
		return seconds * 1000L + 0x386d4380 /* 01.01.2000 00:00:00 UTC */ * 1000L;
	}

	/**
	 * extract the protocol-id from a big-endian <code>messageId</code>
	 * 
	 * @param messageId
	 *            the messageId to extract the protocol id from
	 * @return [uint8] the first byte of the messageId represents the
	 *         protocol-id
	 */
	public static short getProtocolId(short messageId) {
		// The mask keeps only bits 8..15, so the result is always 0..255 even for a negative
		// short, e.g. 0x1B0A gives 0x1B.
		return (short) ((messageId & 0x0000FF00) >> 8);
	}
}
