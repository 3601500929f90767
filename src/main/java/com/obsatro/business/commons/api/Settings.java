/*
 * Carries the chosen distance unit, read through the nested column keys.
 */
package com.obsatro.business.commons.api;

public class Settings extends VirtualIdentifiableEntity {

    private static final long serialVersionUID = 1L;

    public enum SettingsField {
        distanceunit, target_username;
    }

    public DistanceUnit distanceUnit;
}
