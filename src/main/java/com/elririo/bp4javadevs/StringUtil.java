package com.elririo.bp4javadevs;

import com.obsatro.business.commons.tools.HexTool;

/**
 * String helpers for logs and error texts.
 */
public class StringUtil {

  /** Bytes as hex pairs separated by blanks, e.g. {@code 1B 0A}. */
  public static String byteArrayToHexString(byte[] bytes) {
    return bytes == null ? "null" : HexTool.toHexString(bytes);
  }

  public static String toHexString(byte value) {
    return HexTool.toHexString(value);
  }

  /** Four hex digits, e.g. {@code 1B0A}. */
  public static String toHexString(short value) {
    return String.format("%04X", value & 0xFFFF);
  }

  /**
   * The value in decimal, left-padded to at least {@code minDigits} characters.
   *
   * @param pad The padding character; {@code null} pads with {@code '0'}.
   */
  public static String formatInt(int value, int minDigits, Character pad) {
    StringBuilder sb = new StringBuilder(Integer.toString(value));
    while (sb.length() < minDigits) {
      sb.insert(0, pad == null ? '0' : pad.charValue());
    }
    return sb.toString();
  }
}
