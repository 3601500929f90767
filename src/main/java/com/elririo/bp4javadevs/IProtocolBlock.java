package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.MessageSyntaxException;

/**
 * One protocol message: encodes itself to and decodes itself from a {@link CompoundAttribute}.
 */
public interface IProtocolBlock extends IProtocolContainer {

  /**
   * Encode the message.
   *
   * @param bypassRangeChecks {@code true} to skip the range checks (required attributes are checked anyway).
   */
  CompoundAttribute encode(boolean bypassRangeChecks) throws MessageSyntaxException;

  CompoundAttribute encode(Integer sequenceNr) throws MessageSyntaxException;

  CompoundAttribute encode(Integer sequenceNr, boolean active) throws MessageSyntaxException;

  /** Encode the message including its message id. */
  byte[] encodeBytes() throws MessageSyntaxException;

  byte[] encodeBytes(boolean active) throws MessageSyntaxException;

  byte[] encodeBytes(Integer sequenceNr) throws MessageSyntaxException;

  /** Fill the message from the given compound. */
  void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException;

  short getMessageId();

  short getProtocolId();

  String getProtocolName();

  String getMessageDescription();

  MessageDirection getMessageDirection();
}
