/*
 * Declares one setting: a set of strings for known devices.
 */
package ie.solrono.preferences;

import java.util.Set;

public interface GenericBlePref {
    Set<String> knownDevices();

}
