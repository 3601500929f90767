/*
 * Runs raw SQL on the readable database and turns each row into an entity through EntityMapper.
 * Rows are read via a DatabaseCursorMapper that resolves columns for the given table mappings. The
 * list, map and single-row variants share the same cursor loop and close the cursor in finally,
 * whether mapping succeeds or throws. onMoveToNext is the per-row hook that subclasses can
 * override.
 */
package com.obsatro.business.commons.database;

import android.database.Cursor;
import android.util.Log;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.application.EntityMapper;
import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.business.commons.tools.StringUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SelectHelper<ENTITY extends Identifiable> {

    private static final String LOG_TAG = SelectHelper.class.getName();

    private final AbstractDatabase db;

    /**
     * With several mappings, a join query can read columns from more than one table.
     */
    private final TableNameToColumnEnumMapping[] tableNameToColumnEnumMappings;

    private final EntityMapper<ENTITY> entityMapper;

    public SelectHelper(final AbstractDatabase db, final EntityMapper<ENTITY> entityMapper, final TableNameToColumnEnumMapping... tableNameToColumnEnumMappings) {

        this.db = db;
        this.entityMapper = entityMapper;
        this.tableNameToColumnEnumMappings = tableNameToColumnEnumMappings;
    }

    public List<ENTITY> selectMultipleAsList(final String sql, final String... params) {

        Log.d(LOG_TAG, "executing '" + sql + "' with params <" + StringUtils.toString(params) + ">, returning result as list");
        DatabaseCursorMapper cursorMapper = null;
        try {
            long startTime = System.nanoTime();
            final Cursor cursor = db.getReadableDatabase().rawQuery(sql, params);
            // Dividing nanoseconds by 1,000,000 gives milliseconds and truncates: 2,499,999 ns
            // logs as 2 ms.
            long duration = (System.nanoTime() - startTime) / 1000000;
            Log.d(LOG_TAG, "executing sql took " + duration + " ms");
            
            startTime = System.nanoTime();
            cursorMapper = new DatabaseCursorMapper(tableNameToColumnEnumMappings, cursor);
            final List<ENTITY> result = new LinkedList<ENTITY>();
            while (cursorMapper.moveToNext()) {
                result.add(onMoveToNext(cursorMapper));
            }
            duration = (System.nanoTime() - startTime) / 1000000;
            Log.d(LOG_TAG, "mapping sql result to entities took " + duration + " ms");

            return result;
        } finally {
            // Closing the mapper closes the underlying cursor.
            QuietClose.silently(cursorMapper);
        }
    }

    /**
     * Same loop as selectMultipleAsList, but timings and the row count are logged at error level
     * under the tag "DEBUG".
     */
    public List<ENTITY> selectMultipleAsList2(final String sql, final String... params) {

        Log.d(LOG_TAG, "executing '" + sql + "' with params <" + StringUtils.toString(params) + ">, returning result as list");
        DatabaseCursorMapper cursorMapper = null;
        try {
            long startTime = System.nanoTime();
            final Cursor cursor = db.getReadableDatabase().rawQuery(sql, params);
            long duration = (System.nanoTime() - startTime) / 1000000;
            Log.e("DEBUG", "executing sql took " + duration + " ms");
            
            startTime = System.nanoTime();
            cursorMapper = new DatabaseCursorMapper(tableNameToColumnEnumMappings, cursor);
            final List<ENTITY> result = new LinkedList<ENTITY>();
            while (cursorMapper.moveToNext()) {
                result.add(onMoveToNext(cursorMapper));
            }
            duration = (System.nanoTime() - startTime) / 1000000;
            Log.e("DEBUG", "mapping sql result to " + result.size() + " entities took " + duration + " ms");

            return result;
        } finally {
            QuietClose.silently(cursorMapper);
        }
    }

    /**
     * Keyed by entity id: insertion order is kept, and a repeated id holds the last row's entity
     * at its first position.
     */
    public LinkedHashMap<String, ENTITY> selectMultipleAsMap(final String sql, final String... params) {

        Log.i(LOG_TAG, "executing '" + sql + "' with params <" + StringUtils.toString(params) + ">, returning result as map");
        DatabaseCursorMapper cursorMapper = null;
        try {
            final Cursor cursor = db.getReadableDatabase().rawQuery(sql, params);
            cursorMapper = new DatabaseCursorMapper(tableNameToColumnEnumMappings, cursor);
            final LinkedHashMap<String, ENTITY> result = new LinkedHashMap<String, ENTITY>();
            while (cursorMapper.moveToNext()) {
                final ENTITY entity = onMoveToNext(cursorMapper);
                result.put(entity.getId(), entity);
            }
            return result;
        } finally {
            QuietClose.silently(cursorMapper);
        }

    }

    /**
     * Maps every row the query returns and then keeps only the first; the result is null when
     * there are no rows.
     */
    public ENTITY selectSingle(final String sql, final String... params) {

        final List<ENTITY> result = selectMultipleAsList(sql, params);
        return result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Per-row hook; the cursor is already positioned on the row when this is called.
     */
    protected ENTITY onMoveToNext(final DatabaseCursorMapper cursorMapper) {

        return this.entityMapper.mapFrom(cursorMapper);
    }
}
