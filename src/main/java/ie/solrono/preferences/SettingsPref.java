package ie.solrono.preferences;

/**
 * Method names double as storage keys in SettingsPref_, which holds the defaults.
 */
public interface SettingsPref {

    // Announcements on or off
    boolean audioEnabled();

    boolean coachingEnabled();

    boolean settingsAnnouncementsEnabled();

    boolean odometerAnnouncementsEnabled();

    /**
     * Measured in g, by its name. SettingsPref_ defaults it to 0.05.
     */
    float coachingOffsetGs();

    /**
     * The number representing a language.
     */
    int audioLocale();

    /**
     * The vehicle odometer value, in meters.
     */
    long odometerInMeters();

    /**
     * The odometer save location.
     */
    String odometerSaveLocation();

    /**
     * The delay after engine off.
     */
    int engineOffDelay();

    boolean phoneActiveCheck();

    // Work hours per weekday, as JSON
    String workHours();


    boolean debugModeEnabled();

    boolean debugProfilePollEnabled();

    boolean debugSkipDeviceSetup();

    /**
     * Debug - shows a "Reduced" version of the trip reason menu if true.
     */
    boolean reducedTripReasonMenuEnabled();

}
