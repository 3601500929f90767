package com.elririo.bp4javadevs;

import com.google.common.collect.ImmutableSet;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;

/**
 * A registry of protocol messages for factory and encoding and dedecoding purpose.
 *
 */
public interface IMessageRegistry
{
	/**
	 * Return the name of the protocol.
	 *
	 * @return The protocol name.
	 */
	public String getProtocolName();


	/**
	 * Return the description of the protocol.
	 *
	 * @return The protocol description.
	 */
	public String getProtocolDescription();


	/**
	 * Return a set of all supported protocol ids.
	 *
	 * @return The supported protocol version ids.
	 */
	public ImmutableSet<Short> getProtocolIds();


	/**
	 * Return the message class of the given message id.
	 *
	 * @param messageId The requested message id.
	 * @return The class providing access to that message id.
	 * @throws NoSuchMessageException The message is not supported.
	 */
	public Class<?> getMessageClass(short messageId) throws NoSuchMessageException;


	/**
	 * Return the message id of the given message class.
	 *
	 * @param messageClass The message class to lookup.
	 * @return The associated message id.
	 * @throws NoSuchMessageException The message class does not exist.
	 */
	public short getMessageId(Class<? extends IProtocolBlock> messageClass) throws NoSuchMessageException;


	/**
	 * Return a message instance specified by its message id.
	 *
	 * @param messageId The message id to create an instance for.
	 * @return Instance for the specified message id.
	 * @throws NoSuchMessageException The message is not supported.
	 */
	public IProtocolBlock getMessage(short messageId) throws NoSuchMessageException;


	/**
	 * Return a message instance specified by its message id.
	 *
	 * @param encodedMessage The encoded message to fetch an instance for.
	 * @return Instance for the specified message id.
	 * @throws NoSuchMessageException The message is not supported.
	 */
	public IProtocolBlock getMessage(byte[] encodedMessage) throws NoSuchMessageException;


	/**
	 * Return a message instance specified by it's class.
	 *
	 * @param messageClass The message class to create an instance from.
	 * @return Instance for the specified message class.
	 * @throws NoSuchMessageException The message is not supported.
	 */
	public <P extends IProtocolBlock> P getMessage(Class<P> messageClass) throws NoSuchMessageException;


	/**
	 * Decode an encoded message buffer and return a message instance.
	 *
	 * @param encodedMessage The encoded message buffer
	 * @return Decoded message
	 * @throws NoSuchMessageException The message id of the decoded message is not supported.
	 * @throws MessageSyntaxException The message buffer is not valid.
	 */
	public IProtocolBlock decodeMessage(byte[] encodedMessage) throws NoSuchMessageException, MessageSyntaxException;

	
	/**
	 * Check for availability of the message message id. 
	 * 
	 * @param messageId The messageId to check for.
	 * @return <code>true</code> in case of availability.
	 */
	public boolean hasMessage(short messageId);

	
	/**
	 * Check for availability of the message class. 
	 * 
	 * @param messageClass The class identifying the message.
	 * @return <code>true</code> in case of availability.
	 */
	public boolean hasMessage(Class<? extends IProtocolBlock> messageClass);

	
	/**
	 * Check for availability of the message corresponding to the given encoded message. 
	 * 
	 * @param encodedMessage The encoded message.
	 * @return <code>true</code> in case of availability.
	 */
	public boolean hasMessage(byte[] encodedMessage);

}
