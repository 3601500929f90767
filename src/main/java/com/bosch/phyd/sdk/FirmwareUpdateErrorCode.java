/*
 * Maps the one-byte firmware update result codes 0xF0 to 0xF4 to constants; getValue(int) scans
 * them in order and falls back to OTHER_ERROR for any other number.
 */
package com.bosch.phyd.sdk;

public enum FirmwareUpdateErrorCode {
	NO_ERROR(0xF0),
	INVALID_BINARY_CHECKSUM(0xF1),
	OLD_SOFTWARE(0xF2),
	VERIFICATION_FAILED(0xF3),
	PACKET_DECRYPTION_FAILED(0xF4),
	OTHER_ERROR(256); /* Fallback for unknown codes; never matches an unsigned byte */
	
	private int mValue;
	
	private FirmwareUpdateErrorCode(int value) {
		mValue = value;
	}
	
	int getValue() {
		return mValue;
	}
	
	static FirmwareUpdateErrorCode getValue(int value) {
		for (FirmwareUpdateErrorCode returnCode : FirmwareUpdateErrorCode.values()) {
			if (returnCode.getValue() == value) {
				return returnCode;
			}
		}
		
		return OTHER_ERROR;
	}
}
