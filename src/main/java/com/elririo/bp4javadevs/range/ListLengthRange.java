package com.elririo.bp4javadevs.range;

import com.elririo.bp4javadevs.Nullable;

import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Range composed of a lower and uppers bound of a List length (effectively the number of elements
 * in the List).
 *
 */
public class ListLengthRange extends AbstractRange {
  private final Long lowerBound;
  private final Long upperBound;

  /**
   * Constructor.
   * @param lowerBound Lower bound of a List length; {@code null} if unbound or inapplicable.
   * @param upperBound Upper bound of a List length; {@code null} if unbound or inapplicable.
   * @throws java.lang.IllegalArgumentException Lower bound > upper bound, i.e. the range is empty, or a bound < 0.
   */
  public ListLengthRange(final Long lowerBound, final Long upperBound) {
    // The order check comes before the sign checks, the same as in ArrayLengthRange.
    if (lowerBound != null && upperBound != null && lowerBound > upperBound) {
      throw new IllegalArgumentException("Lower bound > upper bound");
    }
    if (lowerBound != null && lowerBound < 0) {
      throw new IllegalArgumentException("Lower bound < 0");
    }
    if (upperBound != null && upperBound < 0) {
      throw new IllegalArgumentException("Upper bound < 0");
    }

    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }

  public String toString() {
    final String lowerBoundString = (this.lowerBound == null ? null : String.format("%d", this.lowerBound));
    final String upperBoundString = (this.upperBound == null ? null : String.format("%d", this.upperBound));

    return "List length: " + formatRangeAsString(lowerBoundString, upperBoundString);
  }

  /**
   * {@inheritDoc}. This implementation does not accepts arrays as List; the consequence of this is that
   * you cannot use a {@code byte[]} array.
   * @throws java.lang.IllegalArgumentException Value is not a supported List type.
   */
  public void checkRange(final Object fieldValue) throws RangeViolationException {
    if (fieldValue == null) {
      return;
    }

    // Only a List or a Nullable is accepted. Arrays and Strings throw IllegalArgumentException
    // even if their length would fit.
    if (fieldValue instanceof List) {
      this.checkRange((List<?>) fieldValue);
      return;
    }

    if (!(fieldValue instanceof Nullable)) {
      throw new IllegalArgumentException("Not a supported list type: " + fieldValue.getClass());
    }

    // A Nullable that wraps something other than a List or null also ends in
    // IllegalArgumentException through the check on the wrapped value.
    this.checkRange((Nullable<?>) fieldValue);
  }

  /**
   * {@inheritDoc}.
   * @throws java.lang.IllegalArgumentException Wrapped value is not a supported List type.
   */
  public void checkRange(final Nullable<?> fieldValue) throws RangeViolationException {
    // A null Nullable passes, and so does a Nullable that wraps null.
    if (fieldValue == null) {
      return;
    }

    this.checkRange(fieldValue.getValue());
  }

  /**
   * {@inheritDoc}
   */
  public void checkRange(final List<?> fieldValue) throws RangeViolationException {
    if (fieldValue == null) {
      return;
    }

    // Only the element count is checked, never the elements. Both bounds are inclusive: 0..32
    // accepts 32 elements and rejects 33.
    final long length = fieldValue.size();
    if ((this.lowerBound == null || length >= this.lowerBound) && (this.upperBound == null || length <= this.upperBound)) {
      // Length is within range.
      return;
    }

    throw new RangeViolationException("List: " + ReflectionToStringBuilder.toString(fieldValue, ToStringStyle.SIMPLE_STYLE) + " (length: " + length + ")");
  }

  public Long getLowerBound() {
    return this.lowerBound;
  }

  public Long getUpperBound() {
    return this.upperBound;
  }
}
