package ie.solrono.preferences;

/**
 * Method names double as storage keys in ScorePref_, so renaming one here or there separates it
 * from its stored value.
 */
public interface ScorePref {

    // The official score
    int driverScore();

    // The colour to paint the score background
    int colour();

    // The amount of change in score (+/-)
    int scoreChange();

    int performanceOverall();

    // The percentage of the company that the driver is a better driver than
    int performanceCompany();

    // The number of days over which the change in score is calculated
    int scoreChangePeriodDays();

    // The number of seconds the phone was being used.
    int phoneActiveSeconds();

    // The percentage of the trip that the phone was in use
    int phoneActivePercent();

    // The percentage of time over the speed limit.
    int speedTimeOverLimitPercent();

    int speedAmountOverLimitPercent();

    // The distance from the previous acceleration event.
    int distanceBetweenAcceleration();

    // The distance from the previous braking event
    int distanceBetweenBraking();

    // The distance between cornering events
    int distanceBetweenCornering();

    // The last time that the score was announced.
    long lastScoreAnnouncementTimeInMs();


    /**
     * Milliseconds, by its name. ScorePref_ returns -1 until a time has been stored.
     */
    long lastScoreLookupTimeInMs();


    int totalTrips();


    /**
     * Held as an int. The unit is not fixed here, and ScorePref_ reads 0 when nothing is stored.
     */
    int totalTripsDistance();


    int totalTripsDuration();

    // The percentage of the trip with sufficient rest periods (0% to 100%)
    int sufficientRestsPercent();

    // The percentage of the trip when the vehicle was moving outside of work hours
    int lateDrivingPercent();
}
