/*
 * Builds the 79-byte connect frame sent to the device from a ConnectionConfiguration, writing the
 * header, the mode or counter byte, the customer ID, the timestamp and the license, in that order.
 */
package com.bosch.phyd.sdk;

import java.nio.ByteBuffer;
import java.util.Date;

class ConnectionMessage implements SentMessage {
    private ConnectionConfiguration mConnectionConfiguration;
    private Date mFixedDate;

    ConnectionMessage(ConnectionConfiguration connectionConfiguration) {
        if (connectionConfiguration == null) {
            throw new InvalidInputException("ConnectionConfiguration is null.");
        }
        mConnectionConfiguration = connectionConfiguration;
    }

    ConnectionConfiguration getConnectionConfiguration() {
        return mConnectionConfiguration;
    }

    void setFixedDate(Date fixedDate) {
        this.mFixedDate = fixedDate;
    }

    private byte[] firmware10_3_ConnectionMessage() {
        // header (2) + mode/counter (1) + customer id (4) + timestamp (8) + license (64)
        ByteBuffer buffer = ByteBuffer.allocate(79);

        // 0x4D is 77, the byte count after the two-byte header (79 - 2).
        byte[] valueHeader = new byte[]{0x10, 0x4D};
        buffer.put(valueHeader);

        int licenseOrTemporaryCounter;
        // Permanent licenses send the connection mode value (PHYD gives 3). Temporary ones send
        // the counter instead, cast to one byte so only its low 8 bits are kept.
        switch (mConnectionConfiguration.getLicenseType()) {
            case LICENSE_TYPE_PERMANENT:
                licenseOrTemporaryCounter = mConnectionConfiguration.getConnectionMode().getValue();
                break;
            case LICENSE_TYPE_TEMPORARY:
                licenseOrTemporaryCounter = mConnectionConfiguration.getTemporaryLicenseCounter();
                break;
            default:
                licenseOrTemporaryCounter = 0;
        }
        buffer.put((byte) licenseOrTemporaryCounter);

        // ByteBuffer writes big-endian by default, so customer ID 1 becomes 00 00 00 01.
        buffer.putInt(mConnectionConfiguration.getCustomerId());

        long timeInSeconds;
        // A fixed date, when set, replaces the current clock so the frame is reproducible. Either
        // way, milliseconds are divided down to whole seconds.
        if (mFixedDate == null) {
            long timeInMillis = new Date().getTime();

            timeInSeconds = timeInMillis / 1000;
        } else {
            timeInSeconds = mFixedDate.getTime() / 1000;
        }

        byte[] timestamp = ByteBuffer.allocate(8).putLong(timeInSeconds).array();

        buffer.put(timestamp);

        // ConnectionConfiguration constructors accept only 64-byte license data, which fills the
        // remaining 64 bytes exactly.
        buffer.put(mConnectionConfiguration.getLicenseData());

        return buffer.array();
    }

    @Override
    public byte[] serializeData() {
        return firmware10_3_ConnectionMessage();
    }
}
