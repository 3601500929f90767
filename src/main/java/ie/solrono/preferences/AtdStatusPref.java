/*
 * Declares two int settings, active and authorised.
 */
package ie.solrono.preferences;

public interface AtdStatusPref {
    int active();

    int authorised();

}
