package com.bosch.phyd.sdk;

public class ToggleOfflineEventStorageMessage
    implements SentMessage
{

    // Public methods and properties

    // Instance variable getters.
    public boolean getFlag() { return mFlag; }

    // Initializes with the flag.
    public ToggleOfflineEventStorageMessage (boolean flag)
    {
        mFlag = flag;
    }

    // Private instance variables.
    private boolean mFlag;

    // Implementation of SentMessage.
    @Override
    public byte[] serializeData()
    {

        // Always four bytes: 30 02 5A, then 01 when the flag is true, otherwise 00. A new array is
        // built on each call.
        byte[] data = {0x30, 0x02, 0x5A, mFlag? (byte) 0x01 : (byte) 0x00};
        return data;
    }

}
