/*
 * Serializes a fixed three-byte frame, 0x30, 0x01, 'F', with no fields to set.
 */
package com.bosch.phyd.sdk;

class FirmwareUpdateInitializationMessage implements SentMessage {

	@Override
	public byte[] serializeData() {
		byte initializeUpdateMessage[] = { 0x30, 0x01, 'F' };
		
		return initializeUpdateMessage;
	}

}
