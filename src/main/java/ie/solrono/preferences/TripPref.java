package ie.solrono.preferences;

/**
 * Method names double as storage keys in TripPref_, which holds the defaults read when nothing is
 * stored.
 */
public interface TripPref {

    /**
     * Default user trip reason.
     */
    int defaultTripReason();

    /**
     * Default trip reason was altered by user at some point.
     */
    int defaultTripReasonSpecified();

    /**
     * Enable trip reason if set to non-zero.
     */
    int tripReasonEnabledFlag();

    /**
     * Delay before the end of a trip.
     */
    long endOfTripDelay();

    /**
     * Number of trips to request.
     */
    int numberOfTripsToRequest();

    /**
     * Stored units of measurement for displaying distances/speeds.  "Km | Miles"
     */
    String kmOrMiles();
}
