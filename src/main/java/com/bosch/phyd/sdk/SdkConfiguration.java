package com.bosch.phyd.sdk;

import android.content.Context;

/*
    A structure for configurable SDK options.
 */
public class SdkConfiguration
{

    // Instance variables exposed to SDK.
    private Context mContext;
    private boolean mEnableLog;
    private LogAbstract mLog;
    private Adapter mAdapter;
    private Preferences mPreferences;
    private double mDeviceConnectionTimeOut;
    private double mInactiveDeviceCheckInterval;
    private double mRequiredDeviceInactivityInterval;

    // Initializers
    /*
        Initializes with values.
        deviceConnectionTimeOut: Timeout in seconds.
        inactiveDeviceCheckInterval: Timeout in seconds.
        requiredDeviceInactivityInterval: Timeout in seconds.
    */
    SdkConfiguration(Context context,
                     boolean enableLog,
                     double deviceConnectionTimeOut,
                     double inactiveDeviceCheckInterval,
                     double requiredDeviceInactivityInterval)
    {

        // Storing the application context avoids keeping a shorter-lived Context, such as an
        // Activity, alive.
        mContext = context.getApplicationContext();
        mEnableLog = enableLog;

        // Creates a Log.
        try {
            // A failure here is logged, and the SDK goes on with a log that writes nothing.
            mLog = new Log(context, enableLog);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("SdkConfiguration", "**** ERROR - cannot initialize a log: "+e.toString());
            try {
                mLog = new Log(context, false);
            } catch (Exception disabledLogException) {
                disabledLogException.printStackTrace();
            }
        }

        // Creates an Adapter and a Preferences.
        mAdapter = new AdapterImpl(mContext, mLog);
        mPreferences = new PreferencesImpl(mContext);
        // Seconds are converted to milliseconds, so 20.0 becomes 20000.0.
        mDeviceConnectionTimeOut = deviceConnectionTimeOut * 1000;
        mInactiveDeviceCheckInterval = inactiveDeviceCheckInterval * 1000;
        mRequiredDeviceInactivityInterval = requiredDeviceInactivityInterval * 1000;
    }

    // Initializes with default values.
    public SdkConfiguration(Context context, boolean enableLog) {
        // The defaults are a 20 s connection timeout, a 2 s check interval and 12 s of required
        // inactivity.
        this(context,
                enableLog,
                20.0,
                2.0,
                12.0
                );
    }

    // Initializes with custom values.
    SdkConfiguration(Context context,
                     boolean enableLog,
                     LogAbstract log,
                     Adapter adapter,
                     Preferences preferences,
                     double deviceConnectionTimeOut,
                     double inactiveDeviceCheckInterval)
    {

        // The context is stored as given. Both timeouts are stored without conversion, so callers
        // pass milliseconds here.
        mContext = context;
        mEnableLog = enableLog;
        mLog = log;
        mAdapter = adapter;
        mPreferences = preferences;
        mDeviceConnectionTimeOut = deviceConnectionTimeOut;
        mInactiveDeviceCheckInterval = inactiveDeviceCheckInterval;
        // This is fixed at 3.0 seconds and is converted to milliseconds.
        mRequiredDeviceInactivityInterval = 3.0 * 1000;
    }

    // Instance variable getters
    Context getContext() {
        return mContext;
    }

    boolean isEnableLog() {
        return mEnableLog;
    }

    Adapter getAdapter() {
        return mAdapter;
    }

    LogAbstract getLog() {
        return mLog;
    }

    Preferences getPreferences() {
        return mPreferences;
    }

    double getDeviceConnectionTimeOut() {
        return mDeviceConnectionTimeOut;
    }

    double getInactiveDeviceCheckInterval() {
        return mInactiveDeviceCheckInterval;
    }

    double getRequiredDeviceInactivityInterval() {
        return mRequiredDeviceInactivityInterval;
    }

}
