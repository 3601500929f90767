/*
 * Holds the shared bounds for the Robin Kaki protocol structs. Each constant is an integral number
 * range for numeric elements or a length range for strings, arrays and lists. Struct classes point
 * their public range constants at these. For example, the scalar indicator's value uses
 * NUMBER_SCALARINDICATORVALUE, and the smartphone version info uses both LENGTH_SMARTPHONE ranges
 * and NUMBER_VERSIONNUMBER. Their encode methods pass these constants to checkRange unless
 * skipRangeChecks is true. The class is package-private and has only a private constructor, so it
 * is used purely through its static fields.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.range.ArrayLengthRange;
import com.elririo.bp4javadevs.range.IntegralNumberRange;
import com.elririo.bp4javadevs.range.ListLengthRange;

/**
 * Global ranges, BP4JavaDevs protocols Robin Kaki.
 */
final class RangesRobinKaki
{
  /**
   * No need to instantiate this.
   */
  private RangesRobinKaki()
  {
  }

  public static final IntegralNumberRange NUMBER_BLOCKSIZE = new IntegralNumberRange(0L, 1048576L);
  public static final IntegralNumberRange NUMBER_BLOCKPOSITION = new IntegralNumberRange(0L, 1048576L);
  public static final IntegralNumberRange NUMBER_TOTALUPLOADSIZE = new IntegralNumberRange(0L, 2147483647L);
  public static final IntegralNumberRange NUMBER_UPLOADSIZE = new IntegralNumberRange(0L, 1048576L);
  public static final IntegralNumberRange NUMBER_ID = new IntegralNumberRange(0L, 2147483647L);
  public static final IntegralNumberRange NUMBER_ODOMETER = new IntegralNumberRange(0L, Long.MAX_VALUE);
  public static final IntegralNumberRange NUMBER_FUELSYSTEMSTATUS = new IntegralNumberRange(0L, 7967L);
  public static final IntegralNumberRange NUMBER_EVENTCOUNT = new IntegralNumberRange(0L, 2147483647L);
  public static final IntegralNumberRange NUMBER_TIMESPAN_MS = new IntegralNumberRange(0L, 2147483647L);
  public static final IntegralNumberRange NUMBER_PRIMARYKEY = new IntegralNumberRange(0L, Long.MAX_VALUE);
  /**
   * The smartphone version info checks its Integer appVersionCode against this range. That check
   * runs during encode and is skipped when skipRangeChecks is true.
   */
  public static final IntegralNumberRange NUMBER_VERSIONNUMBER = new IntegralNumberRange(0L, 255L);
  public static final IntegralNumberRange NUMBER_BUILDNUMBER = new IntegralNumberRange(0L, 65535L);
  public static final IntegralNumberRange NUMBER_SPEED = new IntegralNumberRange(0L, 1000L);
  public static final IntegralNumberRange NUMBER_RPM = new IntegralNumberRange(0L, 20000L);
  public static final IntegralNumberRange NUMBER_PERCENTAGE = new IntegralNumberRange(0L, 25700L);
  public static final IntegralNumberRange NUMBER_TEMPERATURE = new IntegralNumberRange(-50L, 6514L);
  public static final IntegralNumberRange NUMBER_PRESSURE = new IntegralNumberRange(0L, 655350L);
  public static final IntegralNumberRange NUMBER_MASSAIRFLOW = new IntegralNumberRange(0L, 700L);
  public static final IntegralNumberRange NUMBER_FUELRATE = new IntegralNumberRange(0L, 100000L);
  public static final IntegralNumberRange NUMBER_VOLTAGE = new IntegralNumberRange(-60000L, 60000L);
  public static final IntegralNumberRange NUMBER_ACCVALUE = new IntegralNumberRange(-8000L, 8000L);
  public static final IntegralNumberRange NUMBER_ACCMAGNITUDE = new IntegralNumberRange(0L, 65535L);
  public static final IntegralNumberRange NUMBER_DIRECTION = new IntegralNumberRange(0L, 359L);
  /**
   * The upper bound equals Integer.MAX_VALUE, the largest value the scalar indicator's Integer
   * field can hold. So in practice this range check can only reject negative values.
   */
  public static final IntegralNumberRange NUMBER_SCALARINDICATORVALUE = new IntegralNumberRange(0L, 2147483647L);
  /**
   * This range spans the whole long domain, so a range check with it cannot reject any long value.
   */
  public static final IntegralNumberRange NUMBER_BAND_VALUE = new IntegralNumberRange(Long.MIN_VALUE, Long.MAX_VALUE);
  public static final IntegralNumberRange NUMBER_BAND_ID = new IntegralNumberRange(0L, 65535L);
  public static final ArrayLengthRange LENGTH_ACTIVATIONKEY = new ArrayLengthRange(0L, 20L);
  /**
   * The smartphone version info checks its osVersion string against this range, and appVersion
   * against the next one. Both ranges share the same bounds, 0 and 50.
   */
  public static final ArrayLengthRange LENGTH_SMARTPHONEOSVERSION = new ArrayLengthRange(0L, 50L);
  public static final ArrayLengthRange LENGTH_SMARTPHONEAPPVERSION = new ArrayLengthRange(0L, 50L);
  public static final ArrayLengthRange LENGTH_MSG = new ArrayLengthRange(0L, 2048L);
  public static final ListLengthRange LENGTH_MSG_LIST = new ListLengthRange(0L, 32L);
  public static final ArrayLengthRange LENGTH_FIRMWAREFRAGMENT = new ArrayLengthRange(0L, 16383L);
  public static final ArrayLengthRange LENGTH_MUID = new ArrayLengthRange(12L, 14L);
  /**
   * The lower and upper bounds are equal, so only a single length lies between them.
   */
  public static final ArrayLengthRange LENGTH_BLUETOOTHADDRESS = new ArrayLengthRange(6L, 6L);
  public static final ArrayLengthRange LENGTH_VIN = new ArrayLengthRange(0L, 17L);
  public static final ArrayLengthRange LENGTH_DTC = new ArrayLengthRange(5L, 5L);
  public static final ListLengthRange LENGTH_DTCLIST = new ListLengthRange(0L, 10L);
  public static final ListLengthRange LENGTH_HISTOGRAMINDICATORVALUELIST = new ListLengthRange(0L, 32L);
  public static final ListLengthRange LENGTH_HISTOGRAMINDICATORLIST = new ListLengthRange(0L, 8L);
  /**
   * Unlike the ArrayLengthRange constants above, this and the other ListLengthRange constants
   * bound the number of entries in a list.
   */
  public static final ListLengthRange LENGTH_SCALARINDICATORLIST = new ListLengthRange(0L, 3L);
}
