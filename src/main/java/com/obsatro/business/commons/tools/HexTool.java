/*
 * Converts between byte arrays and upper-case two-digit hex text. Output puts a separator between
 * bytes, and input ignores whitespace.
 */
package com.obsatro.business.commons.tools;

public class HexTool {

    public static String toHexString(byte[] data) {
        return toHexString(data, ' ');
    }

    public static String toHexString(byte[] data, char separator) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(toHexString(data[i]));
        }
        return result.toString();
    }

    public static final String toHexString(byte data) {
        // Masking with 0xFF drops sign extension, so byte -1 becomes "FF" rather than "FFFFFFFF".
        // Single digits are zero-padded, e.g. 10 gives "0A".
        String result = Integer.toHexString(data & 0xFF).toUpperCase();
        if (result.length() == 1) {
            result = "0" + result;
        }
        return result;
    }

    public static final byte[] hexStringToByteArray(String hexString) {
        byte[] result = null;

        if ((hexString != null) && (hexString.length() != 0)) {
            String hexStringClean = hexString.replaceAll("\\s", "");
            // After whitespace is removed, each pair of characters becomes one byte, so "0A FF"
            // yields two bytes, 10 and -1. Null or empty input returns null.
            int dataSize = hexStringClean.length() / 2;
            result = new byte[dataSize];
            for (int i = 0; i < hexStringClean.length(); i += 2) {
                result[i / 2] = (byte) Integer.parseInt(hexStringClean.substring(i, i + 2), 16);
            }
        }

        return result;
    }

}
