/*
 * Builds a four-byte outgoing frame made of the publish command 0x30, a length byte of 2, op byte
 * 0x45, then the mode's value.
 */
package com.bosch.phyd.sdk;

class BlinkModeMessage implements SentMessage {

    private BlinkMode mMode;

    BlinkModeMessage(BlinkMode mode) {
        if (mode == null) {
            throw new InvalidInputException("BlinkModeMessage Mode has to be specified.");
        }
        mMode = mode;
    }

    BlinkMode getMode() {
        return mMode;
    }

    public byte[] serializeData() {
        // The length byte 0x02 counts the two bytes after it: the op byte and the mode value.
        return new byte[] { 0x30, 0x02, 0x45, (byte) mMode.getValue() };
    }
}
