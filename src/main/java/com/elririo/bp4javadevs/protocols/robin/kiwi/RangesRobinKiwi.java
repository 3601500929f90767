/*
 * Holds the shared numeric and list-length bounds for this protocol's fields, created once in the
 * static initializer. Struct classes refer to these constants instead of building their own
 * ranges; for example, the dongle version struct uses NUMBER_VERSIONNUMBER and NUMBER_BUILDNUMBER.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.range.IntegralNumberRange;
import com.elririo.bp4javadevs.range.ListLengthRange;

/**
 * Ranges defined in Processor Robin Kiwi.
 *
 */
final class RangesRobinKiwi {
  public static final IntegralNumberRange NUMBER_FEATUREARRAY;
  public static final IntegralNumberRange NUMBER_PRIMARYKEY;
  public static final IntegralNumberRange NUMBER_FILESIZE;
  public static final IntegralNumberRange NUMBER_VERSIONNUMBER;
  public static final IntegralNumberRange NUMBER_BUILDNUMBER;
  /**
   * This bound counts the elements in a List (0 to 32), not their values; ListLengthRange does not
   * accept arrays.
   */
  public static final ListLengthRange LENGTH_FEATUREARRAY;

  static {
    //-----------------------------------------------------------------------------------------------------------------
    // Numbers
    //-----------------------------------------------------------------------------------------------------------------

    NUMBER_FEATUREARRAY = new IntegralNumberRange(0L, 255L);
    // Because the upper bound is Long.MAX_VALUE, any value of a supported integral type passes
    // unless it is negative.
    NUMBER_PRIMARYKEY = new IntegralNumberRange(0L, Long.MAX_VALUE);
    NUMBER_FILESIZE = new IntegralNumberRange(0L, 8388608L);
    NUMBER_VERSIONNUMBER = new IntegralNumberRange(0L, 255L);
    NUMBER_BUILDNUMBER = new IntegralNumberRange(0L, 65535L);

    //-----------------------------------------------------------------------------------------------------------------
    // Lengths
    //-----------------------------------------------------------------------------------------------------------------

    LENGTH_FEATUREARRAY = new ListLengthRange(0L, 32L);
  }

  /**
   * The private constructor stops instances from being created, and the package-private class
   * keeps these constants visible only within this package.
   */
  private RangesRobinKiwi() {
  }
}
