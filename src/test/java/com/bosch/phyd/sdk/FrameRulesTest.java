/*
 * Builds raw device frames byte by byte and checks how the SDK parsers read them:
 * ConnectionAcknowledgmentMessage.create for CONNACK frames, the OfflineEventMessage constructor
 * for offline events and MessageCenter.messageFromData for routing. crc16 and offlineEvent produce
 * an offline event whose CRC is valid, so the test can then corrupt single bytes and expect a
 * failed check. No test depends on another.
 */
package com.bosch.phyd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Frame rules of the TEP protocol that pairing and trips rest on: the CONNACK return code decides
 * whether a licence is accepted, and an offline event is acknowledged only with a valid CRC.
 */
public class FrameRulesTest {

    /**
     * Index 1 holds the count of bytes after the first two (12 − 2 = 10 = 0x0a), and index 7 holds
     * the return code.
     */
    private static byte[] connAck(int returnCode) {
        // 20 0A mode cust(4) rc hw swMaj swMin proto
        return new byte[]{0x20, 0x0a, 0x04, 0, 0, 0, 0x03, (byte) returnCode, 0x01, 0x0a, 0x04, 0x01};
    }

    @Test
    public void connAckReturnCodeDecidesTheConnection() {
        // 0xC0 parses as NORMAL, and the version bytes 0x0a and 0x04 read as software 10.4.
        ConnectionAcknowledgmentMessage ok = ConnectionAcknowledgmentMessage.create(connAck(0xC0));
        assertEquals(ConnectionReturnCode.NORMAL, ok.getReturnCode());
        assertTrue(ok.getReturnCode().isSuccessful());
        assertEquals(10, ok.getVersionInformation().getSoftwareVersionMajor());
        assertEquals(4, ok.getVersionInformation().getSoftwareVersionMinor());

        // 0xC3 is a refused licence and 0xC2 an expired one, and neither counts as successful.
        ConnectionAcknowledgmentMessage refused = ConnectionAcknowledgmentMessage.create(connAck(0xC3));
        assertEquals(ConnectionReturnCode.LICENSE_KEY_NOT_VALID, refused.getReturnCode());
        assertFalse(refused.getReturnCode().isSuccessful());
        assertEquals(ConnectionReturnCode.LICENSE_KEY_EXPIRED, ConnectionAcknowledgmentMessage.create(connAck(0xC2)).getReturnCode());

        // A code not in the list, such as 0xC5, becomes UNKNOWN rather than failing, and it is not
        // successful.
        ConnectionAcknowledgmentMessage unlisted = ConnectionAcknowledgmentMessage.create(connAck(0xC5));
        assertEquals(ConnectionReturnCode.UNKNOWN, unlisted.getReturnCode());
        assertFalse(unlisted.getReturnCode().isSuccessful());
    }

    @Test
    public void longConnAckCarriesMacBeaconsAndOfflineFlag() {
        byte[] data = new byte[23];
        System.arraycopy(connAck(0xC0), 0, data, 0, 12);
        // The length byte becomes 0x15 = 21 = 23 − 2 for the longer frame.
        data[1] = 0x15;
        // Bytes 12–17 hold the MAC, 18–19 the beacon major 0x0102, 20–21 the minor 0x0005, and 22
        // the offline flag, where 0 means disabled.
        byte[] tail = {(byte) 0xFC, (byte) 0xD6, (byte) 0xBD, 0x18, (byte) 0xF1, 0x0A, 0x01, 0x02, 0x00, 0x05, 0x00};
        System.arraycopy(tail, 0, data, 12, tail.length);
        ConnectionAcknowledgmentMessage message = ConnectionAcknowledgmentMessage.create(data);
        assertEquals("FC:D6:BD:18:F1:0A", message.getMacAddress());
        assertEquals(0x0102, message.getBeaconValues().getMajor());
        assertEquals(5, message.getBeaconValues().getMinor());
        assertFalse(message.isOfflineEventsEnabled());
    }

    /** CRC-16/XMODEM (poly 0x1021, init 0), bit by bit. */
    private static int crc16(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            // Each byte is XORed into the high half of the CRC and then shifted out bit by bit,
            // and the & 0xFFFF keeps the value at 16 bits.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }

    private static byte[] offlineEvent(byte[] timestamp, byte[] cycles, int type, int value) {
        // The CRC covers the power-cycle count first and then the timestamp, which is the reverse
        // of their order in the frame.
        byte[] crcOrder = new byte[10];
        System.arraycopy(cycles, 0, crcOrder, 0, 4);
        System.arraycopy(timestamp, 0, crcOrder, 4, 4);
        crcOrder[8] = (byte) type;
        crcOrder[9] = (byte) value;
        int crc = crc16(crcOrder);
        byte[] data = new byte[15];
        data[0] = 0x30;
        data[1] = 0x0d;
        // The length byte 0x0d = 13 = 15 − 2.
        data[2] = 0x4f;
        System.arraycopy(timestamp, 0, data, 3, 4);
        System.arraycopy(cycles, 0, data, 7, 4);
        data[11] = (byte) type;
        data[12] = (byte) value;
        // The CRC is written low byte first.
        data[13] = (byte) crc;
        data[14] = (byte) (crc >> 8);
        return data;
    }

    @Test
    public void offlineEventCrcIsChecked() {
        // The timestamp bytes 69 91 13 00 are read low byte first as 0x00139169, and the cycle
        // bytes 12 00 00 00 as 0x12.
        byte[] data = offlineEvent(new byte[]{0x69, (byte) 0x91, 0x13, 0x00}, new byte[]{0x12, 0, 0, 0}, 0x06, 0x5f);
        OfflineEventMessage message = new OfflineEventMessage(data);
        assertTrue(message.isCRCCheckValid());
        assertEquals(0x00139169, message.getTimeStamp());
        assertEquals(0x12, message.getNumberOfPowerCycles());
        assertEquals(DrivingEventType.START, message.getEventType());
        assertEquals(0x5f, message.getEventHeaviness());

        // Flipping one bit of the value byte must break the check.
        data[12] ^= 0x01;
        assertFalse(new OfflineEventMessage(data).isCRCCheckValid());
        // Swapping the two CRC bytes must also fail, which holds as long as the two bytes differ,
        // so the byte order is checked as well.
        byte[] swappedCrc = offlineEvent(new byte[]{1, 2, 3, 4}, new byte[]{5, 6, 7, 8}, 0x01, 0x20);
        byte low = swappedCrc[13];
        swappedCrc[13] = swappedCrc[14];
        swappedCrc[14] = low;
        assertFalse(new OfflineEventMessage(swappedCrc).isCRCCheckValid());
    }

    @Test
    public void messageCenterRoutesDrivingAndCrashFrames() {
        MessageCenter center = new MessageCenter(null);
        // The two frames differ in their third byte: 0x50 for a driving event and 0x43 for a
        // crash.
        DrivingEventMessage start = (DrivingEventMessage) center.messageFromData(new byte[]{0x30, 0x03, 0x50, 0x06, 0x10});
        assertEquals(DrivingEventType.START, start.getEventType());
        // Crash bytes after 0x43: event id 7, number in event 1, index 0x55, severity 4, which
        // reads as MASSIVE.
        CrashMessage crash = (CrashMessage) center.messageFromData(new byte[]{0x30, 0x05, 0x43, 0x07, 0x01, 0x55, 0x04});
        assertEquals(7, crash.getEventId());
        assertEquals(0x55, crash.getCrashIndex());
        assertEquals(CrashSeverity.MASSIVE, crash.getCrashSeverity());
    }
}
