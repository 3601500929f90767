/*
 * Wraps an Android BluetoothGatt and sends messages over one write characteristic in pieces of at
 * most 20 bytes. writeMessage splits a serialized message, appends the pieces to a FIFO queue, and
 * writes the first piece at once only when the queue was empty and no write is awaiting
 * confirmation. Each sendNextChunkIfAvailable call writes the next queued piece, or clears the
 * awaiting flag once the queue is empty. setCharacteristicForWriting must be called before
 * writeMessage.
 */
package com.bosch.phyd.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.LinkedList;
import java.util.UUID;

/**
 * This implements Gatt from an Android BluetoothGatt.
 */
class GattImpl implements Gatt {
	private BluetoothGatt mGatt;
	private BluetoothGattCallback mBluetoothCallback;
	CommunicationCallback mCommunicationCallback;
	private ConnectionCallback mConnectionCallback;
	
	/**
	 * Pending pieces of at most 20 bytes; the head is written next.
	 */
	private LinkedList<byte[]> mDataQueue;
	/**
	 * Set when a piece is written and cleared only when sendNextChunkIfAvailable finds the queue
	 * empty; while set, writeMessage only queues.
	 */
	private boolean mAwaitingDataWriteConfirmation;
	
	private GattCharacteristic mCharacteristicWrite;
	
	private LogAbstract mLog;
	
	GattImpl(BluetoothGatt gatt, BluetoothGattCallback callback, LogAbstract log) {
		mGatt = gatt;
		mBluetoothCallback = callback;
		
		mDataQueue = new LinkedList<byte[]>();
		mAwaitingDataWriteConfirmation = false;
		
		mLog = log;
	}
	
	@Override
	public CommunicationCallback getCommunicationCallback() {
		return mCommunicationCallback;
	}
	
	@Override
	public void setCommunicationCallback(CommunicationCallback callback) {
		mCommunicationCallback = callback;
	}
	
	@Override
	public void setConnectionCallback(ConnectionCallback callback) {
		mConnectionCallback = callback;
	}
	
	@Override
	public void discoverServices() {
		mGatt.discoverServices();
	}

	@Override
	public void disconnect() {
		if (mGatt != null) {
			mGatt.disconnect();
		}
	}
	
	@Override
	public void close() {
		if (mGatt != null) {
			mGatt.close();
		}
	}
	
	/**
	 * {@inheritDoc}.
	 * 
	 * <p>Note that services are only available after {@link BluetoothGattCallback#onServicesDiscovered(BluetoothGatt, int)} is called.</p> 
	 */
	@Override
	public GattService getService(UUID uuid) {
		BluetoothGattService service = mGatt.getService(uuid); 
		
		if (service != null) {
			return new GattServiceImpl(service);
		} else {
			return null;
		}
	}

	@Override
	public boolean sendNextChunkIfAvailable() {
		// With nothing left, clearing the flag lets the next writeMessage write directly.
		if (mDataQueue.isEmpty()) {
			mAwaitingDataWriteConfirmation = false;
			
			return true;
		}
		
		// The piece is popped before any attempt; there are up to five attempts, each failure
		// followed by a 200 ms sleep, so five failures take about one second before returning
		// false.
		byte newChunk[] = mDataQueue.pop();
		mCharacteristicWrite.setValue(newChunk);
		mAwaitingDataWriteConfirmation = true;
		
		int retries = 0;
		
		while (retries < 5) {
			if (mGatt.writeCharacteristic(mCharacteristicWrite.getBluetoothCharacteristic())) {
				return true;
			} else {
				/* Chunks should be sent as fast as possible, but not faster than possible.
				 * If writing fails, wait 200ms, try again.
				 */
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					// An interrupt is only printed, and the retry loop goes on.
					e.printStackTrace();
				}
				
				mLog.appendLog("GattImpl - Retrying chunk:" + (++retries));
			}
		}
		
		return false;
	}

	@Override
	public void setCharacteristicForWriting(GattCharacteristic writeCharacteristic) {
		mCharacteristicWrite = writeCharacteristic;
	}

	@Override
	public boolean writeMessage(SentMessage message) {
		if (mCharacteristicWrite == null) {
			throw new RuntimeException("Write characteristic must be set prior to sending a message.");
		}

		// A 130-byte chunk message, for example, becomes six 20-byte pieces and one 10-byte piece.
		byte[][] dataChunks = DataUtils.splitIntoPartsOfMaximumSize(message.serializeData(), Gatt.MAXIMUM_DATA_CHUNK_SIZE);

		// Captured before appending: a non-empty queue means a send cycle is already running and
		// this message waits its turn.
		boolean mustSendDequeuedChunk = mDataQueue.isEmpty();
		
		for (int i = 0; i < dataChunks.length; i++) {
			mDataQueue.add(dataChunks[i]);
		}
		
		if (mustSendDequeuedChunk && !mAwaitingDataWriteConfirmation) {
			byte dataToSend[] = mDataQueue.pop();

			mCharacteristicWrite.setValue(dataToSend);
			
			boolean shouldSucceed = mGatt.writeCharacteristic(mCharacteristicWrite.getBluetoothCharacteristic());
			
			if(shouldSucceed) {
				mAwaitingDataWriteConfirmation = true;
				
				return true;
			} else {
				// Put back at the head to keep the order; the flag stays false, and returning
				// false tells the caller nothing is in flight.
				mDataQueue.add(0, dataToSend);
				
				return false;
			}
		}
		
		// Also reached when the pieces were only queued behind earlier ones.
		return true;
	}

	@Override
	public void setCharacteristicNotification(GattCharacteristic characteristicListenedTo, boolean enabled) {
		mGatt.setCharacteristicNotification(
			characteristicListenedTo.getBluetoothCharacteristic(),
			enabled);
	}

	@Override
	public void writeDescriptor(Connection connection, Device peripheral, GattCharacteristic characteristic, ConnectionConfiguration configuration) {
		// Sets the descriptor to ENABLE_INDICATION_VALUE so the peripheral sends indications; this
		// fails with NullPointerException if the characteristic has no such descriptor.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Connection.DESCRIPTOR_UUID);
		
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		
		connection.getSdkContextWeakReference().get().getLog().appendLog(
			"Peripheral " + peripheral.getDeviceName() + " found main service");
		
		mGatt.writeDescriptor(descriptor);
	}
}
