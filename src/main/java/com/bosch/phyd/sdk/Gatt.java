package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * This interface defines a GATT that this SDK can work over. This abstraction
 * is useful to reason about how the GATT works without dealing with Android
 * Bluetooth code in defining the logic for communication. It can also be
 * replaced by an implementation that's used for testing purposes.
 */
interface Gatt {
	/**
	 * Reports link state changes with the raw status and state integers.
	 */
	interface ConnectionCallback {
		public void onConnectionStateChange(Gatt gatt, int newStatus, int newState);
	}
	
	/**
	 * Service discovery, write confirmations, incoming values and descriptor writes all arrive
	 * here.
	 */
	interface CommunicationCallback {
		public void onServicesDiscovered(Gatt gatt, int status);
		
		public void onCharacteristicWrite(Gatt gatt, int status);
		
		public void onCharacteristicChanged(Gatt gatt, byte[] value);
		
		public void onDescriptorWrite(Gatt gatt, BluetoothGattDescriptor descriptor, int status);
	}
	
	CommunicationCallback getCommunicationCallback();
	
	void setCommunicationCallback(CommunicationCallback callback);
	
	void setConnectionCallback(ConnectionCallback callback);
	
	void discoverServices();
	
	void disconnect();
	
	void close();
	
	/**
	 * Retrieves the GattService with a matching UUID among the services that
	 * have been discovered in this GATT or null otherwise.
	 */
	GattService getService(UUID uuid);
	
	/**
	 * Sends the next queued chunk; returns true when the queue is empty or the write was accepted.
	 */
	boolean sendNextChunkIfAvailable();
	
	void setCharacteristicForWriting(GattCharacteristic characteristic);
	
	/**
	 * Serializes the message and queues it in chunks of at most MAXIMUM_DATA_CHUNK_SIZE bytes.
	 */
	boolean writeMessage(SentMessage message);
	
	void setCharacteristicNotification(GattCharacteristic characteristicListenedTo, boolean enabled);
	
	void writeDescriptor(Connection connection, Device device, GattCharacteristic characteristic, ConnectionConfiguration config);
	
	/**
	 * Bytes per characteristic write. A 130-byte firmware chunk message goes out as 7 writes: six
	 * of 20 bytes and one of 10.
	 */
	static final int MAXIMUM_DATA_CHUNK_SIZE = 20;
}
