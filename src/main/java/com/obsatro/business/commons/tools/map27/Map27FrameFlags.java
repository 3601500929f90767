/*
 * Frame control bytes: SYN, DLE and STX open a frame; DLE and ETX close it.
 */
package com.obsatro.business.commons.tools.map27;

public enum Map27FrameFlags {
    SYN((byte)22),
    DLE((byte)16),
    STX((byte)2),
    ETX((byte)3);
    
    private final byte value;
    
    private Map27FrameFlags(final byte value) {
        this.value = value;
    }
    
    public byte getValue() {
        return value;
    }
    
}
