package com.elririo.bp4javadevs.range;

import com.elririo.bp4javadevs.Nullable;

import java.lang.reflect.Array;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Range composed of a lower and uppers bound of an array length.
 *
 */
public class ArrayLengthRange extends AbstractRange {
  /**
   * A null bound leaves that side of the range open.
   */
  private final Long lowerBound;
  private final Long upperBound;

  /**
   * Constructor.
   * @param lowerBound Lower bound of an array length; {@code null} if unbound or inapplicable.
   * @param upperBound Upper bound of an array length; {@code null} if unbound or inapplicable.
   * @throws java.lang.IllegalArgumentException Lower bound > upper bound, or a bound < 0.
   */
  public ArrayLengthRange(final Long lowerBound, final Long upperBound) {
    // The order check comes first. So (5, -1) fails with "Lower bound > upper bound", while (-1,
    // null) fails with "Lower bound < 0".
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

    return "Array length: " + formatRangeAsString(lowerBoundString, upperBoundString);
  }

  /**
   * {@inheritDoc}
   * @throws java.lang.IllegalArgumentException Value is not a supported array type.
   */
  public void checkRange(final Object fieldValue) throws RangeViolationException {
    // A null value always passes. This range does not check whether a value is present.
    if (fieldValue == null) {
      return;
    }

    // A List is not measured by its own size. Each element must itself be a CharSequence, an
    // array, a List or a Nullable. For example, ["ab", "cd", "ef"] passes an upper bound of 2.
    if (fieldValue instanceof List) {
      // Each element of the List is checked individually.
      this.checkRange((List<?>) fieldValue);
      return;
    }

    if (fieldValue instanceof Nullable) {
      this.checkRange((Nullable<?>) fieldValue);
      return;
    }

    final long length;
    // The length is counted in UTF-16 char units, so a single supplementary character counts as 2.
    if (fieldValue instanceof CharSequence) {
      length = ((CharSequence) fieldValue).length();
    }
    else if (fieldValue.getClass().isArray()) {
      // Array.getLength also works for primitive arrays such as byte[].
      length = Array.getLength(fieldValue);
    }
    else {
      throw new IllegalArgumentException("Not a supported array type: " + fieldValue.getClass());
    }

    if ((this.lowerBound == null || length >= this.lowerBound) && (this.upperBound == null || length <= this.upperBound)) {
      // Length is within range.
      return;
    }

    // Provide more detail in violation message if it is an array.
    if (fieldValue.getClass().isArray()) {
      // The reflection builder lists the elements, so the message shows the contents and not the
      // array's identity hash.
      throw new RangeViolationException("Value: " + ReflectionToStringBuilder.toString(fieldValue, ToStringStyle.SIMPLE_STYLE) + " (length: " + length + ")");
    }
    throw new RangeViolationException("Value: " + fieldValue + " (length: " + length + ")");
  }

  /**
   * {@inheritDoc}
   * @throws java.lang.IllegalArgumentException Wrapped value is not a supported array type.
   */
  public void checkRange(final Nullable<?> fieldValue) throws RangeViolationException {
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

    for (Object element : fieldValue) {
      this.checkRange(element);
    }
  }

  public Long getLowerBound() {
    return this.lowerBound;
  }

  public Long getUpperBound() {
    return this.upperBound;
  }
}
