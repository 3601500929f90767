package com.elririo.bp4javadevs.range;

import com.google.common.collect.ImmutableSet;
import com.elririo.bp4javadevs.Nullable;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Range composed of a lower and uppers bound of an integral number.
 */
public class IntegralNumberRange extends AbstractRange {
  /**
   * Membership is tested by exact class, so BigInteger, Double and subclasses are rejected. The
   * atomic types are allowed as checked values but not as bounds.
   */
  private static final ImmutableSet<Class<?>> INTEGRAL_TYPES = ImmutableSet.<Class<?>>of(
          Byte.class,
          Short.class,
          Integer.class,
          Long.class,
          AtomicInteger.class,
          AtomicLong.class
  );

  /**
   * The bounds are stored and compared long after construction. A mutable AtomicLong bound could
   * change its value later, so only immutable boxes are allowed here.
   */
  private static final ImmutableSet<Class<?>> IMMUTABLE_TYPES = ImmutableSet.<Class<?>>of(
          Byte.class,
          Short.class,
          Integer.class,
          Long.class
  );

  private final Number lowerBound;
  private final Number upperBound;

  /**
   * Constructor.
   * @param lowerBound Lower bound of an integral number; {@code null} if unbound or inapplicable.
   *                   Only {@link Byte}, {@link Short}, {@link Integer} and {@link Long} are accepted.
   * @param upperBound Upper bound of an integral number; {@code null} if unbound or inapplicable.
   *                   Only {@link Byte}, {@link Short}, {@link Integer} and {@link Long} are accepted.
   * @throws java.lang.IllegalArgumentException Lower bound > upper bound, i.e. the range is empty, or a bound has
   *                                            an unsupported type.
   */
  public IntegralNumberRange(final Number lowerBound, final Number upperBound) {
    // The bounds are compared by longValue before their types are checked. So (5.0, 3) fails on
    // the order check rather than on the type check.
    if (lowerBound != null && upperBound != null && lowerBound.longValue() > upperBound.longValue()) {
      throw new IllegalArgumentException("Lower bound > upper bound");
    }
    if (lowerBound != null) {
      ensureIntegralType(lowerBound);
      ensureImmutableType(lowerBound);
    }
    if (upperBound != null) {
      ensureIntegralType(upperBound);
      ensureImmutableType(upperBound);
    }

    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }

  public String toString() {
    // Each bound is shown in decimal and hex, e.g. 255 becomes "255 (0xFF)". Negative values show
    // their 64-bit two's-complement form, e.g. -1 becomes 0xFFFFFFFFFFFFFFFF.
    final String lowerBoundString = (this.lowerBound == null ? null : String.format("%d (0x%X)", this.lowerBound.longValue(), this.lowerBound.longValue()));
    final String upperBoundString = (this.upperBound == null ? null : String.format("%d (0x%X)", this.upperBound.longValue(), this.upperBound.longValue()));

    return "Value: " + formatRangeAsString(lowerBoundString, upperBoundString);
  }

  /**
   * {@inheritDoc}
   * @throws java.lang.IllegalArgumentException Value is not a supported integral type.
   */
  public void checkRange(final Object fieldValue) throws RangeViolationException {
    if (fieldValue == null) {
      return;
    }

    if (fieldValue instanceof List) {
      // Each element of the List is checked individually.
      this.checkRange((List<?>) fieldValue);
      return;
    }

    if (fieldValue instanceof Nullable) {
      this.checkRange((Nullable<?>) fieldValue);
      return;
    }

    // A non-integral value, such as a Double, throws IllegalArgumentException and not
    // RangeViolationException.
    ensureIntegralType(fieldValue);

    // For an AtomicInteger or AtomicLong, this reads the value it holds at the moment of the
    // check.
    long longValue = ((Number) fieldValue).longValue();
    // Both bounds are inclusive. With 0..255, 255 passes and 256 fails.
    if ((lowerBound == null || longValue >= lowerBound.longValue()) && (upperBound == null || longValue <= upperBound.longValue())) {
      // Value is in range.
      return;
    }

    throw new RangeViolationException("Value: " + fieldValue);
  }

  /**
   * {@inheritDoc}
   * @throws java.lang.IllegalArgumentException Wrapped value is not a supported integral type.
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

  public Number getLowerBound() {
    return this.lowerBound;
  }

  public Number getUpperBound() {
    return this.upperBound;
  }

  private void ensureImmutableType(final Object candidateValue) throws IllegalArgumentException {
    if (!IMMUTABLE_TYPES.contains(candidateValue.getClass())) {
      throw new IllegalArgumentException("Not a supported immutable type: " + candidateValue.getClass());
    }
  }

  private void ensureIntegralType(final Object candidateValue) throws IllegalArgumentException {
    if (!INTEGRAL_TYPES.contains(candidateValue.getClass())) {
      throw new IllegalArgumentException("Not a supported integral type: " + candidateValue.getClass());
    }
  }
}
