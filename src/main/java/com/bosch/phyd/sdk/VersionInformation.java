package com.bosch.phyd.sdk;

/**
 * Fields are set only in the package-private constructor and there are no setters. Instances are
 * therefore created within this package only.
 */
public final class VersionInformation
{

    // Public methods and properties.

    // Returns the communication protocol version.
    public int getCommunicationProtocolVersion()
    {

        return mProtocolVersion;
    }

    // Returns the hardware version.
    public int getHardwareVersion()
    {

        return mHardwareVersion;
    }

    // Returns the software version major.
    public int getSoftwareVersionMajor()
    {

        return mSoftwareVersionMajor;
    }

    // Returns the software version minor.
    public int getSoftwareVersionMinor()
    {

        return mSoftwareVersionMinor;
    }

    // Private properties.
    private int mHardwareVersion;
    private int mSoftwareVersionMajor;
    private int mSoftwareVersionMinor;
    private int mProtocolVersion;

    // Private methods

    // Initializes with hardware, software and protocol versions.
    VersionInformation(int hardwareVersion, int softwareVersionMajor, int softwareVersionMinor, int protocolVersion)
    {

        mHardwareVersion = hardwareVersion;
        mSoftwareVersionMajor = softwareVersionMajor;
        mSoftwareVersionMinor = softwareVersionMinor;
        mProtocolVersion = protocolVersion;
    }

    // Returns a description of the object.
    @Override
    public String toString()
    {

        // For example, major 2, minor 3, hardware 1 and protocol 4 give "SW ver. 2.3, HW ver. 1,
        // Protocol ver. 4". Minor 5 prints as "2.5".
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("SW ver. ");
        stringBuilder.append(mSoftwareVersionMajor);
        stringBuilder.append(".");
        stringBuilder.append(mSoftwareVersionMinor);
        stringBuilder.append(", ");
        stringBuilder.append("HW ver. ");
        stringBuilder.append(mHardwareVersion);
        stringBuilder.append(", ");
        stringBuilder.append("Protocol ver. ");
        stringBuilder.append(mProtocolVersion);

        return stringBuilder.toString();
    }
}
