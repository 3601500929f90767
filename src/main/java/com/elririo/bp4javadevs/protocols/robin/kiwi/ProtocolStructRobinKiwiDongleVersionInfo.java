/*
 * Holds seven dongle version numbers as nullable Integer fields and converts them to and from a
 * CompoundAttribute that keys them by element ids 1 to 7. encode passes every field to
 * checkRequired, range-checks each one unless told to skip, and then writes all seven into a new
 * attribute. decode is reached through FACTORY or called directly on an existing instance; it
 * checks that ids 1 to 7 are present and not null before reading them back. Both methods wrap any
 * failure in AttributeAccessException, and the id used for each field must match across encode,
 * decode, the element sets and toStringAttributes.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Struct 'dongleVersionInfo' defined in Processor Robin Kiwi.
 *
 */
public final class ProtocolStructRobinKiwiDongleVersionInfo extends ProtocolStruct {
  /**
   * The decoding constructor is private, so outside code builds an instance from an attribute only
   * through this factory; create either returns a fully decoded struct or throws.
   */
  public static final IProtocolStructFactory<ProtocolStructRobinKiwiDongleVersionInfo> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKiwiDongleVersionInfo>() {
    @Override
    public ProtocolStructRobinKiwiDongleVersionInfo create(CompoundAttribute attribute) throws AttributeAccessException {
      return new ProtocolStructRobinKiwiDongleVersionInfo(attribute);
    }
  };

  //-------------------------------------------------------------------------------------------------------------------
  // Elements
  //-------------------------------------------------------------------------------------------------------------------

  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;
  /**
   * Both sets list ids 1 to 7, so every element is required and none may be null; adding a field
   * means adding its id here as well as in encode and decode.
   */
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;

