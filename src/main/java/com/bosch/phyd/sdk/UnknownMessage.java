package com.bosch.phyd.sdk;

/*
    A UnknownMessage object is used to store data
    from the device that can't otherwise be mapped to a
    ReceivedMessage.
 */
class UnknownMessage
    implements ReceivedMessage
{


    // Public methods and properties.
    byte[] getData()
    {
        return mData;
    }

    static boolean canHandleDate(byte[] data)
    {
        // Accepts any data, so this class can match when no other type does.
        return true;
    }

    // Private properties.
    private byte[] mData;

    // Public methods.
    UnknownMessage(byte[] data)
    {
        // The array is stored as given, including null, with no check or copy.
        mData = data;
    }

    @Override
    public String getDataBreakDown() {
        return null;
    }
}
