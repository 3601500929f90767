package com.obsatro.telematics.commons.analytics;

/**
 * Interface to capture analytics data for the application.
 */
public interface AnalyticsTracker {

    /**
     * Record the 'screen view'. The label specifies the screen name and is required.
     *
     * @param screen name of the screen.
     */
    public void record(String screen);

    /**
     * Records an action. 2 example actions: The user pressed on a button or in case an exception
     * occurs. The label specifies the button text or exception type.
     *
     * @param category of the event, required.
     * @param action   of the category, required.
     * @param label    of the event, required.
     */
    public void record(Category category, Action action, Object label);

    /**
     * Records an action, and optionally enriches it with an arbitrary number <code>value</code>.
     * Example action: The application has started. The label specifies the name of the use case.
     * The value is the duration of the session in seconds. Example: AnalyticsTracker
     * .record(Category.PrimaryAppUseCase, Action.Finished, UseCase, Duration).
     *
     * @param category of the event, required.
     * @param action   of the category, required.
     * @param label    of the event, required.
     * @param value    of the event.
     */
    public void record(Category category, Action action, Object label, long value);

    /**
     * While disabled, every record method logs nothing. The Android tracker starts enabled and the
     * log4j tracker starts disabled.
     */
    public void setEnable(boolean isEnabled);

    public boolean isEnabled();

    /**
     * Both log trackers print name() of these constants, so renaming one changes the recorded
     * output.
     */
    enum Category {
        MenuItem, DrawerItem, Button, Permission, Task, WfcAction, RestBackendAction, FreeTextFilter, PrimaryAppUseCase
    }

    enum Action {
        Tapped, Selected, Started, Finished, Failed
    }
}
