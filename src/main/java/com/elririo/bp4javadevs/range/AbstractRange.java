package com.elririo.bp4javadevs.range;

/**
 * Common base of the ranges: formats the bounds for {@link #toString()}.
 */
public abstract class AbstractRange implements Range {

  /**
   * Format bounds as {@code [lower .. upper]}; a {@code null} bound is open and shown as {@code *}.
   */
  protected String formatRangeAsString(final String lowerBound, final String upperBound) {
    return "[" + (lowerBound == null ? "*" : lowerBound) + " .. " + (upperBound == null ? "*" : upperBound) + "]";
  }
}
