/*
 * Holds one histogram band as an integer ID and a long value, stored under keys 1 and 2 of a
 * CompoundAttribute. It is the element type of the values list in
 * ProtocolStructRobinKakiHistogramIndicator, whose decode builds each entry through FACTORY.
 * encode checks that both fields are present, then, unless skipCheck is set, checks their ranges
 * before writing them; decode checks the key sets and then reads both elements back.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The value of a single histogram band.
 */
public final class ProtocolStructRobinKakiHistogramIndicatorValue extends ProtocolStruct {

  /** @see ProtocolStructRobinKakiHistogramIndicatorValue */
  public static final IProtocolStructFactory<ProtocolStructRobinKakiHistogramIndicatorValue> FACTORY =
      new IProtocolStructFactory<ProtocolStructRobinKakiHistogramIndicatorValue>() {

        // Called for each list entry when the enclosing indicator is decoded; each call yields a
        // new instance filled by decode.
        @Override
        public ProtocolStructRobinKakiHistogramIndicatorValue create(CompoundAttribute attribute)
            throws AttributeAccessException {
          return new ProtocolStructRobinKakiHistogramIndicatorValue(attribute);
        }

      };

  /**
   * Both keys must be present and non-null, matching the two reads in decode.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;
  static {
    final Integer element_bandId = 1;
    final Integer element_bandValue = 2;
    REQUIRED_ELEMENTS = ImmutableSortedSet.of(element_bandId, element_bandValue);
    NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(element_bandId, element_bandValue);
  }

  /**
   * The ID of the histogram band.
   */
  public Integer bandId = null;

  /**
   * The value of the histogram band.
   */
  public Long bandValue = null;

  /**
   * Default constructor
   */
  public ProtocolStructRobinKakiHistogramIndicatorValue() {}

  /**
   * Constructor.
   * <p>
   * Sets all fields according to the information in the passed {@code attribute}.
   * <p>
   * 
   * @param attribute
   *          The encoded representation of this struct {@code ProtocolStructRobinKakiHistogramIndicatorValue}
   *          .
   * @throws AttributeAccessException
   *           if the passed {@code attribute} does not contain the information for all mandatory
   *           fields of this struct {@code ProtocolStructRobinKakiHistogramIndicatorValue}
   */
  private ProtocolStructRobinKakiHistogramIndicatorValue(CompoundAttribute attribute)
      throws AttributeAccessException {
    decode(attribute);
  }

  @Override
  public CompoundAttribute encode(boolean skipCheck) throws AttributeAccessException {
    // The presence checks run even when skipCheck is true.
    checkRequired(bandId, "histogramIndicatorValue", "bandId");
    checkRequired(bandValue, "histogramIndicatorValue", "bandValue");
    if (!skipCheck) {
      checkRange(NUMBERRANGE_BANDID, bandId, "histogramIndicatorValue", "bandId");
      // bandValue is range-checked as a Long, the same wider type that is used on the wire.
      checkRange(NUMBERRANGE_BANDVALUE, bandValue, "histogramIndicatorValue", "bandValue");
    }
    CompoundAttribute compoundAttribute = new CompoundAttribute();
    try {
      compoundAttribute.putInteger(1, bandId);
      // bandValue is written with putLong and read back with getLongRequired; these two calls must
      // stay matched so that a value survives the round trip.
      compoundAttribute.putLong(2, bandValue);
    } catch (Exception e) {
      // Any error while writing is rethrown with the struct name and the original cause.
      throw new AttributeAccessException(
          "/encode: struct 'histogramIndicatorValue': encoding error: " + e.getMessage(), e);
    }
    return compoundAttribute;
  }

  @Override
  public void decode(CompoundAttribute compoundAttribute) throws AttributeAccessException {
    try {
      // The class name is set as the context before the checks run.
      compoundAttribute.setContext(getClass().getName());
      compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
      compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
      // bandId is assigned before key 2 is read, so a failure on bandValue leaves bandId already
      // updated.
      bandId = compoundAttribute.getIntegerRequired(1);
      bandValue = compoundAttribute.getLongRequired(2);
    } catch (Exception e) {
      throw new AttributeAccessException(
          "/decode: struct 'histogramIndicatorValue': decoding error: " + e.getMessage(), e);
    }
  }

  /** @see ToStringBuilder */
  @Override
  protected void toStringAttributes(ToStringBuilder builder) {
    // Keys 1 and 2 are passed with the names, so the output follows the wire layout.
    toStringAttribute(builder, 1, "bandId", bandId);
    toStringAttribute(builder, 2, "bandValue", bandValue);
  }

  /**
   * The ID and the value are checked against separate ranges, NUMBER_BAND_ID and
   * NUMBER_BAND_VALUE.
   */
  public static final Range NUMBERRANGE_BANDID = RangesRobinKaki.NUMBER_BAND_ID;
  public static final Range NUMBERRANGE_BANDVALUE = RangesRobinKaki.NUMBER_BAND_VALUE;
}
