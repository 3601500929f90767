package com.elririo.bp4javadevs.range;

import com.elririo.bp4javadevs.Nullable;

import java.util.List;

/**
 * A permitted range of an attribute value; {@link #toString()} describes the range.
 */
public interface Range {

  /**
   * Check the given value; {@code null} always passes.
   *
   * @param fieldValue The value to check.
   * @throws RangeViolationException The value lies outside the range.
   */
  void checkRange(Object fieldValue) throws RangeViolationException;

  /**
   * Check the value wrapped by the given {@link Nullable}.
   */
  void checkRange(Nullable<?> fieldValue) throws RangeViolationException;

  /**
   * Check the given list.
   */
  void checkRange(List<?> fieldValue) throws RangeViolationException;
}
