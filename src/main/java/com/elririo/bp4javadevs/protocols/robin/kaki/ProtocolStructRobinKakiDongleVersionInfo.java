/*
 * Converts the dongle's version record between public fields and a CompoundAttribute keyed 1
 * through 7 in field order. The record holds a hardware version plus major, minor and build
 * numbers for both the loader and the application. FACTORY decodes an attribute straight into a
 * new instance, while a default-constructed instance is filled by the caller and turned back into
 * an attribute by encode. decode runs the required and illegal-null checks over all seven keys
 * before reading any of them. Version numbers and build numbers are range-checked against two
 * different shared ranges.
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
 * Contains version information of the dongle.
 */
public final class ProtocolStructRobinKakiDongleVersionInfo extends ProtocolStruct {

  /** @see ProtocolStructRobinKakiDongleVersionInfo */
  public static final IProtocolStructFactory<ProtocolStructRobinKakiDongleVersionInfo> FACTORY =
      new IProtocolStructFactory<ProtocolStructRobinKakiDongleVersionInfo>() {

        // A struct populated from an attribute comes only from here, through the private
        // constructor's call to decode.
        @Override
        public ProtocolStructRobinKakiDongleVersionInfo create(CompoundAttribute attribute)
            throws AttributeAccessException {
          return new ProtocolStructRobinKakiDongleVersionInfo(attribute);
        }

      };

  /**
   * Keys 1 to 7 follow the declaration order of the fields; adding a field means adding its key
   * here and in encode, decode and toStringAttributes.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS;
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS;
  static {
    final Integer element_hardwareVersion = 1;
    final Integer element_loaderMajorVersion = 2;
    final Integer element_loaderMinorVersion = 3;
    final Integer element_loaderBuild = 4;
    final Integer element_applicationMajorVersion = 5;
    final Integer element_applicationMinorVersion = 6;
    final Integer element_applicationBuild = 7;
    // The two sets are identical, so every element is both required and not nullable.
    REQUIRED_ELEMENTS = ImmutableSortedSet.of(element_hardwareVersion, element_loaderMajorVersion,
        element_loaderMinorVersion, element_loaderBuild, element_applicationMajorVersion,
        element_applicationMinorVersion, element_applicationBuild);
    NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(element_hardwareVersion,
        element_loaderMajorVersion, element_loaderMinorVersion, element_loaderBuild,
        element_applicationMajorVersion, element_applicationMinorVersion, element_applicationBuild);
  }

  /**
   * The hardware major version number of the dongle.
   */
  public Integer hardwareVersion = null;

  /**
   * The loader major version number of the dongle.
   */
  public Integer loaderMajorVersion = null;

  /**
   * The loader minor version number of the dongle.
   */
  public Integer loaderMinorVersion = null;

  /**
   * The loader build number of the dongle.
   */
  public Integer loaderBuild = null;

  /**
   * The application major version number of the dongle.
   */
  public Integer applicationMajorVersion = null;

  /**
   * The application minor version number of the dongle.
   */
  public Integer applicationMinorVersion = null;

  /**
   * The application build number of the dongle.
   */
  public Integer applicationBuild = null;

  /**
   * Default constructor
   */
  public ProtocolStructRobinKakiDongleVersionInfo() {}

  /**
   * Constructor.
   * <p>
   * Sets all fields according to the information in the passed {@code attribute}.
   * <p>
   * 
   * @param attribute
   *          The encoded representation of this struct {@code ProtocolStructRobinKakiDongleVersionInfo}
   *          .
   * @throws AttributeAccessException
   *           if the passed {@code attribute} does not contain the information for all mandatory
   *           fields of this struct {@code ProtocolStructRobinKakiDongleVersionInfo}
   */
  private ProtocolStructRobinKakiDongleVersionInfo(CompoundAttribute attribute)
      throws AttributeAccessException {
    decode(attribute);
  }

