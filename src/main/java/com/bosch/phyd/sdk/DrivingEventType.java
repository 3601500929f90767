/*
 * Maps the one-byte driving event codes 0x00 to 0x06 to named constants and back; getValueAsType
 * scans values() in order and throws InvalidInputException for any code not listed.
 */
package com.bosch.phyd.sdk;

/**
 * This enum defines the type of driving event a DrivingEventMessage
 * contains.
 */
public enum DrivingEventType {
	NONE(0x00),
	BRAKING(0x01),
	ACCELERATION(0x02),
	LATERAL_RIGHT(0x03),
	LATERAL_LEFT(0x04),
	STOP(0x05),
	START(0x06);
	
	private int mValue;
	
	private DrivingEventType(int value) {
		mValue = value;
	}
	
	public int getValue() {
		return mValue;
	}
	
	public static DrivingEventType getValueAsType(int value) {
		for (DrivingEventType type : DrivingEventType.values()) {
			if (type.mValue == value) {
				return type;
			}
		}
		
		throw new InvalidInputException("Given event type doesn't exist. Event type: " + value);
	}
}
