/*
 * Converts one three-axis accelerometer sample between the public xValue, yValue and zValue fields
 * and a CompoundAttribute whose integer elements 1, 2 and 3 hold those values. FACTORY builds a
 * populated instance by decoding an attribute, while the public constructor gives an empty struct
 * that the caller fills before calling encode. encode and decode use the same element numbers, and
 * REQUIRED_ELEMENTS and NOT_NULLABLE_ELEMENTS both list all three, so no axis is optional in
 * either direction.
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
 * The sampled data of the three dimensions of the accelerometer.
 */
public final class ProtocolStructRobinKakiAccSampleData extends ProtocolStruct {

  /** @see ProtocolStructRobinKakiAccSampleData */
  public static final IProtocolStructFactory<ProtocolStructRobinKakiAccSampleData> FACTORY =
      new IProtocolStructFactory<ProtocolStructRobinKakiAccSampleData>() {

        // Delegates to the private constructor, which is the only route by which outside code gets
        // a struct populated from an attribute; any decode failure propagates as
        // AttributeAccessException.
        @Override
        public ProtocolStructRobinKakiAccSampleData create(CompoundAttribute attribute)
            throws AttributeAccessException {
          return new ProtocolStructRobinKakiAccSampleData(attribute);
        }

      };

  /**
   * Element keys that decode checks before reading; they must stay in step with the keys passed to
   * getIntegerRequired and putInteger.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;
  static {
    final Integer element_xValue = 1;
    final Integer element_yValue = 2;
    final Integer element_zValue = 3;
    REQUIRED_ELEMENTS = ImmutableSortedSet.of(element_xValue, element_yValue, element_zValue);
    NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(element_xValue, element_yValue, element_zValue);
  }

  /**
   * The value for the X-axis.
   */
  public Integer xValue = null;

  /**
   * The value for the Y-axis.
   */
  public Integer yValue = null;

  /**
   * The value for the Z-axis.
   */
  public Integer zValue = null;

  /**
   * Default constructor
   */
  public ProtocolStructRobinKakiAccSampleData() {}

  /**
   * Constructor.
   * <p>
   * Sets all fields according to the information in the passed {@code attribute}.
   * <p>
   * 
   * @param attribute
   *          The encoded representation of this struct {@code ProtocolStructRobinKakiAccSampleData}.
   * @throws AttributeAccessException
   *           if the passed {@code attribute} does not contain the information for all mandatory
   *           fields of this struct {@code ProtocolStructRobinKakiAccSampleData}
   */
  private ProtocolStructRobinKakiAccSampleData(CompoundAttribute attribute)
      throws AttributeAccessException {
    decode(attribute);
  }

  @Override
  public CompoundAttribute encode(boolean skipCheck) throws AttributeAccessException {
    // The presence checks run whether or not skipCheck is set; only the range checks below can be
    // bypassed.
    checkRequired(xValue, "accSampleData", "xValue");
    checkRequired(yValue, "accSampleData", "yValue");
    checkRequired(zValue, "accSampleData", "zValue");
    if (!skipCheck) {
      // All three axes share RangesRobinKaki.NUMBER_ACCVALUE through the constants at the end of
      // the class.
      checkRange(NUMBERRANGE_XVALUE, xValue, "accSampleData", "xValue");
      checkRange(NUMBERRANGE_YVALUE, yValue, "accSampleData", "yValue");
      checkRange(NUMBERRANGE_ZVALUE, zValue, "accSampleData", "zValue");
    }
    CompoundAttribute compoundAttribute = new CompoundAttribute();
    try {
      compoundAttribute.putInteger(1, xValue);
      compoundAttribute.putInteger(2, yValue);
      compoundAttribute.putInteger(3, zValue);
    } catch (Exception e) {
      // Whatever putInteger throws is rethrown with the struct name in the message and the
      // original exception kept as the cause.
      throw new AttributeAccessException("/encode: struct 'accSampleData': encoding error: "
          + e.getMessage(), e);
    }
    return compoundAttribute;
  }

  @Override
  public void decode(CompoundAttribute compoundAttribute) throws AttributeAccessException {
    try {
      // Set before the checks, so they run with this class name as the attribute's context.
      compoundAttribute.setContext(getClass().getName());
      compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
      compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
      // Fields are assigned one by one, so if a later read fails, the earlier fields already hold
      // the new values and the later ones keep their old ones.
      xValue = compoundAttribute.getIntegerRequired(1);
      yValue = compoundAttribute.getIntegerRequired(2);
      zValue = compoundAttribute.getIntegerRequired(3);
    } catch (Exception e) {
      throw new AttributeAccessException("/decode: struct 'accSampleData': decoding error: "
          + e.getMessage(), e);
    }
  }

  /** @see ToStringBuilder */
  @Override
  protected void toStringAttributes(ToStringBuilder builder) {
    toStringAttribute(builder, 1, "xValue", xValue);
    toStringAttribute(builder, 2, "yValue", yValue);
    toStringAttribute(builder, 3, "zValue", zValue);
  }

  /**
   * Declared after FACTORY and the static block, but they are only read inside encode, so their
   * place in the static initialization order does not matter.
   */
  public static final Range NUMBERRANGE_XVALUE = RangesRobinKaki.NUMBER_ACCVALUE;
  public static final Range NUMBERRANGE_YVALUE = RangesRobinKaki.NUMBER_ACCVALUE;
  public static final Range NUMBERRANGE_ZVALUE = RangesRobinKaki.NUMBER_ACCVALUE;
}
