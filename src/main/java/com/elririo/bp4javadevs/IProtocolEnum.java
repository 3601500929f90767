package com.elririo.bp4javadevs;

/**
 * An enum of the protocol, carried on the wire as its integer value.
 */
public interface IProtocolEnum {

  /** The wire value of this constant. */
  int getValue();
}
