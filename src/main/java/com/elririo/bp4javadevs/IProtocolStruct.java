package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

/**
 * A structure nested in a message, encoded as a nested {@link CompoundAttribute}.
 */
public interface IProtocolStruct extends IProtocolContainer {

  /**
   * @param skipRangeChecks {@code true} to skip the range checks (required attributes are checked anyway).
   */
  CompoundAttribute encode(boolean skipRangeChecks) throws AttributeAccessException;

  void decode(CompoundAttribute compoundAttribute) throws AttributeAccessException;
}
