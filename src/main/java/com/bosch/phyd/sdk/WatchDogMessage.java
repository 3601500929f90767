package com.bosch.phyd.sdk;

class WatchDogMessage
    implements SentMessage
{
    // Implementation of SentMessage

    // Generates the raw data for the device.
    @Override
    public byte[] serializeData()
    {

        // This sends two bytes, c0 00. Received watchdog messages use the c0 01 prefix instead.
        byte[] data = {(byte) 0xc0, 0x00};

        return data;
    }

}
