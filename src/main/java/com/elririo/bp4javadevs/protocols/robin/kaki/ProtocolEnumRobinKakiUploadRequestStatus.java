package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Enum {@code uploadRequestStatus}
 * <p>
 * Result of an upload request
 */
public enum ProtocolEnumRobinKakiUploadRequestStatus implements IProtocolEnum {

  /** Upload is allowed */
  OK(0),

  /** Upload is denied because time sync is required */
  DENIED_TIMESYNC_REQUIRED(1),

  /** Unmapped (instead of failing) */
  UNMAPPABLE(255);

  public static final IProtocolEnumFactory<ProtocolEnumRobinKakiUploadRequestStatus> FACTORY =
      new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiUploadRequestStatus.class,
          ProtocolEnumRobinKakiUploadRequestStatus.UNMAPPABLE);

  private final int value;

  private ProtocolEnumRobinKakiUploadRequestStatus(int value) {
    this.value = value;
  }

  /**
   * Returns the declared number. DENIED_TIMESYNC_REQUIRED is 1 and UNMAPPABLE is 255, which is not
   * its ordinal.
   */
  @Override
  public int getValue() {
    return value;
  }
}
