/*
 * Parses a fixed 15-byte offline event frame into a timestamp, a power cycle count, an event type
 * and a heaviness value, then checks its trailing CRC. Bytes 0 to 2 are the header, 3 to 6 the
 * timestamp, 7 to 10 the power cycles, 11 the type, 12 the value, and 13 and 14 the CRC. The
 * constructor rejects any other frame but stores a bad CRC as a flag instead of throwing, so a
 * corrupted frame still yields an object whose isCRCCheckValid is false.
 */
package com.bosch.phyd.sdk;

import java.util.Locale;

public final class OfflineEventMessage implements ReceivedMessage {

    private byte[] mRawData;
    private int mTimeStamp;
    private int mNumberOfPowerCycles;
    private DrivingEventType mEventType;
    private int mEventHeaviness;

    private boolean mIsCRCCheckValid;

    static boolean canHandleData(byte[] data) {
        // 0x30 | LEN | 0x4f
        byte[] identifier = {0x30, 0x0d, 0x4f};
        // 15 is the two leading bytes plus the 13 counted by LEN (0x0d). Reading data.length needs
        // non-null input, which the constructor checks first.
        return (data.length == 15 && DataUtils.hasPrefix(data, identifier));
    }

    OfflineEventMessage(byte[] data) {
        if (data == null || !canHandleData(data)) {
            throw new InvalidInputException("OfflineEventMessage cannot handle data.");
        }
        mRawData = data;

        int bytePointer = 3; // Starts at 3, eg: "30 0d 4f..."
        // The four bytes are read as an int and then byte-reversed, switching from the helper's
        // byte order to the frame's.
        mTimeStamp = Integer.reverseBytes(DataUtils.unsigned32BitIntegerStartingAtIndex(bytePointer, data));
        bytePointer += 4;
        mNumberOfPowerCycles = Integer.reverseBytes(DataUtils.unsigned32BitIntegerStartingAtIndex(bytePointer, data));
        bytePointer += 4;

        mEventType = DrivingEventType.getValueAsType(DataUtils.unsignedByteAtIndex(bytePointer, data));
        bytePointer ++;

        mEventHeaviness = DataUtils.unsignedByteAtIndex(bytePointer, data);

        mIsCRCCheckValid = validateCrcChecksumForData(data);
    }

    private boolean validateCrcChecksumForData(byte[] data) {

        // The CRC covers the 10 payload bytes in a different order from the wire: power cycles
        // first, then timestamp, then type and value. The header and the CRC bytes themselves are
        // left out.
        byte[] crcDataOrder = new byte[10];
        System.arraycopy(data, 3 + 4, crcDataOrder, 0, 4); // Number of power cycles
        System.arraycopy(data, 3, crcDataOrder, 4, 4); // Timestamp
        crcDataOrder[8] = (byte) DataUtils.byteAtIndex(11, data); // Event type
        crcDataOrder[9] = (byte) DataUtils.byteAtIndex(12, data); // Event value

        // Byte-wise CRC-16-CCITT update over the reordered payload
        int crcComputed = 0x0;
        for ( int i=0; i<crcDataOrder.length; i++ ) {
            int currentByte = DataUtils.unsignedByteAtIndex(i, crcDataOrder);
            // Swaps the two bytes of the running value. Because & binds tighter than |, the low
            // byte is shifted up and masked before the old high byte is ORed in, which keeps the
            // value within 16 bits.
            crcComputed = (crcComputed << 8) & 0xFFFF | (crcComputed >> 8);
            crcComputed ^= currentByte;
            crcComputed ^= (crcComputed & 0xff)>> 4;
            crcComputed ^= (crcComputed << 12) & 0xFFFF;
            crcComputed ^= ((crcComputed & 0xff) << 5) & 0xFFFF;
        }

        // The received CRC is little-endian, with byte 13 low and byte 14 high, so 34 12 on the
        // wire gives 0x1234.
        int crcReceived = DataUtils.unsignedByteAtIndex(data.length-2, data);
        crcReceived |= DataUtils.unsignedByteAtIndex(data.length-1, data) << 8;

        return crcComputed == crcReceived;
    }

    public boolean isCRCCheckValid() {
        return mIsCRCCheckValid;
    }


    public int getEventHeaviness() {
        return mEventHeaviness;
    }

    public int getNumberOfPowerCycles() {
        return mNumberOfPowerCycles;
    }

    public int getTimeStamp() {
        return mTimeStamp;
    }

    public DrivingEventType getEventType() {
        return mEventType;
    }

    @Override
    public String getDataBreakDown() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("30\t\t\tPublish\n");
        stringBuilder.append("0d\t\t\tLEN\n");
        stringBuilder.append("4f\t\t\t'O' offline event\n");
        stringBuilder.append(String.format(Locale.getDefault(), "%02x %02x %02x %02x\tTimestamp -> %d",
                DataUtils.unsignedByteAtIndex(3, mRawData),
                DataUtils.unsignedByteAtIndex(4, mRawData),
                DataUtils.unsignedByteAtIndex(5, mRawData),
                DataUtils.unsignedByteAtIndex(6, mRawData),
                mTimeStamp)).append("\n");
        stringBuilder.append(String.format(Locale.getDefault(), "%02x %02x %02x %02x\tPower cycles -> %d",
                DataUtils.unsignedByteAtIndex(7, mRawData),
                DataUtils.unsignedByteAtIndex(8, mRawData),
                DataUtils.unsignedByteAtIndex(9, mRawData),
                DataUtils.unsignedByteAtIndex(10, mRawData),
                mNumberOfPowerCycles)).append("\n");
        // The event type is shown from raw byte 11 rather than from the mapped DrivingEventType.
        stringBuilder.append(String.format(Locale.getDefault(), "%02x\t\t\tEvent Type", DataUtils.unsignedByteAtIndex(11, mRawData))).append("\n");
        stringBuilder.append(String.format(Locale.getDefault(), "%02x\t\t\tEvent Value", mEventHeaviness)).append("\n");
        stringBuilder.append(String.format(Locale.getDefault(), "%02x %02x\t\t\tCRC"
                , DataUtils.unsignedByteAtIndex(13, mRawData)
                , DataUtils.unsignedByteAtIndex(14, mRawData)));
        return stringBuilder.toString();
    }
}
