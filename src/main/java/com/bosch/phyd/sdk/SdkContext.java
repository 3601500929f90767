/*
 * Holds the single process-wide SDK state: the configuration that supplies preferences, adapter,
 * log and context, the device manager, and any firmware update in progress. init must run once
 * before getInstance, which otherwise throws. init builds the instance, gives a new DeviceManager
 * a reference to it, then tells the manager about Bluetooth availability and starts its
 * inactive-device scanner. resetInstance clears the singleton so init can run again.
 */
package com.bosch.phyd.sdk;

import android.content.Context;

/*
    Provides state and services that the SDK needs.
 */
public class SdkContext
{

    // Public static methods.
    public static synchronized SdkContext getInstance()
    {

        if (!isInitialized()) {
            throw new RuntimeException("SdkContext has not been initialized");
        }

        return sInstance;
    }
    static void resetInstance()
    {
        sInstance = null;
    }
    public static boolean isInitialized() {
        return (sInstance != null);
    }

    /*
        Initializes the SdkContext with configuration options.

        configuration: Controls how the SDK creates services.
     */

    public static void init(SdkConfiguration configuration )
    {

        // A second init without resetInstance in between is refused, so the running device manager
        // is not replaced.
        if (isInitialized()) {
            throw new RuntimeException("SdkContext has already been initialized");
        }

        // Creates an instance.
        sInstance = new SdkContext(configuration);
        // sInstance is already assigned here, so getInstance already succeeds for the
        // DeviceManager and for the calls after it.
        sInstance.setDeviceManager(new DeviceManager(sInstance));
        sInstance.getDeviceManager().bluetoothAvailabilityChanged();
        sInstance.getDeviceManager().initializeAndStartInactiveDeviceScanner();

        // Logs the SDK version.
        sInstance.getLog().appendLog(Log.getTimeStamp() + " - SDK 2.3.3 (40) has been initialized");
    }

    // Private static properties.
    private static SdkContext sInstance = null;

    // Instance variables.
    private FirmwareUpdate mFirmwareUpdate;
    private DeviceManagerAbstract mDeviceManager;
    private SdkConfiguration mSdkConfiguration;

    // Initializers.
    public SdkContext(SdkConfiguration configuration)
    {

        mSdkConfiguration = configuration;
    }

    void setFirmwareUpdate(FirmwareUpdate firmwareUpdate)
    {

        // A non-null firmware update is what isFirmwareUpdateInProgress reports as in progress;
        // cleanUpFirmwareUpdate ends that state.
        mFirmwareUpdate = firmwareUpdate;
    }
    void cleanUpFirmwareUpdate()
    {

        mFirmwareUpdate = null;
    }
    void setDeviceManager(DeviceManagerAbstract deviceManager)
    {

        mDeviceManager = deviceManager;
    }
    void setSdkConfiguration(SdkConfiguration sdkConfiguration)
    {

        mSdkConfiguration = sdkConfiguration;
    }

    // Instance variable getters.
    FirmwareUpdate getFirmwareUpdate()
    {

        return mFirmwareUpdate;
    }
    public boolean isFirmwareUpdateInProgress()
    {

        return (mFirmwareUpdate != null);
    }
    public DeviceManagerAbstract getDeviceManager()
    {
        return mDeviceManager;
    }
    public Preferences getPreferences()
    {

        // These getters read through the current configuration, so setSdkConfiguration changes all
        // four services at once.
        return mSdkConfiguration.getPreferences();
    }
    public Adapter getAdapter()
    {

        return mSdkConfiguration.getAdapter();
    }
    public LogAbstract getLog()
    {

        return mSdkConfiguration.getLog();
    }
    public Context getContext()
    {

        return mSdkConfiguration.getContext();
    }
    SdkConfiguration getSdkConfiguration()
    {

        return mSdkConfiguration;
    }
}
