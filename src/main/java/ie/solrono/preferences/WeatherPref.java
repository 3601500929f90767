/*
 * Declares the two weather values that WeatherPref_ exposes as stored preference fields.
 */
package ie.solrono.preferences;

public interface WeatherPref {

    int lastWeatherCodeForAudio();

    String lastWeatherPlayoutTime();

}
