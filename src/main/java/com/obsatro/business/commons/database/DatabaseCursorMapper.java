/*
 * Adapts an Android Cursor to AbstractCursorMapper, reading columns by enum constant. It finds the
 * mapping whose enum class declares the constant, builds the name as that mapping's table name, an
 * underscore and the constant (the pattern of AbstractDao.p), and caches the resulting index.
 * Columns missing from the result, and constants whose enum class has no mapping, read as null
 * instead of throwing.
 */
package com.obsatro.business.commons.database;

import android.database.Cursor;

import com.obsatro.business.commons.application.AbstractCursorMapper;

import java.util.HashMap;

public class DatabaseCursorMapper extends AbstractCursorMapper {

    /**
     * Also caches -1 for columns absent from the result. Constants of unmapped enum classes are
     * never cached, so each read scans the mappings again.
     */
    private final HashMap<Enum<?>, Integer> columnIndexCache;

    private final Cursor cursor;

    private final TableNameToColumnEnumMapping[] tableNameToColumnEnumMappings;

    public DatabaseCursorMapper(final TableNameToColumnEnumMapping[] tableNameToColumnEnumMappings, final Cursor cursor) {

        this.columnIndexCache = new HashMap<Enum<?>, Integer>();
        this.cursor = cursor;
        this.tableNameToColumnEnumMappings = tableNameToColumnEnumMappings;
    }

    @Override
    public boolean moveToNext() {

        return cursor.moveToNext();
    }

    @Override
    public String getString(final Enum<?> column) {

        // Each typed getter checks isNull first, so a NULL column yields null rather than the
        // cursor's default of 0.
        return isNull(column) ? null : cursor.getString(getColumnIndex(column));
    }

    @Override
    public Integer getInt(final Enum<?> column) {

        return isNull(column) ? null : Integer.valueOf(cursor.getInt(getColumnIndex(column)));
    }

    @Override
    public Long getLong(final Enum<?> column) {

        return isNull(column) ? null : Long.valueOf(cursor.getLong(getColumnIndex(column)));
    }

    public Float getFloat(final Enum<?> column) {

        return isNull(column) ? null : Float.valueOf(cursor.getFloat(getColumnIndex(column)));
    }

    @Override
    public Double getDouble(final Enum<?> column) {

        return isNull(column) ? null : Double.valueOf(cursor.getDouble(getColumnIndex(column)));
    }

    @Override
    public boolean isNull(final Enum<?> column) {

        int columnIndex = getColumnIndex(column);
        // -1 means the column is not in the result set, and it is treated like a NULL value.
        return columnIndex == -1 || cursor.isNull(columnIndex);
    }

    private int getColumnIndex(final Enum<?> column) {

        Integer columnIndex = columnIndexCache.get(column);
        if (columnIndex == null) {
            for (TableNameToColumnEnumMapping tableNameToColumnEnumMapping : tableNameToColumnEnumMappings) {
                // Compares with getDeclaringClass rather than getClass, because an enum constant
                // with its own body belongs to an anonymous subclass.
                if (tableNameToColumnEnumMapping.columnEnum == column.getDeclaringClass()) {
                    columnIndex = Integer.valueOf(cursor.getColumnIndex(tableNameToColumnEnumMapping.tableName + "_" + column));
                    columnIndexCache.put(column, columnIndex);
                    break;
                }
            }
        }
        // Example: if "person_NAME" is not in the cursor, the index is -1; it is cached and then
        // read as null.
        return columnIndex == null ? -1 : columnIndex.intValue();
    }

    @Override
    public void close() {

        cursor.close();
    }

}
