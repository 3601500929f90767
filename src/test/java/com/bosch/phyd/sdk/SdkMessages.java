package com.bosch.phyd.sdk;

/**
 * Test access to the SDK: device frames parsed by the SDK's own MessageCenter, as a Connection
 * hands them to its listeners, and a reset of the SDK singleton between tests.
 */
public final class SdkMessages {

    private SdkMessages() {
    }

    public static void resetSdk() {
        SdkContext.resetInstance();
    }

    private static ReceivedMessage parse(byte[] frame) {
        return new MessageCenter(null).messageFromData(frame);
    }

    /** 30 03 50 type heaviness */
    public static DrivingEventMessage drivingEvent(DrivingEventType type) {
        return (DrivingEventMessage) parse(new byte[]{0x30, 0x03, 0x50, (byte) type.getValue(), 0x10});
    }

    /** 30 05 43 eventId n index severity */
    public static CrashMessage crash(int eventId, int numberInEvent, int crashIndex, CrashSeverity severity) {
        return (CrashMessage) parse(new byte[]{0x30, 0x05, 0x43, (byte) eventId, (byte) numberInEvent,
                (byte) crashIndex, (byte) severity.getValue()});
    }
}
