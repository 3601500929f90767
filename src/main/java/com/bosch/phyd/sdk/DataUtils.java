/*
 * Static byte helpers shared by the message classes: bounds-checked reads of signed and unsigned
 * bytes, big-endian multi-byte integers, prefix matching, hex conversion in both directions, and
 * splitting a buffer into chunks. The constructor throws, so callers use only the static methods.
 */
package com.bosch.phyd.sdk;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;

class DataUtils {
    DataUtils() {
        throw new RuntimeException("DataUtils cannot be instantiated.");
    }

    static int byteAtIndex(int index, byte[] data) {
        if (data.length <= index) {
            throw new IndexOutOfBoundsException("Index out of range.");
        }
        return data[index];
    }

    /**
     * Widens the byte to the range 0 to 255: a negative value gets 256 added, so -1 gives 128 - 1
     * + 128 = 255.
     */
    static int unsignedByteAtIndex(int index, byte[] data) {
        if (data.length <= index) {
            throw new IndexOutOfBoundsException("Index out of range.");
        }
        int signedByte = data[index];

        if (signedByte >= 0) {
            return signedByte;
        }
        return 128 + signedByte + 128;
    }

    /**
     * Reads four bytes big-endian. The BigInteger is built as two's complement and intValue keeps
     * the same 32 bits, so 00 00 01 00 gives 256.
     */
    static int unsigned32BitIntegerStartingAtIndex(int index, byte[] data) {
        if (index + 4 > data.length) {
            throw new IndexOutOfBoundsException("Index + 4 is larger than data length.");
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.put(Arrays.copyOfRange(data, index, index + 4));

        BigInteger bigInteger = new BigInteger(byteBuffer.array());

        return bigInteger.intValue();
    }

    static int unsigned16BitIntegerStartingAtIndex(int index, byte[] data) {
        if (index + 2 > data.length) {
            throw new IndexOutOfBoundsException("Index + 2 is larger than data length.");
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.put(Arrays.copyOfRange(data, index, index + 2));

        // Signum 1 makes the two bytes a positive number, so FF FF gives 65535 rather than -1.
        BigInteger bigInteger = new BigInteger(1, byteBuffer.array());

        return bigInteger.intValue();
    }

    static boolean hasPrefix(byte[] data, byte[] prefix) {
        // Shorter data returns false early, which also keeps byteAtIndex from throwing inside the
        // loop.
        if (data.length < prefix.length) {
            return false;
        }
        for (int index = 0; index < prefix.length; index++) {
            if (DataUtils.byteAtIndex(index, data) != DataUtils.byteAtIndex(index, prefix)) {
                return false;
            }
        }
        return true;
    }

    static String hexEncodedString(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte singleByte : data) {
            // Each byte becomes two lowercase hex digits. A negative byte is formatted with 256
            // added, so -1 gives ff.
            stringBuilder.append(String.format("%02x", singleByte));
        }
        return stringBuilder.toString();
    }

    static byte[] hexToBytes(String hexString) {
        String hexStringInUppercase = hexString.toUpperCase();

        int length = hexStringInUppercase.length();
        // An empty string gives an empty array rather than an exception; licenseDataFromKey then
        // rejects that empty result.
        if (length == 0) {
            return new byte[0];
        }

        if (!hexStringInUppercase.matches("[0-9A-F]+")) {
            throw new InvalidInputException("This is not hex string. Value: " + hexStringInUppercase);
        }

        if (length % 2 != 0) {
            throw new InvalidInputException("This is not hex string. String length is not even. Value: " + hexStringInUppercase);
        }

        byte[] data = new byte[length/2];
        for (int index = 0; index < length; index += 2) {
            // The first digit is shifted into the upper 4 bits: "0AFF" gives 0x0A, then (0xF << 4)
            // + 0xF = 0xFF, which is stored as byte -1.
            data[index/2] = (byte) ((Character.digit(hexStringInUppercase.charAt(index), 16) << 4)
                                + Character.digit(hexStringInUppercase.charAt(index+1), 16));
        }
        return data;
    }

    static byte[][] splitIntoPartsOfMaximumSize(byte[] data, int chunkSize) {
        if (chunkSize == 0) {
            throw new InvalidInputException("Chunksize has to be larger than 0.");
        }
        // When the data fits in one chunk, the same array is returned inside the outer array, with
        // no copy made.
        if (chunkSize >= data.length) {
            return new byte[][] {data};
        }

        // Example: 10 bytes in chunks of 4 gives lastPartSize 2 and numberOfParts ceil(2.5) = 3,
        // so the parts hold 4, 4 and 2 bytes.
        int lastPartSize = data.length % chunkSize == 0 ? chunkSize :  data.length%chunkSize;
        int numberOfParts = (int) Math.ceil((double) data.length/chunkSize);

        byte[][] splittedData = new byte[numberOfParts][chunkSize];

        int startOfData = 0;
        for (int index = 0; index < splittedData.length; index++) {
            if (index == splittedData.length-1) {
                splittedData[index] = Arrays.copyOfRange(data, startOfData, startOfData + lastPartSize);
            } else {
                int endOfData = startOfData + chunkSize;
                splittedData[index] = Arrays.copyOfRange(data, startOfData, endOfData);
                startOfData = endOfData;
            }
        }

        return splittedData;
    }
}
