/*
 * Writes each analytics event as one info line to the Android log under the tag AnalyticsTracker,
 * and drops events while disabled. Unlike the log4j tracker, it starts enabled.
 */
package com.obsatro.telematics.commons.analytics;

import android.util.Log;

/**
 * This analytics tracker logs to Android log.
 */
public class AndroidLogAnalyticsTracker implements AnalyticsTracker {

    private boolean enabled;

    public AndroidLogAnalyticsTracker() {
        enabled = true;
    }

    @Override
    public void record(AnalyticsTracker.Category category, AnalyticsTracker.Action action, Object label) {
        // category and action are dereferenced through name(), so a null for either throws
        // NullPointerException, while a null label prints as null.
        if (this.enabled) {
            Log.i("AnalyticsTracker", "Category = '" + category.name() + "', Action = '" + action.name() + "', Label = '" + label + "'.");
        }
    }

    @Override
    public void record(AnalyticsTracker.Category category, AnalyticsTracker.Action action, Object label, long value) {
        if (this.enabled) {
            Log.i("AnalyticsTracker", "Category = '" + category.name() + "', Action = '" + action.name() + "', Label = '" + label + "', Value = '" + value + "'.");
        }
    }

    @Override
    public void record(String label) {
        if (this.enabled) {
            Log.i("AnalyticsTracker", "Screen = '" + label + "'.");
        }
    }

    @Override
    public void setEnable(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
