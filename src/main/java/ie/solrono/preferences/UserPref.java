package ie.solrono.preferences;

/**
 * Latitude and longitude are stored as floats. Near 53 degrees, the gap between representable
 * values is 2^-18, about 0.0000038 degrees or 0.4 m of latitude.
 */
public interface UserPref {

    // The msisdn - the phone number
    String msisdn();

    // The IMEI number
    String imei();

    // The DAN number of this driver.
    String dan();

    // Whether the driver has been successfully registered or not.
    boolean registered();

    // The last new feature version seen
    long lastNewFeatureVersion();

    // Whether the phone active reports should be generated.
    boolean phoneActiveReport();

    boolean usePublicMaps();

    // How frequently to send speed events, in seconds
    long speedEventIntervalSecs();

    // The last valid latitude value received.
    float lastEventLatitude();

    // The last valid longitude value received.
    float lastEventLongitude();

    // Whether vehicles are enabled for the company.
    boolean vehiclesEnabledForCompany();

    // Display trends page explanation text if flag is set.
    boolean displayTrendsExplanation();

    // Display crash notification if flag is set.
    boolean crashNotificationEnabled();

    // Has the user accepted the privacy policy?
    boolean privacyAccepted();
}
