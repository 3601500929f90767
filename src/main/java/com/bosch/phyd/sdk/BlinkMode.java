package com.bosch.phyd.sdk;

/**
 * Blink mode of the device's LED, sent as the single mode byte of {@link BlinkModeMessage}.
 */
public enum BlinkMode {
    OFF(0x00),
    ON(0x01),
    ;

    private int mValue;

    BlinkMode(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
