package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Enum {@code uploadEndStatus}
 * <p>
 * Result of a sequence of data uploads
 */
public enum ProtocolEnumRobinKakiUploadEndStatus implements IProtocolEnum {

  /** The sequence was successfully finalized */
  SUCCESS(0),

  /** The sequence was finalised before the end of the data sequence was reached */
  INCOMPLETE(1),

  /** Unmapped (instead of failing) */
  UNMAPPABLE(255);

  /**
   * The second argument names UNMAPPABLE, the constant documented as standing for unmapped values
   * instead of failing.
   */
  public static final IProtocolEnumFactory<ProtocolEnumRobinKakiUploadEndStatus> FACTORY =
      new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiUploadEndStatus.class,
          ProtocolEnumRobinKakiUploadEndStatus.UNMAPPABLE);

  private final int value;

  private ProtocolEnumRobinKakiUploadEndStatus(int value) {
    this.value = value;
  }

  /**
   * Numbers differ from ordinals. UNMAPPABLE is 255 while its ordinal is 2, so code must use this
   * value and not ordinal().
   */
  @Override
  public int getValue() {
    return value;
  }
}
