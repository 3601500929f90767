/*
 * Parses a four-byte frame with prefix 0x30, 0x02, 'F' and looks up its last byte, read unsigned,
 * as a FirmwareUpdateErrorCode; unknown codes become OTHER_ERROR instead of failing, and
 * getDataBreakDown returns null.
 */
package com.bosch.phyd.sdk;

class FirmwareUpdatePublishMessage implements ReceivedMessage {
	private FirmwareUpdateErrorCode mUpdateResult;
	
	static boolean canHandleData(byte[] data) {
		byte[] prefix = { 0x30, 0x02, 'F' };
		
		// The array must be non-null; the constructor checks for null before calling this.
		return (data.length == 4 && DataUtils.hasPrefix(data, prefix));
	}
	
	FirmwareUpdatePublishMessage(byte[] data) {
		if (data == null || !FirmwareUpdatePublishMessage.canHandleData(data)) {
			throw new InvalidInputException("FirmwareUpdatePublishMessage cannot handle data.");
		}
		
		mUpdateResult = FirmwareUpdateErrorCode.getValue(DataUtils.unsignedByteAtIndex(3, data));
	}
	
	FirmwareUpdateErrorCode getUpdateResult() {
		return mUpdateResult;
	}
	
	@Override
	public String getDataBreakDown() {
		return null;
	}
}
