/*
 * Builds Settings from a cursor row, reading only the distance unit by id; unlike the other
 * mappers here, it hands getEnumById the DistanceUnit.KILOMETER constant instead of an enum class.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class SettingsMapper implements EntityMapper<Settings> {

    @Override
    public Settings mapFrom(AbstractCursorMapper cursorHelper) {

        Settings settings = new Settings();
        settings.distanceUnit = cursorHelper.getEnumById(Settings.SettingsField.distanceunit, DistanceUnit.KILOMETER);
        return settings;
    }
}
