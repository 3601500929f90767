package com.obsatro.business.commons.tools;

/**
 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF, no reflection, no final XOR), computed byte by byte.
 */
public class CRC16 {

    private static final int POLYNOMIAL = 0x1021;

    private int crc = 0xFFFF;

    public void update(byte b) {
        crc ^= (b & 0xFF) << 8;
        for (int i = 0; i < 8; i++) {
            crc = (crc & 0x8000) != 0 ? (crc << 1) ^ POLYNOMIAL : crc << 1;
        }
        crc &= 0xFFFF;
    }

    /** The checksum of the bytes so far, 0..0xFFFF. */
    public int get() {
        return crc;
    }
}
