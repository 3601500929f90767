package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Smartphone version info, BP4JavaDevs protocols Robin Kaki.
 */
@SuppressWarnings("all")
public final class ProtocolStructRobinKakiSmartphoneVersionInfo extends ProtocolStruct
{
  /** Factory instance. */
  public static final IProtocolStructFactory<ProtocolStructRobinKakiSmartphoneVersionInfo> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKakiSmartphoneVersionInfo>()
  {
    @Override
    public ProtocolStructRobinKakiSmartphoneVersionInfo create(CompoundAttribute attributes)
        throws AttributeAccessException
    {
      return new ProtocolStructRobinKakiSmartphoneVersionInfo(attributes);
    }
  };

  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;
  static
  {
    // Keys 1 to 4 must stay aligned with the keys in encode, decode and toStringAttributes. The
    // required and non-nullable sets list the same four keys, so every element must be present and
    // non-null.
    Integer eOSTYPE = 1, eOSVERSION = 2, eAPPVERSION = 3, eAPPVERSIONCODE = 4;
    REQUIRED_ELEMENTS = ImmutableSortedSet.of(eOSTYPE, eOSVERSION, eAPPVERSION, eAPPVERSIONCODE);
    NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(eOSTYPE, eOSVERSION, eAPPVERSION, eAPPVERSIONCODE);
  }

  /**
   * Both version strings share a length limit of 0 to 50, so an empty string passes the range
   * check. These constants re-expose ranges from the package-private RangesRobinKaki.
   */
  public static final Range ELEMENTLENGTHRANGE_OSVERSION = RangesRobinKaki.LENGTH_SMARTPHONEOSVERSION;
  public static final Range ELEMENTLENGTHRANGE_APPVERSION = RangesRobinKaki.LENGTH_SMARTPHONEAPPVERSION;
  /**
   * appVersionCode is an Integer but is limited to 0 to 255 by NUMBER_VERSIONNUMBER. For example,
   * 256 fails encode unless range checks are skipped.
   */
  public static final Range NUMBERRANGE_APPVERSIONCODE = RangesRobinKaki.NUMBER_VERSIONNUMBER;

  /** Required attribute, no default value. */
  public ProtocolEnumRobinKakiSmartphoneOsType osType = null;
  /** Required attribute, no default value. */
  public String osVersion = null;
  /** Required attribute, no default value. */
  public String appVersion = null;
  /** Required attribute, no default value. */
  public Integer appVersionCode = null;

  /** Instantiates a new Smartphone version info. */
  public ProtocolStructRobinKakiSmartphoneVersionInfo()
  {
    super();
  }

  /**
   * Creates a new Smartphone version info and decodes its attributes from the given
   * compound attribute.
   * 
   * @param attributes
   *          Compound attribute which contains the attributes.
   * @throws AttributeAccessException
   */
  private ProtocolStructRobinKakiSmartphoneVersionInfo(CompoundAttribute attributes) throws AttributeAccessException
  {
    // FACTORY relies on this to return only decoded instances; a decoding failure throws instead.
    decode(attributes);
  }

  @Override
  public CompoundAttribute encode(boolean skipRangeChecks) throws AttributeAccessException
  {
    // check for missing required elements
    checkRequired(osType, "smartphoneVersionInfo", "osType");
    checkRequired(osVersion, "smartphoneVersionInfo", "osVersion");
    checkRequired(appVersion, "smartphoneVersionInfo", "appVersion");
    // All four required checks run before any range check and regardless of skipRangeChecks.
    checkRequired(appVersionCode, "smartphoneVersionInfo", "appVersionCode");

    // check for illegal elements
    if (!skipRangeChecks)
    {
      checkRange(ELEMENTLENGTHRANGE_OSVERSION, osVersion, "smartphoneVersionInfo", "osVersion");
      checkRange(ELEMENTLENGTHRANGE_APPVERSION, appVersion, "smartphoneVersionInfo", "appVersion");
      checkRange(NUMBERRANGE_APPVERSIONCODE, appVersionCode, "smartphoneVersionInfo", "appVersionCode");
    }

    CompoundAttribute newStruct = new CompoundAttribute();
    // Errors from the put calls are rethrown as AttributeAccessException carrying the struct name
    // and the cause.
    try
    {
      newStruct.putEnum(1, osType);
      newStruct.putString(2, osVersion);
      newStruct.putString(3, appVersion);
      newStruct.putInteger(4, appVersionCode);
    }
    catch (Exception e)
    {
      throw new AttributeAccessException("/encode: struct 'smartphoneVersionInfo': encoding error: " + e.getMessage(),
          e);
    }
    return newStruct;
  }

  @Override
  public void decode(CompoundAttribute attributes) throws AttributeAccessException
  {
    // Elements are read in key order. A failure on a later key leaves the earlier fields of this
    // instance already overwritten.
    try
    {
      // set decoding context for better exception messages
      attributes.setContext(getClass().getName());

      // check for missing required elements
      attributes.checkRequired(REQUIRED_ELEMENTS);

      // check for illegal null elements
      attributes.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

      // get required attribute for osType
      osType = attributes.getEnumRequired(1, ProtocolEnumRobinKakiSmartphoneOsType.FACTORY);
      // get required attribute for osVersion
      osVersion = attributes.getStringRequired(2);
      // get required attribute for appVersion
      appVersion = attributes.getStringRequired(3);
      // get required attribute for appVersionCode
      appVersionCode = attributes.getIntegerRequired(4);
    }
    catch (Exception e)
    {
      throw new AttributeAccessException("/decode: struct 'smartphoneVersionInfo': decoding error: " + e.getMessage(),
          e);
    }
  }

  @Override
  protected void toStringAttributes(ToStringBuilder builder)
  {
    // append all elements
    toStringAttribute(builder, 1, "osType", osType);
    toStringAttribute(builder, 2, "osVersion", osVersion);
    toStringAttribute(builder, 3, "appVersion", appVersion);
    toStringAttribute(builder, 4, "appVersionCode", appVersionCode);
  }

}
