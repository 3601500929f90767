/*
 * Serializes one firmware chunk as a two-byte big-endian chunk index followed by 1 to 128 payload
 * bytes.
 */
package com.bosch.phyd.sdk;

import java.nio.ByteBuffer;

class FirmwareUpdateChunkMessage implements SentMessage {
	private byte[] mData;
	
	private int mIndex;
	
	FirmwareUpdateChunkMessage(int index, byte[] data) {
		if (data == null || data.length == 0) {
			throw new InvalidInputException("Can't initialize update chunk message with null or empty data.");
		} else if (data.length > FirmwareUpdate.FIRMWARE_PAYLOAD_CHUNK_SIZE) {
			throw new InvalidInputException("Can't initialize update chunk message with more than " + FirmwareUpdate.FIRMWARE_PAYLOAD_CHUNK_SIZE + " bytes.");
		}
		
		mData = data;
		mIndex = index;
	}
	
	@Override
	public byte[] serializeData() {
		// Index 300 (0x012C) with 128 bytes gives 130 bytes beginning 0x01 0x2C; only the low 16
		// bits of the index are kept.
		int packetSize = mData.length + 2 /* index */;
		
		byte indexBytes[] = new byte[2];
		indexBytes[0] = (byte) ((mIndex >> 8) & 0xFF);
		indexBytes[1] = (byte) (mIndex & 0xFF);
		
		ByteBuffer byteBuffer = ByteBuffer.allocate(packetSize);
		byteBuffer.put(indexBytes);
		byteBuffer.put(mData);
		
		// The buffer is allocated at exactly the packet size, so its backing array is the whole
		// packet.
		return byteBuffer.array();
	}
}
