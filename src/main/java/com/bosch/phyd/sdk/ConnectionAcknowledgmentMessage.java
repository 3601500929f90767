/*
 * Parses a connection acknowledgement from the device into return code, status and version and,
 * for the longer form, MAC address, beacon values and offline-event flag. create validates the
 * frame with canHandleData and then picks a parser. The 12-byte form goes to
 * parse10_3MessageFromData. The 23-byte form goes to parse10_4MessageFromData, which runs the
 * 12-byte parser first and then reads the extra bytes. getDataBreakDown re-reads the kept raw
 * bytes to print one labelled line per field.
 */
package com.bosch.phyd.sdk;

import java.util.Locale;

class ConnectionAcknowledgmentMessage implements ReceivedMessage {
    private VersionInformation mVersionInformation;
    private ConnectionReturnCode mReturnCode;
    private int mStatus;
    private String mMacAddress;
    private BeaconValues mBeaconValues;
    private boolean mOfflineEventsEnabled;
    /**
     * Kept so getDataBreakDown can print values, such as the customer ID, that are not parsed into
     * their own field.
     */
    private byte[] mRawData;

    /**
     * In both accepted forms the second byte equals the byte count after the two-byte header: 0x0a
     * is 10 and 12 - 2 = 10, 0x15 is 21 and 23 - 2 = 21. data is dereferenced without a null
     * check, so create tests for null before calling this.
     */
    static boolean canHandleData(byte[] data) {
        byte[] connACKPrefix = new byte[] {0x20, 0x0a};
        byte[] connAckWithBeaconData = new byte[] {0x20, 0x15};
        return (data.length == 12 && DataUtils.hasPrefix(data, connACKPrefix))
                || (data.length == 23 && DataUtils.hasPrefix(data, connAckWithBeaconData));
    }

    static ConnectionAcknowledgmentMessage create(byte[] data) {
        if (data != null && ConnectionAcknowledgmentMessage.canHandleData(data)) {
            ConnectionAcknowledgmentMessage message = new ConnectionAcknowledgmentMessage();

            // canHandleData allows only 0x0a or 0x15 in this position, so the else branch always
            // receives the 23-byte form.
            if (data[1] == 0x0a) {
                message.parse10_3MessageFromData(data);
            } else {
                message.parse10_4MessageFromData(data);
            }
            return message;
        } else {
            throw new InvalidInputException((
                    "ConnectionAcknowledgementMessage cannot handle data."));
        }
    }

    private ConnectionAcknowledgmentMessage() { }

    void parse10_3MessageFromData(byte[] data) {
        mRawData = data;
        // Read unsigned because return codes sit above 0x7F: byte 0xC0 is -64 signed but 192
        // unsigned, which getByValue maps to NORMAL. A byte with no matching code gives UNKNOWN.
        mReturnCode = ConnectionReturnCode.getByValue(DataUtils.unsignedByteAtIndex(7, data));
        mStatus = DataUtils.byteAtIndex(2, data);
        mVersionInformation = new VersionInformation(
                DataUtils.byteAtIndex(8, data),
                DataUtils.byteAtIndex(9, data),
                DataUtils.byteAtIndex(10, data),
                DataUtils.byteAtIndex(11, data));
        //The 10.3 connAck does not carry the offline events status, so it is set to true.
        mOfflineEventsEnabled = true;
    }

    void parse10_4MessageFromData(byte[] data) {
        // Parses the shared first 12 bytes first. The offline flag of true set there is then
        // overwritten from byte 22.
        parse10_3MessageFromData(data);

        mMacAddress = String.format(Locale.getDefault(),
                "%02x:%02x:%02x:%02x:%02x:%02x",
                DataUtils.unsignedByteAtIndex(12, data),
                DataUtils.unsignedByteAtIndex(13, data),
                DataUtils.unsignedByteAtIndex(14, data),
                DataUtils.unsignedByteAtIndex(15, data),
                DataUtils.unsignedByteAtIndex(16, data),
                DataUtils.unsignedByteAtIndex(17, data)).toUpperCase();

        // Big-endian 16-bit values: bytes 0x01 and 0x02 give 0x0102 = 258.
        int major = DataUtils.unsignedByteAtIndex(18, data) << 8
                | DataUtils.unsignedByteAtIndex(19, data);
        int minor = DataUtils.unsignedByteAtIndex(20, data) << 8
                | DataUtils.unsignedByteAtIndex(21, data);
        mBeaconValues = new BeaconValues(major, minor);

        // Only the exact value 1 means enabled; any other byte, such as 0 or 0xFF, gives false.
        mOfflineEventsEnabled = DataUtils.unsignedByteAtIndex(22, data) == 1;
    }

    /**
     * Null for the 12-byte form, which never sets beacon values.
     */
    public BeaconValues getBeaconValues() {
        return this.mBeaconValues;
    }

    public boolean isOfflineEventsEnabled() {
        return this.mOfflineEventsEnabled;
    }

    public String getMacAddress() {
        return this.mMacAddress;
    }

    ConnectionReturnCode getReturnCode() {
        return mReturnCode;
    }

    int getStatus() {
        return mStatus;
    }

    VersionInformation getVersionInformation() {
        return mVersionInformation;
    }

    @Override
    public String getDataBreakDown() {
        StringBuilder breakdown = new StringBuilder();
        breakdown.append("20\t\t\t\t\tCONNACK").append("\n");
        breakdown.append(String.format("%02x\t\t\t\t\tLEN", (byte) DataUtils.byteAtIndex(1, mRawData))).append("\n");
        breakdown.append(String.format("%02x\t\t\t\t\tMode", (byte) DataUtils.byteAtIndex(2, mRawData))).append("\n");
        // Bytes 3 to 6 hold the customer ID, which is shown only here and not stored as a field.
        breakdown.append(String.format("%08x\t\t\tCustomer ID", DataUtils.unsigned32BitIntegerStartingAtIndex(3, mRawData))).append("\n");
        breakdown.append(String.format("%02x\t\t\t\t\tReturn Code", (byte) DataUtils.byteAtIndex(7, mRawData))).append("\n");
        breakdown.append(String.format(Locale.getDefault(), "%02d\t\t\t\t\tHW Version", mVersionInformation.getHardwareVersion())).append("\n");
        breakdown.append(String.format(Locale.getDefault(), "%d.%d\t\t\t\tSW Version", mVersionInformation.getSoftwareVersionMajor(), mVersionInformation.getSoftwareVersionMinor())).append("\n");
        breakdown.append(String.format(Locale.getDefault(), "%02d\t\t\t\t\tProtocol version", mVersionInformation.getCommunicationProtocolVersion())).append("\n");
        // A null MAC address marks the 12-byte form, whose frame has no MAC, beacon or offline
        // bytes to show.
        if (this.mMacAddress != null) {
            breakdown.append(this.mMacAddress).append("\tMAC Address").append("\n");
            breakdown.append(this.mBeaconValues.getMajor()).append("\t\t\t\tMajor Beacon Value").append("\n");
            breakdown.append(this.mBeaconValues.getMinor()).append("\t\t\t\tMinor Beacon Value").append("\n");
            breakdown.append(this.mOfflineEventsEnabled ? "YES" : "NO").append("\t\t\t\t\tOffline Events Enabled");
        }
        return breakdown.toString();
    }
}