  static {
    REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5, 6, 7);
    NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5, 6, 7);
  }

  //-------------------------------------------------------------------------------------------------------------------
  // Number Attributes
  //-------------------------------------------------------------------------------------------------------------------

  /**
   * Allowed range: 0 .. 255<br/>
   * No signed integer; Attribute 'dongleVersionInfo.hardwareVersion'.<br/><br/>
   */
  public static final Range NUMBERRANGE_HARDWAREVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  public Integer hardwareVersion = null;

  /**
   * Allowed range: 0 .. 255<br/>
   * No signed integer; Attribute 'dongleVersionInfo.loaderMajorVersion'.<br/><br/>
   */
  public static final Range NUMBERRANGE_LOADERMAJORVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  public Integer loaderMajorVersion = null;

  /**
   * Allowed range: 0 .. 255<br/>
   * No signed integer; Attribute 'dongleVersionInfo.loaderMinorVersion'.<br/><br/>
   */
  public static final Range NUMBERRANGE_LOADERMINORVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  public Integer loaderMinorVersion = null;

  /**
   * Allowed range: 0 .. 65535<br/>
   * No signed integer; Attribute 'dongleVersionInfo.loaderBuild'.<br/><br/>
   */
  public static final Range NUMBERRANGE_LOADERBUILD = RangesRobinKiwi.NUMBER_BUILDNUMBER;
  /**
   * The build fields use NUMBER_BUILDNUMBER (0 .. 65535), so a value of 300 passes here but would
   * fail on any of the 0 .. 255 version fields.
   */
  public Integer loaderBuild = null;

  /**
   * Allowed range: 0 .. 255<br/>
   * No signed integer; Attribute 'dongleVersionInfo.applicationMajorVersion'.<br/><br/>
   */
  public static final Range NUMBERRANGE_APPLICATIONMAJORVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  public Integer applicationMajorVersion = null;

  /**
   * Allowed range: 0 .. 255<br/>
   * No signed integer; Attribute 'dongleVersionInfo.applicationMinorVersion'.<br/><br/>
   */
  public static final Range NUMBERRANGE_APPLICATIONMINORVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  public Integer applicationMinorVersion = null;

  /**
   * Allowed range: 0 .. 65535<br/>
   * No signed integer; Attribute 'dongleVersionInfo.applicationBuild'.<br/><br/>
   */
  public static final Range NUMBERRANGE_APPLICATIONBUILD = RangesRobinKiwi.NUMBER_BUILDNUMBER;
  public Integer applicationBuild = null;

  //-------------------------------------------------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------------------------------------------------

  /**
   * Constructs 'dongleVersionInfo' with all attributes unset.
   */
  public ProtocolStructRobinKiwiDongleVersionInfo() {
  }

  /**
   * Decoding constructor.
   * @param attribute Encoded struct.
   * @throws AttributeAccessException Decoding failed.
   */
  private ProtocolStructRobinKiwiDongleVersionInfo(final CompoundAttribute attribute) throws AttributeAccessException {
    // decode assigns all seven fields; if it throws, the exception leaves the constructor and no
    // instance is produced.
    decode(attribute);
  }

  //-------------------------------------------------------------------------------------------------------------------
  // Operations
  //-------------------------------------------------------------------------------------------------------------------

  @Override
  public CompoundAttribute encode(boolean skipRangeChecks) throws AttributeAccessException {
    // These calls run on every encode, even when skipRangeChecks is true, and they come before the
    // range checks and putInteger calls that read the same fields.
    checkRequired(this.hardwareVersion, "dongleVersionInfo", "hardwareVersion");
    checkRequired(this.loaderMajorVersion, "dongleVersionInfo", "loaderMajorVersion");
    checkRequired(this.loaderMinorVersion, "dongleVersionInfo", "loaderMinorVersion");
    checkRequired(this.loaderBuild, "dongleVersionInfo", "loaderBuild");
    checkRequired(this.applicationMajorVersion, "dongleVersionInfo", "applicationMajorVersion");
    checkRequired(this.applicationMinorVersion, "dongleVersionInfo", "applicationMinorVersion");
    checkRequired(this.applicationBuild, "dongleVersionInfo", "applicationBuild");

    // A true flag skips only the bound checks; otherwise an applicationMajorVersion of 256 fails
    // here because it is above the upper bound of 255 in NUMBER_VERSIONNUMBER.
    if (!skipRangeChecks) {
      checkRange(NUMBERRANGE_HARDWAREVERSION, this.hardwareVersion, "dongleVersionInfo", "hardwareVersion");
      checkRange(NUMBERRANGE_LOADERMAJORVERSION, this.loaderMajorVersion, "dongleVersionInfo", "loaderMajorVersion");
      checkRange(NUMBERRANGE_LOADERMINORVERSION, this.loaderMinorVersion, "dongleVersionInfo", "loaderMinorVersion");
      checkRange(NUMBERRANGE_LOADERBUILD, this.loaderBuild, "dongleVersionInfo", "loaderBuild");
      checkRange(NUMBERRANGE_APPLICATIONMAJORVERSION, this.applicationMajorVersion, "dongleVersionInfo", "applicationMajorVersion");
      checkRange(NUMBERRANGE_APPLICATIONMINORVERSION, this.applicationMinorVersion, "dongleVersionInfo", "applicationMinorVersion");
      checkRange(NUMBERRANGE_APPLICATIONBUILD, this.applicationBuild, "dongleVersionInfo", "applicationBuild");
    }

    // A fresh attribute is built on each call, so the struct keeps no reference to what it
    // returns.
    CompoundAttribute cmpAttr = new CompoundAttribute();
    try {
      cmpAttr.putInteger(1, this.hardwareVersion);
      cmpAttr.putInteger(2, this.loaderMajorVersion);
      cmpAttr.putInteger(3, this.loaderMinorVersion);
      cmpAttr.putInteger(4, this.loaderBuild);
      cmpAttr.putInteger(5, this.applicationMajorVersion);
      cmpAttr.putInteger(6, this.applicationMinorVersion);
      cmpAttr.putInteger(7, this.applicationBuild);
    }
    catch (Exception e) {
      // The message names the struct and keeps the original exception as the cause.
      throw new AttributeAccessException("/encode: struct 'dongleVersionInfo': encoding error: " + e.getMessage(), e);
    }

    return cmpAttr;
  }

  @Override
  public void decode(final CompoundAttribute view) throws AttributeAccessException {
    try {
      // The caller's attribute is used directly, not copied, so setContext also changes the
      // context on the caller's object.
      CompoundAttribute cmpAttr = view;
      cmpAttr.setContext(this.getClass().getName());
      // Presence and null checks on the whole set run before any field is assigned, so a missing
      // or null id fails before this instance changes.
      cmpAttr.checkRequired(REQUIRED_ELEMENTS);
      cmpAttr.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

      // Fields are assigned one at a time, so if a later read fails when decode is called
      // directly, the fields already read keep their new values.
      this.hardwareVersion = cmpAttr.getIntegerRequired(1);
      this.loaderMajorVersion = cmpAttr.getIntegerRequired(2);
      this.loaderMinorVersion = cmpAttr.getIntegerRequired(3);
      this.loaderBuild = cmpAttr.getIntegerRequired(4);
      this.applicationMajorVersion = cmpAttr.getIntegerRequired(5);
      this.applicationMinorVersion = cmpAttr.getIntegerRequired(6);
      this.applicationBuild = cmpAttr.getIntegerRequired(7);
    }
    catch (Exception e) {
      // Every failure is rethrown as AttributeAccessException with the struct name prefixed,
      // whatever its original type.
      throw new AttributeAccessException("/decode: struct 'dongleVersionInfo': decoding error: " + e.getMessage(), e);
    }
  }

  @Override
  protected void toStringAttributes(final ToStringBuilder builder) {
    // Each call passes the element id, the field name and the current value, in id order 1 to 7;
    // an unset field is passed as null.
    this.toStringAttribute(builder, 1, "hardwareVersion", this.hardwareVersion);
    this.toStringAttribute(builder, 2, "loaderMajorVersion", this.loaderMajorVersion);
    this.toStringAttribute(builder, 3, "loaderMinorVersion", this.loaderMinorVersion);
    this.toStringAttribute(builder, 4, "loaderBuild", this.loaderBuild);
    this.toStringAttribute(builder, 5, "applicationMajorVersion", this.applicationMajorVersion);
    this.toStringAttribute(builder, 6, "applicationMinorVersion", this.applicationMinorVersion);
    this.toStringAttribute(builder, 7, "applicationBuild", this.applicationBuild);
  }
}
