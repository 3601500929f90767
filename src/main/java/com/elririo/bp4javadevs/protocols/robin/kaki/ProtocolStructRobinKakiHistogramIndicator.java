/*
 * Carries a histogram as a type enum plus a list of band values, encoded as element 1 (an enum)
 * and element 2 (a struct list) of a CompoundAttribute. Decoding resolves the enum through the
 * HistogramIndicatorType FACTORY, and resolves each list entry through
 * ProtocolStructRobinKakiHistogramIndicatorValue.FACTORY, so each entry is decoded as its own
 * struct. Encoding passes the list to putStructList together with skipCheck, which is the only way
 * that flag reaches the nested values.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Describes what type of histogram has been calculated.
 */
public final class ProtocolStructRobinKakiHistogramIndicator extends ProtocolStruct {

  /** @see ProtocolStructRobinKakiHistogramIndicator */
  public static final IProtocolStructFactory<ProtocolStructRobinKakiHistogramIndicator> FACTORY =
      new IProtocolStructFactory<ProtocolStructRobinKakiHistogramIndicator>() {

        @Override
        public ProtocolStructRobinKakiHistogramIndicator create(CompoundAttribute attribute)
            throws AttributeAccessException {
          return new ProtocolStructRobinKakiHistogramIndicator(attribute);
        }

      };

  /**
   * These sets say nothing about the number of list entries; that limit is checked only in encode,
   * through LISTLENGTHRANGE_VALUES.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;
  static {
    final Integer element_type = 1;
    final Integer element_values = 2;
    REQUIRED_ELEMENTS = ImmutableSortedSet.of(element_type, element_values);
    NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(element_type, element_values);
  }

  /**
   * The type of histogram that was calculated.
   */
  public ProtocolEnumRobinKakiHistogramIndicatorType type = null;

  /**
   * List of histogram value data.
   */
  public List<ProtocolStructRobinKakiHistogramIndicatorValue> values = null;

  /**
   * Default constructor
   */
  public ProtocolStructRobinKakiHistogramIndicator() {}

  /**
   * Constructor.
   * <p>
   * Sets all fields according to the information in the passed {@code attribute}.
   * <p>
   * 
   * @param attribute
   *          The encoded representation of this struct {@code ProtocolStructRobinKakiHistogramIndicator}
   *          .
   * @throws AttributeAccessException
   *           if the passed {@code attribute} does not contain the information for all mandatory
   *           fields of this struct {@code ProtocolStructRobinKakiHistogramIndicator}
   */
  private ProtocolStructRobinKakiHistogramIndicator(CompoundAttribute attribute)
      throws AttributeAccessException {
    decode(attribute);
  }

  @Override
  public CompoundAttribute encode(boolean skipCheck) throws AttributeAccessException {
    checkRequired(type, "histogramIndicator", "type");
    checkRequired(values, "histogramIndicator", "values");
    // Only the list length is range-checked at this level; the bandId and bandValue range checks
    // sit in the value struct's own encode.
    if (!skipCheck) {
      checkRange(LISTLENGTHRANGE_VALUES, values, "histogramIndicator", "values");
    }
    CompoundAttribute compoundAttribute = new CompoundAttribute();
    try {
      compoundAttribute.putEnum(1, type);
      // skipCheck is passed on to putStructList along with the list, which is the only place the
      // nested entries receive it.
      compoundAttribute.putStructList(2, values, skipCheck);
    } catch (Exception e) {
      throw new AttributeAccessException("/encode: struct 'histogramIndicator': encoding error: "
          + e.getMessage(), e);
    }
    return compoundAttribute;
  }

  @Override
  public void decode(CompoundAttribute compoundAttribute) throws AttributeAccessException {
    try {
      compoundAttribute.setContext(getClass().getName());
      compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
      compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
      // An unrecognised numeric value is handled by the enum's FACTORY, so whether it fails or
      // maps to a fallback constant depends on how that factory was built.
      type =
          compoundAttribute.getEnumRequired(1,
              ProtocolEnumRobinKakiHistogramIndicatorType.FACTORY);
      // Each list element is decoded through the value struct's FACTORY, so a failure inside any
      // single entry is caught below and rethrown under this struct's name.
      values =
          compoundAttribute.getStructListRequired(2,
              ProtocolStructRobinKakiHistogramIndicatorValue.FACTORY);
    } catch (Exception e) {
      throw new AttributeAccessException(
          "/decode: struct 'histogramIndicator': decoding error: " + e.getMessage(), e);
    }
  }

  /** @see ToStringBuilder */
  @Override
  protected void toStringAttributes(ToStringBuilder builder) {
    toStringAttribute(builder, 1, "type", type);
    toStringAttribute(builder, 2, "values", values);
  }

  /**
   * Comes from RangesRobinKaki and is read only in encode, so it does not constrain decode.
   */
  public static final Range LISTLENGTHRANGE_VALUES = RangesRobinKaki.LENGTH_HISTOGRAMINDICATORVALUELIST;
}
