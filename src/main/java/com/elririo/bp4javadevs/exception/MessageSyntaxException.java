package com.elririo.bp4javadevs.exception;

/**
 * A message could not be encoded or decoded: required attribute missing, range violated or malformed bytes.
 */
public class MessageSyntaxException extends MessageException {

  private static final long serialVersionUID = 1L;

  /** The message class that failed; {@code null} if not known yet (e.g. while parsing raw bytes). */
  private final Class<?> messageClass;

  public MessageSyntaxException(Class<?> messageClass, String message) {
    super(prefix(messageClass) + message);
    this.messageClass = messageClass;
  }

  public MessageSyntaxException(Class<?> messageClass, String message, Throwable cause) {
    super(prefix(messageClass) + message, cause);
    this.messageClass = messageClass;
  }

  private static String prefix(Class<?> messageClass) {
    return messageClass == null ? "" : messageClass.getSimpleName();
  }

  public Class<?> getMessageClass() {
    return messageClass;
  }
}
