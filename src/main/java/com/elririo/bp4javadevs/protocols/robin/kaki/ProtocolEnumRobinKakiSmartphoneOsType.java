package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Enum {@code smartphoneOsType}
 * <p>
 * The type of smartphone operating system
 */
public enum ProtocolEnumRobinKakiSmartphoneOsType implements IProtocolEnum {

  /** The smartphone runs the ANDROID operating system */
  ANDROID(1),

  /** The smartphone runs the IOS operating system */
  IOS(2);

  /**
   * Built from the class alone with no fallback constant, unlike the upload status enums, which
   * also pass UNMAPPABLE.
   */
  public static final IProtocolEnumFactory<ProtocolEnumRobinKakiSmartphoneOsType> FACTORY =
      new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiSmartphoneOsType.class);

  private final int value;

  private ProtocolEnumRobinKakiSmartphoneOsType(int value) {
    this.value = value;
  }

  /**
   * Returns the number given to the constructor, not ordinal(). ANDROID is 1 though its ordinal is
   * 0.
   */
  @Override
  public int getValue() {
    return value;
  }
}
