/*
 * Wraps a received calibration frame, checking its length, command byte and op byte on
 * construction and decoding only the calibration flag. The raw bytes are stored unchanged and
 * returned as they are by serializeData, so the same frame can also be sent. getDataBreakDown
 * renders the fields as hex lines for logging: fixed offsets 0 to 27, the optional buffer size and
 * index bytes, the 12-byte buffered values from offset 30, and any leftover bytes.
 */
package com.bosch.phyd.sdk;

import java.util.Locale;

/**
 * Represents a Calibration data frame
 * <pre>
 *         Bytes
 *
 * 30          MQTT COMMAND - PUBLISH
 * LEN         LENGTH of data frame
 * 56 ('V')    Calibration <V>alues
 * 12 bytes    IEEE 754 Gravity Vector
 * 12 bytes    IEEE 754 Longitudinal Vector
 * xx          Calibration flag
 * xx          Size of the buffer
 * xx          Index of oldest Vector in the buffer
 * 12 bytes    each buffered value (IEEE 754)
 * </pre>
 */
class AutocalibrationMessage implements ReceivedMessage, SentMessage {

    /**
     * The array passed to the constructor, kept without copying and returned directly by
     * serializeData.
     */
    private byte[] mRawData;

    private boolean mIsCalibrated;

    /**
     * Checks if given data can be handled by this class.
     * Validates that the command byte and the op byte are valid.
     * @param data to be validated
     * @return true if can be handled, false otherwise
     */
    static boolean canHandleData(byte[] data) {
        // The minimum of 28 is 3 header bytes plus two 12-byte vectors plus the flag byte, so
        // index 27 always exists.
        if (data.length < 28) {
            return false;
        }
        int command = DataUtils.byteAtIndex(0, data);
        int op = DataUtils.byteAtIndex(2, data);
        // Only the command byte (0x30) and the op byte (0x56, 'V') are checked; the length byte at
        // index 1 is not compared with the array length.
        return command == 0x30 && op == 0x56;
    }

    protected AutocalibrationMessage(byte[] data) {
        if (data == null || !canHandleData(data)) {
            throw new InvalidInputException("AutocalibrationMessage cannot handle data.");
        }
        mRawData = data;
        // The flag sits at offset 3 + 12 + 12 = 27, and any nonzero value counts as calibrated.
        int isCalibraedFlagPosition = 27;
        mIsCalibrated = DataUtils.byteAtIndex(isCalibraedFlagPosition, data) != 0;
    }

    boolean isCalibrated() {
        return mIsCalibrated;
    }

    /**
     * Returns a detailed break down of data bytes for logging purposes. Each byte has its own line.
     * @return the break-down description of data bytes
     */
    public String getDataBreakDown() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("30\t\t\tMQTT Publish\n");
        stringBuilder.append(String.format("%02x\t\t\tLEN", (byte) DataUtils.byteAtIndex(1, mRawData))).append("\n");
        stringBuilder.append("56\t\t\t'V' Calibration <V>alues").append("\n");
        stringBuilder.append(String.format("%02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x\t" +
                        "Gravity Vector IEEE754",
                (byte) DataUtils.byteAtIndex(3, mRawData),
                (byte) DataUtils.byteAtIndex(4, mRawData),
                (byte) DataUtils.byteAtIndex(5, mRawData),
                (byte) DataUtils.byteAtIndex(6, mRawData),
                (byte) DataUtils.byteAtIndex(7, mRawData),
                (byte) DataUtils.byteAtIndex(8, mRawData),
                (byte) DataUtils.byteAtIndex(9, mRawData),
                (byte) DataUtils.byteAtIndex(10, mRawData),
                (byte) DataUtils.byteAtIndex(11, mRawData),
                (byte) DataUtils.byteAtIndex(12, mRawData),
                (byte) DataUtils.byteAtIndex(13, mRawData),
                (byte) DataUtils.byteAtIndex(14, mRawData))).append("\n");

        stringBuilder.append(String.format("%02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x\t" +
                        "Longitudinal Vector IEEE754",
                (byte) DataUtils.byteAtIndex(15, mRawData),
                (byte) DataUtils.byteAtIndex(16, mRawData),
                (byte) DataUtils.byteAtIndex(17, mRawData),
                (byte) DataUtils.byteAtIndex(18, mRawData),
                (byte) DataUtils.byteAtIndex(19, mRawData),
                (byte) DataUtils.byteAtIndex(20, mRawData),
                (byte) DataUtils.byteAtIndex(21, mRawData),
                (byte) DataUtils.byteAtIndex(22, mRawData),
                (byte) DataUtils.byteAtIndex(23, mRawData),
                (byte) DataUtils.byteAtIndex(24, mRawData),
                (byte) DataUtils.byteAtIndex(25, mRawData),
                (byte) DataUtils.byteAtIndex(26, mRawData))).append("\n");

        stringBuilder.append(String.format("%02x\t\t\tCalibration flag",
                (byte) DataUtils.byteAtIndex(27, mRawData))).append("\n");

        // The buffer size and oldest-index bytes are printed only when the frame is longer than
        // the 28-byte minimum.
        if (mRawData.length > 28) {
            stringBuilder.append(String.format("%02x\t\t\tBuffer size",
                    (byte) DataUtils.byteAtIndex(28, mRawData))).append("\n");

            stringBuilder.append(String.format("%02x\t\t\tIndex of oldest Vector in buffer",
                    (byte) DataUtils.byteAtIndex(29, mRawData))).append("\n");
        }

        // Buffered values start at offset 30 and are numbered from 1 in the output.
        int order = 1;
        int i = 30;
        // Each pass consumes 12 bytes: eleven reads with post-increment, the last read at i, then
        // the increment below. A 54-byte frame gives values at 30–41 and 42–53 and ends with i at
        // 54; a 60-byte frame also leaves 54–59 for the remainder.
        while (i + 12 <= mRawData.length) {
            stringBuilder.append(String.format(Locale.getDefault(), "%02x %02x %02x %02x %02x %02x %02x %02x %02x %02x" +
                            " %02x %02x\t" +
                            "Buffered Value %d IEEE754",
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i, mRawData),
                    order++)).append("\n");
            i++;
        }

        // Trailing bytes too few to form a full 12-byte value are printed as one line of hex.
        if (i < mRawData.length) {
            StringBuilder dataAscii = new StringBuilder();
            while (i < mRawData.length) {
                dataAscii.append(String.format("%02x", DataUtils.byteAtIndex(i, mRawData)));
                // A space is placed between bytes but not after the last one.
                if (i == mRawData.length - 1) { dataAscii.append(""); } else { dataAscii.append(" "); }
                i++;
            }
            stringBuilder.append("\t\tRemainder of data: ").append(dataAscii.toString());
        }

        return stringBuilder.toString();
    }

    /**
     * Returns the stored array itself, so a change made by the caller also changes this message.
     */
    public byte[] serializeData() {
        return mRawData;
    }
}