  @Override
  public CompoundAttribute encode(boolean skipCheck) throws AttributeAccessException {
    // These presence checks come first and do not depend on skipCheck; setting skipCheck to true
    // bypasses only the range checks.
    checkRequired(hardwareVersion, "dongleVersionInfo", "hardwareVersion");
    checkRequired(loaderMajorVersion, "dongleVersionInfo", "loaderMajorVersion");
    checkRequired(loaderMinorVersion, "dongleVersionInfo", "loaderMinorVersion");
    checkRequired(loaderBuild, "dongleVersionInfo", "loaderBuild");
    checkRequired(applicationMajorVersion, "dongleVersionInfo", "applicationMajorVersion");
    checkRequired(applicationMinorVersion, "dongleVersionInfo", "applicationMinorVersion");
    checkRequired(applicationBuild, "dongleVersionInfo", "applicationBuild");
    if (!skipCheck) {
      // hardwareVersion and the four major and minor numbers use NUMBER_VERSIONNUMBER, while the
      // two build numbers use NUMBER_BUILDNUMBER; see the constants at the end of the class.
      checkRange(NUMBERRANGE_HARDWAREVERSION, hardwareVersion, "dongleVersionInfo",
          "hardwareVersion");
      checkRange(NUMBERRANGE_LOADERMAJORVERSION, loaderMajorVersion, "dongleVersionInfo",
          "loaderMajorVersion");
      checkRange(NUMBERRANGE_LOADERMINORVERSION, loaderMinorVersion, "dongleVersionInfo",
          "loaderMinorVersion");
      checkRange(NUMBERRANGE_LOADERBUILD, loaderBuild, "dongleVersionInfo", "loaderBuild");
      checkRange(NUMBERRANGE_APPLICATIONMAJORVERSION, applicationMajorVersion,
          "dongleVersionInfo", "applicationMajorVersion");
      checkRange(NUMBERRANGE_APPLICATIONMINORVERSION, applicationMinorVersion,
          "dongleVersionInfo", "applicationMinorVersion");
      checkRange(NUMBERRANGE_APPLICATIONBUILD, applicationBuild, "dongleVersionInfo",
          "applicationBuild");
    }
    // A fresh attribute is built on each call, and encode only reads the fields, so it can be
    // called repeatedly.
    CompoundAttribute compoundAttribute = new CompoundAttribute();
    try {
      compoundAttribute.putInteger(1, hardwareVersion);
      compoundAttribute.putInteger(2, loaderMajorVersion);
      compoundAttribute.putInteger(3, loaderMinorVersion);
      compoundAttribute.putInteger(4, loaderBuild);
      compoundAttribute.putInteger(5, applicationMajorVersion);
      compoundAttribute.putInteger(6, applicationMinorVersion);
      compoundAttribute.putInteger(7, applicationBuild);
    } catch (Exception e) {
      // Wraps whatever the puts throw, so callers see only AttributeAccessException, with
      // dongleVersionInfo in the message and the original exception as the cause.
      throw new AttributeAccessException("/encode: struct 'dongleVersionInfo': encoding error: "
          + e.getMessage(), e);
    }
    return compoundAttribute;
  }

  @Override
  public void decode(CompoundAttribute compoundAttribute) throws AttributeAccessException {
    try {
      // Context is set before any check, so the checks run with this class name attached.
      compoundAttribute.setContext(getClass().getName());
      compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
      compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
      // Reads follow key order, and each field is assigned as soon as its read succeeds, so a
      // failure partway through leaves the earlier fields updated and the later ones unchanged.
      hardwareVersion = compoundAttribute.getIntegerRequired(1);
      loaderMajorVersion = compoundAttribute.getIntegerRequired(2);
      loaderMinorVersion = compoundAttribute.getIntegerRequired(3);
      loaderBuild = compoundAttribute.getIntegerRequired(4);
      applicationMajorVersion = compoundAttribute.getIntegerRequired(5);
      applicationMinorVersion = compoundAttribute.getIntegerRequired(6);
      applicationBuild = compoundAttribute.getIntegerRequired(7);
    } catch (Exception e) {
      // Same wrapping as in encode, so a failed check or read surfaces as AttributeAccessException
      // naming dongleVersionInfo.
      throw new AttributeAccessException("/decode: struct 'dongleVersionInfo': decoding error: "
          + e.getMessage(), e);
    }
  }

  /** @see ToStringBuilder */
  @Override
  protected void toStringAttributes(ToStringBuilder builder) {
    // Each entry passes its wire key along with the field name, in the same order as the keys used
    // in encode and decode.
    toStringAttribute(builder, 1, "hardwareVersion", hardwareVersion);
    toStringAttribute(builder, 2, "loaderMajorVersion", loaderMajorVersion);
    toStringAttribute(builder, 3, "loaderMinorVersion", loaderMinorVersion);
    toStringAttribute(builder, 4, "loaderBuild", loaderBuild);
    toStringAttribute(builder, 5, "applicationMajorVersion", applicationMajorVersion);
    toStringAttribute(builder, 6, "applicationMinorVersion", applicationMinorVersion);
    toStringAttribute(builder, 7, "applicationBuild", applicationBuild);
  }

  /**
   * Only loaderBuild and applicationBuild use the build-number range; the other five fields share
   * the version-number range.
   */
  public static final Range NUMBERRANGE_HARDWAREVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;
  public static final Range NUMBERRANGE_LOADERMAJORVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;
  public static final Range NUMBERRANGE_LOADERMINORVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;
  public static final Range NUMBERRANGE_LOADERBUILD = RangesRobinKaki.NUMBER_BUILDNUMBER;
  public static final Range NUMBERRANGE_APPLICATIONMAJORVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;
  public static final Range NUMBERRANGE_APPLICATIONMINORVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;
  public static final Range NUMBERRANGE_APPLICATIONBUILD = RangesRobinKaki.NUMBER_BUILDNUMBER;
}
