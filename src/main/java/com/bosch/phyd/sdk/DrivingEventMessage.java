/*
 * Parses a five-byte incoming frame into a driving event type and a heaviness value, and renders
 * both as labelled text. canHandleData accepts a frame only by its length and its three-byte
 * prefix. The constructor rejects any frame canHandleData refuses, then reads byte 3 as the type
 * code through DrivingEventType and byte 4 as the heaviness. getDataBreakDown prints each byte as
 * hex next to its meaning.
 */
package com.bosch.phyd.sdk;

/**
 * This class is used to translate raw incoming message data into a human-readable format.
 */
public final class DrivingEventMessage implements ReceivedMessage {
	private DrivingEventType mEventType;
	private int mEventHeaviness;
	
	/**
	 * The array must be non-null, since its length is read first; for example {0x30, 0x03, 0x50,
	 * 0x01, 0xC8} is accepted.
	 */
	static boolean canHandleData(byte data[]) {
		byte[] prefix = { 0x30, 0x03, (byte) 0x50 /* P */ };
		
		return (data.length == 5 && DataUtils.hasPrefix(data, prefix));
	}
	
	DrivingEventMessage(byte[] data) {
		if (data == null || !DrivingEventMessage.canHandleData(data)) {
			throw new InvalidInputException("DrivingEventMessage cannot handle data.");
		}
		
		// An unknown type code makes getValueAsType throw, so construction fails rather than
		// storing a null type.
		mEventType = DrivingEventType.getValueAsType(DataUtils.byteAtIndex(3, data));
		// Read unsigned, so byte 0xC8 gives 200 rather than a negative number.
		mEventHeaviness = DataUtils.unsignedByteAtIndex(4, data);
	}
	
	public int getEventHeaviness() {
		return mEventHeaviness;
	}
	
	public DrivingEventType getEventType() {
		return mEventType;
	}
	
	public String getEventTypeString() {
		String eventTypeString = "None";
		
		// Each of the seven constants has its own case, so the "None" default is only a fallback.
		switch (mEventType) {
			case STOP: {
				eventTypeString = "Stop";
				break;
			} case START: {
				eventTypeString = "Start";
				break;
			} case BRAKING: {
				eventTypeString = "Breaking";
				break;
			} case ACCELERATION: {
				eventTypeString = "Acceleration";
				break;
			} case LATERAL_LEFT: {
				eventTypeString = "Left";
				break;
			} case LATERAL_RIGHT: {
				eventTypeString = "Right";
				break;
			} case NONE: {
				eventTypeString = "None";
				break;
			}
		}
		
		return eventTypeString;
	}
	
	@Override
	public String getDataBreakDown() {
		String breakDown = ""; 
		breakDown += "30\t\t\tPublish\n";
		breakDown += "03\t\t\tLEN\n";
		breakDown += "50\t\t\t'P' PHYD Event\n";
		// The type name is joined into the format string itself; BRAKING prints as "01".
		breakDown += String.format("%02x\t\t\tType -> " + getEventTypeString() + "\n", mEventType.getValue());
		breakDown += String.format("%02x\t\t\tHeaviness", mEventHeaviness);
		
		return breakDown;
	}
}
