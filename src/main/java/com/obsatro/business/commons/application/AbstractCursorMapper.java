package com.obsatro.business.commons.application;

import com.obsatro.business.commons.api.GeoPoint;
import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.tools.DateTool;
import com.obsatro.business.commons.tools.EnumTool;
import com.obsatro.business.commons.tools.StringUtils;

import java.io.Closeable;

/**
 * Mapper which obtains typed values for fields named by enum constants.
 *
 */
public abstract class AbstractCursorMapper implements Closeable {

    /**
     * Gets an {@link String} value with given field name.
     * 
     * @param field
     * @return field value
     */
    public abstract String getString(Enum<?> field);

    public abstract Integer getInt(Enum<?> field);

    public abstract Long getLong(Enum<?> field);

    public abstract Double getDouble(Enum<?> field);

    /**
     * Gets data by field name and if it is null, then parses the given ISO 8601 time.
     * 
     * @param field
     *            the field what to get data
     * @param defaultTime
     *            the ISO 8601 time to use if given field data is null
     * @return the required data
     */
    public Long getTimeInMs(Enum<?> field, String defaultTime) {
        // The millisecond field wins. The ISO text is parsed only when the field is null and the
        // text has content, and the result is null when both are absent.
        Long result;
        result = getLong(field);
        if (result == null && StringUtils.hasText(defaultTime)) {
            result = DateTool.fromISO8601(defaultTime);
        }
        return result;
    }

    /**
     * Gets data for field name and if it is null, then calculates the day time in ms.
     * 
     * @param field
     *            the field what to get data
     * @param timeInMs
     *            the timeInMs to get day time in ms from.
     * @return the day time in ms
     */
    public Long getDayTimeInMs(Enum<?> field, Long timeInMs) {
        Long result;
        result = getLong(field);
        // The day time is derived only when the field is null and timeInMs is given. Otherwise the
        // result is null.
        if (result == null && timeInMs != null) {
            result = DateTool.dayTimeFromUTC(timeInMs);
        }
        return result;
    }

    /**
     * Coordinates are read as integers. A point is built only when both are non-null, otherwise
     * the result is null.
     */
    public GeoPoint getGeoPoint(Enum<?> latitude, Enum<?> longitude) {
        Integer pos_latitude = getInt(latitude);
        Integer pos_longitude = getInt(longitude);
        GeoPoint point;
        if (pos_latitude != null && pos_longitude != null) {
            point = new GeoPoint(pos_latitude.intValue(), pos_longitude.intValue());
        } else {
            point = null;
        }
        return point;
    }

    /**
     * Takes a constant of the enum type, not its Class.
     */
    public <T extends Enum<T>> T getEnumByName(Enum<?> field, T clazz) {
        String name = getString(field);
        return EnumTool.byEnumName(name, clazz);
    }

    public <T extends Enum<T> & Identifiable> T getEnumById(Enum<?> field, Class<T> clazz) {
        String id = getString(field);
        return EnumTool.byEnumId(id, clazz);
    }

    public <T extends Enum<T> & Identifiable> T getEnumById(Enum<?> field, T clazz) {
        String id = getString(field);
        return EnumTool.byEnumId(id, clazz);
    }

    /**
     * Booleans are stored as integers: 0 is false and any other number is true. Null stays null so
     * callers can choose their own default.
     */
    public Boolean getBoolean(Enum<?> field) {
        Integer value = getInt(field);
        if (value != null) {
            return value.intValue() != 0;
        } else {
            return null;
        }
    }

    /**
     * Checks whether the value of given field is null.
     *
     * @param field
     * @return true if the field value is null
     */
    public abstract boolean isNull(Enum<?> field);

    /**
     * Moves to the next row.
     */
    public abstract boolean moveToNext();

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
    }
}
