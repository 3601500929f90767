package com.obsatro.business.commons.tools;

/**
 * Running CRC over single bytes. CRC16_IBM: polynomial 0x8005, processed bit-reflected (0xA001),
 * initial value 0, no final XOR; {@link #getValue()} gives the 16 bit value.
 */
public class CRCGenerator {

    public enum CRCType {
        CRC16_IBM(0xA001, 0x0000);

        final int reflectedPolynomial;
        final int initialValue;

        CRCType(int reflectedPolynomial, int initialValue) {
            this.reflectedPolynomial = reflectedPolynomial;
            this.initialValue = initialValue;
        }
    }

    private final CRCType type;
    private int crc;

    public CRCGenerator(CRCType type) {
        this.type = type;
        reset();
    }

    public void reset() {
        crc = type.initialValue;
    }

    public void update(byte b) {
        crc ^= (b & 0xFF);
        for (int i = 0; i < 8; ++i) {
            crc = ((crc & 1) != 0) ? (crc >>> 1) ^ type.reflectedPolynomial : crc >>> 1;
        }
    }

    public int getValue() {
        return crc & 0xFFFF;
    }
}
