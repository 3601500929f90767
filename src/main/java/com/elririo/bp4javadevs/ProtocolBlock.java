package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;
import com.elririo.bp4javadevs.range.RangeViolationException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Baseclass for all defined protocol messages.
 * <p>
 * All classes are supposed to decode and encode themself from one protocol block (either full message or substructure).
 */
public abstract class ProtocolBlock extends ProtocolContainer implements IProtocolBlock
{
	/**
	 * Create and return the Compound Attribute for this message without a sequence number.
	 *
	 * @return The encoded content.
	 * @throws MessageSyntaxException Some attributes are not defined.
	 */
	public CompoundAttribute encode() throws MessageSyntaxException
	{
    // The overloads chain as encode() -> encode(null) -> encode(seq, false) -> encode(active).
    return encode(null);
	}

  /**
   * Create and return the Compound Attribute for this message given the given sequence number.
   *
   * @param sequenceNr Sequence number to include in the message header.
   * @return The encoded content.
   * @throws MessageSyntaxException Some attributes are not defined.
   */
  @Override
  public CompoundAttribute encode(Integer sequenceNr) throws MessageSyntaxException {
    return encode(sequenceNr, false);
  }

	/**
	 * Create and return the Compound Attribute for this Protocol Block.
	 * <p>
	 * The sequence number is not used; encoding is delegated to {@code encode(boolean)}.
	 *
	 * @param sequenceNr Sequence number to include in the message header.
	 * @param active The message shall be sent active, which requires a response
	 * @return The encoded content.
	 * @throws MessageSyntaxException Some attributes are not defined.
	 */
	@Override
	public CompoundAttribute encode(Integer sequenceNr, boolean active) throws MessageSyntaxException
	{
		// The sequence number is dropped at this level; only the active flag reaches
		// encode(boolean).
		return encode(active);
	}

	/**
	 * Create and return the encoded bytes for this message.
	 *
	 * @return Encoded content.
	 * @throws MessageSyntaxException Some attributes are not defined.
	 */
	public byte[] encodeBytes() throws MessageSyntaxException
	{
    return encodeBytes(null);
  }

  @Override
  public byte[] encodeBytes(boolean active) throws MessageSyntaxException {
    // No sequence number is passed on this path.
    return encodeBytes(null, active);
  }

  @Override
  public byte[] encodeBytes(Integer sequenceNr) throws MessageSyntaxException {
    return encodeBytes(sequenceNr, false);
  }

	public byte[] encodeBytes(Integer sequenceNr, boolean active) throws MessageSyntaxException
	{
		// The encoder is bound to this message id before the content is encoded. getMessage() is
		// read only after encode() has run.
		FleetecBinaryProtocolEncoder encoder = new FleetecBinaryProtocolEncoder(getMessageId());
		encoder.encode(encode(sequenceNr, active));
		byte[] msg = encoder.getMessage();
		return msg;
	}

  /**
   * Fill the message by parsing the given binary data.
   *
   * @param encodedData The binary data to parse.
   * @throws MessageSyntaxException Something does not fit for this message.
   */
  public final void decodeBytes(byte[] encodedData) throws MessageSyntaxException {
    // The buffer must be parsed before decode() receives the result. This method is final, so
    // subclasses change only decode(), not the byte parsing.
    FleetecBinaryProtocolParser parser = new FleetecBinaryProtocolParser(encodedData);
    parser.parse();
    decode(parser.getMessage());
  }




	/**
   * @see com.elririo.bp4javadevs.ProtocolContainer#toStringContainer(org.apache.commons.lang.builder.ToStringBuilder)
   */
  @Override
  protected void toStringContainer(ToStringBuilder sb)
  {
    sb.append("msgid", "0x" + StringUtil.toHexString(getMessageId()));
  }


  // ====
  // Helpers that could be used by implementing classes.
  // ====

  /**
	 * Internal helper that checks if the given value is set or not.
	 * <p>
	 * In case the value is not set, a {@link MessageSyntaxException} is thrown,
	 * which includes the message name and attribute name.
	 *
	 *
	 * @param attributeValue value - just to check it for the unset or 'null' value.
	 * @param messageName The name (or id) of the message.
	 * @param attributeName The name of the attribute.
	 * @throws MessageSyntaxException In case value is <code>null</code>.
	 */
	protected void checkRequired(Object attributeValue, String messageName, String attributeName) throws MessageSyntaxException
	{
		// Only null counts as unset; empty strings, zero and empty lists pass.
		if(attributeValue == null)
		{
			throw new MessageSyntaxException(getClass(), "/encode: message '" + messageName + "': required attribute '" + attributeName + "' not set");
		}
	}


	/**
	 * Internal helper that checks if the given value matches the supported and valid ranges.
	 * <p>
	 * In case the value does not match, a {@link MessageSyntaxException} is thrown,
	 * which includes the message name, attribute name and a description of the range.
	 */
	protected void checkRange(Range range, Object value, String messageName, String attributeName) throws MessageSyntaxException
	{
		try
		{
			range.checkRange(value);
		}
		catch(RangeViolationException e)
		{
			// The original exception is kept as the cause, and its text is appended next to the
			// permitted range.
			throw new MessageSyntaxException(getClass(), "/encode: message '" + messageName + "': attribute '" +
					attributeName + "' outside permitted range; permitted: " + range + ", details: " + e.getMessage(), e);
		}
	}



}
