/*
 * Wraps a raw device frame that begins with 0x30 and has 0x56 at index 2, keeping the bytes
 * unchanged. serializeData returns the same array. getDataBreakDown renders the frame as text:
 * three header lines, then one line per 12-byte group, then any leftover bytes.
 */
package com.bosch.phyd.sdk;

import java.util.Locale;

class SecondAutocalibrationMessage
    implements ReceivedMessage, SentMessage
{

    //Public methods and properties

    // Determines if an instance of this class can handle data.
    static boolean canHandleData(byte[] data)
    {

        // Frames that AutocalibrationMessage accepts are excluded, so that class takes precedence;
        // the length check guarantees indexes 0 and 2 exist before they are read.
        return ((data.length >= 3) &&
                !AutocalibrationMessage.canHandleData(data) &&
                (DataUtils.byteAtIndex(0, data) == 0x30) &&
                (DataUtils.byteAtIndex(2, data) == 0x56));
    }

    // Private properties.
    private byte[] mRawData;

    // Public methods.
    // Initializes with raw data from the device.
    SecondAutocalibrationMessage(byte[] data)
    {

        // Checks if data can be handled.
        if (data == null || !canHandleData(data)) {
            throw new InvalidInputException("SecondAutocalibrationMessage cannot handle data.");
        }

        // The array is kept by reference, so later changes by the caller show up in both
        // serializeData and the breakdown.
        mRawData = data;
    }

    // Implementation of SentMessage
    @Override
    public byte[] serializeData()
    {

        return mRawData;
    }

    // Implementation of ReceivedMessage
    @Override
    public String getDataBreakDown()
    {

        StringBuilder stringBuilder = new StringBuilder();
        final int ieeeRegisterCycleLength = 12;

        stringBuilder.append("30\t\t\tMQTT Publish\n");
        stringBuilder.append(String.format("%02x\t\t\tLEN", (byte) DataUtils.byteAtIndex(1, mRawData))).append("\n");
        stringBuilder.append("56\t\t\t'V' Calibration <V>alues").append("\n");

        // Groups start after the three header bytes at indexes 0 to 2, and each loop pass advances
        // i by twelve.
        int i =3;
        int valueIndex = 1;
        // For a 30-byte frame, the groups cover indexes 3 to 14 and 15 to 26; then i is 27, 27 +
        // 12 exceeds 30, and the loop stops.
        while(i+ieeeRegisterCycleLength <= mRawData.length) {
            stringBuilder.append(String.format(Locale.getDefault(), "%02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x\t\tBuffered Value %d IEEE754",
                    (byte) DataUtils.byteAtIndex(i++, mRawData), (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData), (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData), (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData), (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData), (byte) DataUtils.byteAtIndex(i++, mRawData),
                    (byte) DataUtils.byteAtIndex(i++, mRawData), (byte) DataUtils.byteAtIndex(i++, mRawData),
                    valueIndex)
            ).append("\n");
            valueIndex++;
        }
        if(i != mRawData.length)
        {
            StringBuilder remainder = new StringBuilder();
            while(i<mRawData.length)
            {
                remainder.append(String.format("%02x", DataUtils.byteAtIndex(i, mRawData)));
                remainder.append(
                        (i == mRawData.length-1) ? "" : " ");
                i++;
            }
            stringBuilder.append("\t\tRemainder of data: ").append(remainder.toString());
        }

        return stringBuilder.toString();
    }
}
