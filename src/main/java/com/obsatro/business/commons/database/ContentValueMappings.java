/*
 * Collects one table row as ContentValues keyed by prefixed column names. Subclasses implement
 * map() to call the typed put methods, and getContentValues runs map() before returning the
 * values. A null input, and an empty string or id, is written as SQL NULL rather than skipped, so
 * the column is explicitly cleared.
 */
package com.obsatro.business.commons.database;

import android.content.ContentValues;

import com.obsatro.business.commons.api.GeoPoint;
import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.tools.StringUtils;

public abstract class ContentValueMappings {

    /**
     * The same instance is reused across calls, so rerunning map() overwrites keys instead of
     * adding duplicates, and keys put once stay until overwritten.
     */
    private ContentValues contentValues = new ContentValues();

    private final String tableName;

    public ContentValueMappings(final String tableName) {

        this.tableName = tableName;
    }

    private String getColumnName(final Enum<?> column) {

        return AbstractDao.p(tableName, column);
    }

    protected abstract void map();

    /**
     * An entity whose id fails StringUtils.hasText is stored as NULL, the same as a null entity.
     */
    public void put(final Enum<?> column, final Identifiable identifiable) {

        if (identifiable == null) {
            contentValues.putNull(getColumnName(column));
        } else {
            final String id = identifiable.getId();
            if (StringUtils.hasText(id)) {
                contentValues.put(getColumnName(column), id);
            } else {
                contentValues.putNull(getColumnName(column));
            }
        }
    }

    public void putNull(final Enum<?> column) {

        contentValues.putNull(getColumnName(column));
    }

    public void put(final Enum<?> column, final String value) {

        // A string that fails StringUtils.hasTextNoTrim is stored as NULL.
        if (StringUtils.hasTextNoTrim(value)) {
            contentValues.put(getColumnName(column), value);
        } else {
            contentValues.putNull(getColumnName(column));
        }
    }

    public void put(final Enum<?> column, final Integer value) {

        if (value != null) {
            contentValues.put(getColumnName(column), value);
        } else {
            contentValues.putNull(getColumnName(column));
        }
    }

    /**
     * Writes the point's micro-degree latitude and longitude into two columns; a null point clears
     * both.
     */
    public void put(final Enum<?> latitutdeColum, final Enum<?> longitudeColumn, final GeoPoint geoPoint) {

        if (geoPoint == null) {
            contentValues.putNull(getColumnName(latitutdeColum));
            contentValues.putNull(getColumnName(longitudeColumn));
        } else {
            contentValues.put(getColumnName(latitutdeColum), geoPoint.getLatInMicroDegree());
            contentValues.put(getColumnName(longitudeColumn), geoPoint.getLonInMicroDegree());
        }
    }

    public void put(final Enum<?> column, final Long value) {

        if (value != null) {
            contentValues.put(getColumnName(column), value);
        } else {
            contentValues.putNull(getColumnName(column));
        }
    }

    public void put(final Enum<?> column, final Double value) {

        if (value != null) {
            contentValues.put(getColumnName(column), value);
        } else {
            contentValues.putNull(getColumnName(column));
        }
    }

    public void put(final Enum<?> column, final Boolean value) {

        if (value != null) {
            // SQLite has no boolean type, so true and false are stored as 1 and 0.
            contentValues.put(getColumnName(column), value.booleanValue() ? 1 : 0);
        } else {
            contentValues.putNull(getColumnName(column));
        }
    }

    public ContentValues getContentValues() {

        // map() runs on every call, so the result reflects the subclass's current field values.
        map();
        return contentValues;
    }

}
