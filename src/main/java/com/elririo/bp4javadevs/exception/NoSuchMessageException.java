package com.elririo.bp4javadevs.exception;

/**
 * A message id or message class is not known to a protocol's registry.
 */
public class NoSuchMessageException extends Exception {

  private static final long serialVersionUID = 1L;

  public NoSuchMessageException(String protocolName, short messageId) {
    super(String.format("protocol '%s': no message with id 0x%04X", protocolName, messageId & 0xFFFF));
  }

  public NoSuchMessageException(String protocolName, Class<?> messageClass) {
    super("protocol '" + protocolName + "': no message of class " + (messageClass == null ? null : messageClass.getName()));
  }
}
