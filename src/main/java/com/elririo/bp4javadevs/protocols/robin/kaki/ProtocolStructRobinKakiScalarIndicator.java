package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Scalar indicator, BP4JavaDevs protocols Robin Kaki.
 */
@SuppressWarnings("all")
public final class ProtocolStructRobinKakiScalarIndicator extends ProtocolStruct
{
  /** Factory instance. */
  public static final IProtocolStructFactory<ProtocolStructRobinKakiScalarIndicator> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKakiScalarIndicator>()
  {
    @Override
    public ProtocolStructRobinKakiScalarIndicator create(CompoundAttribute attributes) throws AttributeAccessException
    {
      return new ProtocolStructRobinKakiScalarIndicator(attributes);
    }
  };

  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;
  static
  {
    // Keys 1 and 2 must match the keys used by putEnum/putInteger in encode, by the getters in
    // decode and by toStringAttributes. Renumbering only one of these places breaks
    // round-tripping.
    Integer eTYPE = 1, eVALUE = 2;
    REQUIRED_ELEMENTS = ImmutableSortedSet.of(eTYPE, eVALUE);
    NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(eTYPE, eVALUE);
  }

  /**
   * This re-exposes the package-private range publicly. The bounds are 0 to 2147483647, so encode
   * rejects a negative value unless range checks are skipped. Decode applies no range check.
   */
  public static final Range NUMBERRANGE_VALUE = RangesRobinKaki.NUMBER_SCALARINDICATORVALUE;

  /** Required attribute, no default value. */
  public ProtocolEnumRobinKakiScalarIndicatorType type = null;
  /** Required attribute, no default value. */
  public Integer value = null;

  /** Instantiates a new Scalar indicator. */
  public ProtocolStructRobinKakiScalarIndicator()
  {
    super();
  }

  /**
   * Creates a new Scalar indicator and decodes its attributes from the given compound
   * attribute.
   * 
   * @param attributes
   *          Compound attribute which contains the attributes.
   * @throws AttributeAccessException
   */
  private ProtocolStructRobinKakiScalarIndicator(CompoundAttribute attributes) throws AttributeAccessException
  {
    // Decoding in the constructor means FACTORY either returns a fully populated instance or
    // throws.
    decode(attributes);
  }

  @Override
  public CompoundAttribute encode(boolean skipRangeChecks) throws AttributeAccessException
  {
    // check for missing required elements
    checkRequired(type, "scalarIndicator", "type");
    // The required checks run even when skipRangeChecks is true. Only the range check below is
    // optional.
    checkRequired(value, "scalarIndicator", "value");

    // check for illegal elements
    if (!skipRangeChecks)
    {

      checkRange(NUMBERRANGE_VALUE, value, "scalarIndicator", "value");
    }

    CompoundAttribute newStruct = new CompoundAttribute();
    // Any failure while putting is rethrown as AttributeAccessException with the struct name
    // prefixed, so callers catch a single type.
    try
    {
      newStruct.putEnum(1, type);
      newStruct.putInteger(2, value);
    }
    catch (Exception e)
    {
      throw new AttributeAccessException("/encode: struct 'scalarIndicator': encoding error: " + e.getMessage(), e);
    }
    return newStruct;
  }

  @Override
  public void decode(CompoundAttribute attributes) throws AttributeAccessException
  {
    // Fields are assigned one after another. If reading value fails, type has already been
    // replaced on this instance.
    try
    {
      // set decoding context for better exception messages
      attributes.setContext(getClass().getName());

      // check for missing required elements
      attributes.checkRequired(REQUIRED_ELEMENTS);

      // check for illegal null elements
      attributes.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

      // get required attribute for type
      type = attributes.getEnumRequired(1, ProtocolEnumRobinKakiScalarIndicatorType.FACTORY);
      // get required attribute for value
      value = attributes.getIntegerRequired(2);
    }
    catch (Exception e)
    {
      throw new AttributeAccessException("/decode: struct 'scalarIndicator': decoding error: " + e.getMessage(), e);
    }
  }

  @Override
  protected void toStringAttributes(ToStringBuilder builder)
  {
    // append all elements
    toStringAttribute(builder, 1, "type", type);
    toStringAttribute(builder, 2, "value", value);
  }

}
