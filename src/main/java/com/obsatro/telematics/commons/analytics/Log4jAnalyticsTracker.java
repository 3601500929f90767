/*
 * Sends analytics events as info messages through one class-wide log4j Logger, each prefixed with
 * "AnalyticsTracker:". The boolean field defaults to false, so nothing is logged until
 * setEnable(true) is called.
 */
package com.obsatro.telematics.commons.analytics;

import org.apache.log4j.Logger;

/**
 * This analytics tracker logs to the log4j log. It is disabled until enabled explicitly.
 */
public class Log4jAnalyticsTracker implements AnalyticsTracker {

    /**
     * All instances share this logger, but each instance has its own enabled flag.
     */
    private static final Logger Log = Logger.getLogger(Log4jAnalyticsTracker.class);

    private boolean isEnabled;

    @Override
    public void record(AnalyticsTracker.Category category, AnalyticsTracker.Action action, Object label) {
        if (isEnabled) {
            Log.info("AnalyticsTracker: Category = '" + category.name() + "', Action = '" + action.name() + "', Label = '" + label + "'.");
        }
    }

    @Override
    public void record(AnalyticsTracker.Category category, AnalyticsTracker.Action action, Object label, long value) {
        if (isEnabled) {
            Log.info("AnalyticsTracker: Category = '" + category.name() + "', Action = '" + action.name()
                    + "', Label = '" + label + "', Value = '" + value + "'.");
        }
    }

    @Override
    public void record(String screen) {
        if (isEnabled) {
            Log.info("AnalyticsTracker: Screen = '" + screen + "'.");
        }
    }

    @Override
    public void setEnable(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean isEnabled() {
        return this.isEnabled;
    }
}
