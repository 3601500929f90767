/*
 * Parses a 7-byte crash-event frame into event ID, position within the crash event, crash index
 * and severity, and can print a labelled hex breakdown of the raw bytes. The constructor validates
 * the frame before reading any field.
 */
package com.bosch.phyd.sdk;

import java.util.Arrays;

public final class CrashMessage implements ReceivedMessage {
    private int mEventId;
    private int mNumberInCrashEvent;
    private int mCrashIndex;
    private CrashSeverity mCrashStatus;
    private byte[] mRawData;

    public int getCrashIndex() {
        return mCrashIndex;
    }

    public CrashSeverity getCrashSeverity() {
        return mCrashStatus;
    }

    public int getEventId() {
        return mEventId;
    }

    public int getNumberInCrashEvent() {
        return mNumberInCrashEvent;
    }

    static boolean canHandleData(byte[] data) {
        // 0x05 is the byte count after the two-byte header (7 - 2), and 0x43 is the character 'C'
        // that marks a crash event.
        byte[] messagePrefix = new byte[] {0x30, 0x05, 0x43};
        return data.length == 7 && DataUtils.hasPrefix(data, messagePrefix);
    }

    CrashMessage(byte[] data) {
        if (data == null || !CrashMessage.canHandleData(data)) {
            throw new InvalidInputException("CrashMessage cannot handle data.");
        }
        mRawData = data;
        mEventId = DataUtils.unsignedByteAtIndex(3, data);
        mNumberInCrashEvent = DataUtils.unsignedByteAtIndex(4, data);
        mCrashIndex = DataUtils.unsignedByteAtIndex(5, data);
        // CrashSeverity.getValue throws InvalidInputException for any status byte other than 0 to
        // 4, so such a frame never yields an object.
        mCrashStatus = CrashSeverity.getValue(DataUtils.unsignedByteAtIndex(6, data));
        // Checked only after all fields are read. An index of 101 or more throws, so the partly
        // filled object is never returned.
        if (mCrashIndex > 100) {
            throw new IndexOutOfBoundsException("Crash index above 100.\n" + "RawMessageData" + Arrays.toString(data) + ".");
        }
    }

    @Override
    public String getDataBreakDown() {
        StringBuilder stringBuilder = new StringBuilder();

        byte eventIDValue = (byte) DataUtils.byteAtIndex(3, this.mRawData);
        int numberInTheCrashEventValue = DataUtils.byteAtIndex(4, this.mRawData);
        int crashIndexValue = DataUtils.byteAtIndex(5, this.mRawData);
        int crashStatusValue = DataUtils.byteAtIndex(6, this.mRawData);

        // These three lines are fixed text because canHandleData has already required exactly
        // these prefix bytes.
        stringBuilder.append("30\t\t\tPublish").append("\n");
        stringBuilder.append("05\t\t\tLEN").append("\n");
        stringBuilder.append("43\t\t\t'C' Crash Event").append("\n");
        stringBuilder.append(String.format("%02x\t\t\tEvent ID", eventIDValue)).append("\n");
        stringBuilder.append(String.format("%02x\t\t\tNumber in crash event", numberInTheCrashEventValue)).append("\n");
        stringBuilder.append(String.format("%02x\t\t\tCrash Index", crashIndexValue)).append("\n");
        stringBuilder.append(String.format("%02x\t\t\tCrash Status", crashStatusValue));

        return stringBuilder.toString();
    }
}
