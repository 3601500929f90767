/*
 * Declares the customer, connection mode, temporary-license and license-key values to persist.
 */
package ie.solrono.preferences;

public interface Tep120Pref {

    int customerId();

    int connectionMode();

    boolean isTemporaryLicense();

    String licenseKey();
}
