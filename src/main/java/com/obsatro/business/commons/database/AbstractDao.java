/*
 * Base class for table access objects over SQLite on Android. The constructor registers each DAO
 * with its AbstractDatabase, which later runs the registered DAOs' onCreate and onUpgrade, and it
 * precomputes a select-all statement. Column names follow the pattern table name, underscore, enum
 * constant. ContentValueMappings uses the same pattern when writing and DatabaseCursorMapper when
 * reading. Writes go through the database's writable connection, while reads build a fresh
 * SelectHelper per call, which maps rows to entities through the EntityMapper.
 */
package com.obsatro.business.commons.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.application.EntityMapper;
import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.business.commons.tools.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AbstractDao<ENTITY extends Identifiable> {

    /**
     * Column-definition fragment ending in a comma and a space, so a subclass's CREATE TABLE can
     * append further columns directly after it.
     */
    protected static final String PRIMARY_KEY = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

    protected final AbstractDatabase abstractDatabase;

    protected final String tableName;

    /**
     * Not final, so a subclass may reassign it; each select call passes whichever mapper is
     * current at that moment.
     */
    protected EntityMapper<ENTITY> entityMapper;

    /**
     * Tells the cursor mapper which enum class belongs to this table, so that reads can resolve
     * the prefixed column names.
     */
    protected final TableNameToColumnEnumMapping tableNameToColumnEnumMapping;

    private final String selectAllSql;

    public AbstractDao(final AbstractDatabase abstractDatabase, final String tableName, final EntityMapper<ENTITY> entityMapper,
                       final TableNameToColumnEnumMapping tableNameToColumnEnumMapping) {

        this.abstractDatabase = abstractDatabase;
        this.tableName = tableName;
        this.entityMapper = entityMapper;
        this.tableNameToColumnEnumMapping = tableNameToColumnEnumMapping;
        // Registration happens here, so a DAO constructed after the database has already created
        // or upgraded its schema misses those callbacks.
        abstractDatabase.registerDao(this);
        selectAllSql = selectFrom(tableName);
    }

    /**
     * Uses the constant's toString; for example, table "person" with constant NAME gives
     * "person_NAME".
     */
    public static String p(final String theTableName, final Enum<?> column) {

        return theTableName + "_" + column;
    }

    public String p(final Enum<?> column) {

        return p(tableName, column);
    }

    /**
     * Drops nulls so optional arguments can be passed positionally: ("a", null, "b") yields {"a",
     * "b"}. The where clause must then hold placeholders only for the non-null values.
     */
    protected String[] paramsFrom(final String... params) {

        final List<String> paramList = new ArrayList<String>();
        for (final String param : params) {
            if (param != null) {
                paramList.add(param);
            }
        }
        return paramList.toArray(new String[paramList.size()]);
    }

    public abstract void onCreate(final SQLiteDatabase database);

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // does nothing by default, subclasses may override
    }

    public void insert(final List<ContentValueMappings> contentValueMappings) {

        insert(contentValueMappings, tableName);
    }

    public void replace(final ContentValueMappings contentValueMappings) {

        final List<ContentValueMappings> list = new ArrayList<ContentValueMappings>(1);
        list.add(contentValueMappings);
        replace(list, tableName);
    }

    public void replace(final List<ContentValueMappings> contentValueMappings) {

        replace(contentValueMappings, tableName);
    }

    public void insert(final List<ContentValueMappings> contentValueMappings, final String theTableName) {

        replaceOrInsert(true, contentValueMappings, theTableName);
    }

    public void replace(final List<ContentValueMappings> contentValueMappings, final String theTableName) {

        replaceOrInsert(false, contentValueMappings, theTableName);
    }

    /**
     * The flag selects a plain insert or a replace, which overwrites a row on a key conflict. An
     * empty list returns without opening a helper. A row returning -1 throws SQLException, but
     * rows written before it stay written unless the caller runs this inside a transaction such as
     * AbstractDatabase.execute.
     */
    private void replaceOrInsert(final boolean insertInstedOfReplace,
                                 final List<ContentValueMappings> contentValueMappings,
                                 final String theTableName) {

        if (contentValueMappings.size() > 0) {
            final DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(abstractDatabase.getWritableDatabase(), theTableName);
            try {
                Log.d(getClass().getName(), "replacing/inserting " + contentValueMappings.size() + " lines into '" + theTableName + "'...");
                for (final ContentValueMappings values : contentValueMappings) {
                    // getContentValues reruns the mapping's map() on every call.
                    final ContentValues contentValues = values.getContentValues();
                    final long rowId;
                    if (insertInstedOfReplace) {
                        rowId = insertHelper.insert(contentValues);
                    } else {
                        rowId = insertHelper.replace(contentValues);
                    }
                    if (rowId == -1) {
                        throw new SQLException("failed to replace/insert line into '" + theTableName + "'");
                    }
                }
            } finally {
                // Closes the helper's compiled statements even when the SQLException above is
                // thrown.
                insertHelper.close();
            }
        }
    }

    /**
     * getContentValues is called up to three times here, and each call reruns map(). An empty
     * value set is skipped because SQLiteDatabase.update rejects empty values with an
     * IllegalArgumentException.
     */
    public void update(final ContentValueMappings contentValueMappings, final String whereClause, final String... whereParams) {

        Log.d(getClass().getName(), "updating '" + tableName + "' with values '" + contentValueMappings.getContentValues()
                + "' where '" + whereClause + "' with params '" + StringUtils.toString(whereParams) + "'");
        if (contentValueMappings.getContentValues().size() > 0) {
            abstractDatabase.getWritableDatabase().update(tableName, contentValueMappings.getContentValues(), whereClause, whereParams);
        } else {
            Log.d(getClass().getName(), "skipping updating '" + tableName + "' as there is nothing to update");
        }
    }

    public void delete(final String whereClause, final String... whereParams) {

        Log.d(getClass().getName(), "deleting in '" + tableName + "' where '" + whereClause + "' with params '" + StringUtils.toString(whereParams) + "'");
        final int count = abstractDatabase.getWritableDatabase().delete(tableName, whereClause, whereParams);
        Log.d(getClass().getName(), "deleted " + count + " entries in '" + tableName + "' where '" + whereClause + "' with params '" + StringUtils.toString(whereParams)
                + "'");
    }

    /**
     * Takes the database handle explicitly, so it can run on the handle passed into onCreate or
     * onUpgrade.
     */
    public void delete(final SQLiteDatabase db, final String whereClause, final String... whereParams) {

        Log.d(getClass().getName(), "deleting in '" + tableName + "' where '" + whereClause + "' with params '" + StringUtils.toString(whereParams) + "'");
        final int count = db.delete(tableName, whereClause, whereParams);
        Log.d(getClass().getName(), "deleted " + count + " entries in '" + tableName + "' where '" + whereClause + "' with params '" + StringUtils.toString(whereParams)
                + "'");
    }

    /**
     * Each select builds its own SelectHelper with only this DAO's mapping, so columns of other
     * tables in a join resolve to null.
     */
    public ENTITY selectSingle(final String sql, final String... params) {

        final SelectHelper<ENTITY> selectHelper = new SelectHelper<ENTITY>(abstractDatabase, entityMapper, tableNameToColumnEnumMapping);
        return selectHelper.selectSingle(sql, params);
    }

    /**
     * Keys are entity ids: a repeated id keeps its first position but holds the last row's entity.
     */
    public LinkedHashMap<String, ENTITY> selectMultipleAsMap(final String sql, final String... params) {

        final SelectHelper<ENTITY> selectHelper = new SelectHelper<ENTITY>(abstractDatabase, entityMapper, tableNameToColumnEnumMapping);
        return selectHelper.selectMultipleAsMap(sql, params);
    }

    public List<ENTITY> selectMultipleAsList(final String sql, final String... params) {

        final SelectHelper<ENTITY> selectHelper = new SelectHelper<ENTITY>(abstractDatabase, entityMapper, tableNameToColumnEnumMapping);
        return selectHelper.selectMultipleAsList(sql, params);
    }

    public List<ENTITY> selectAll() {

        final SelectHelper<ENTITY> selectHelper = new SelectHelper<ENTITY>(abstractDatabase, entityMapper, tableNameToColumnEnumMapping);
        return selectHelper.selectMultipleAsList(selectAllSql);
    }

    public void deleteAll() {

        // A null where clause removes every row; the table itself stays.
        abstractDatabase.getWritableDatabase().delete(tableName, null, null);
    }

    /*
     * static utility methods
     */

    public static String selectFrom(final String theTableName) {

        // The trailing space lets callers append clauses directly.
        return "SELECT * FROM " + theTableName + " ";
    }

    public static String selectFromWhere(final String theTableName) {

        return selectFrom(theTableName) + " WHERE ";
    }

    /**
     * Example: ("a", "b", X, Y) gives "SELECT * FROM a LEFT OUTER JOIN b ON a_X = b_Y ".
     */
    public static String selectFromLeftOuterJoin(final String leftTableName, final String rightTableName, final Enum<?> leftColumn, final Enum<?> rightColumn) {

        return "SELECT * FROM " + leftTableName + " LEFT OUTER JOIN " + rightTableName + " ON " + p(leftTableName, leftColumn) + " = "
                + p(rightTableName, rightColumn) + " ";
    }

    public static String selectFromLeftOuterJoinWhere(final String leftTableName, final String rightTableName, final Enum<?> leftColumn,
                                                      final Enum<?> rightColumn) {

        return selectFromLeftOuterJoin(leftTableName, rightTableName, leftColumn, rightColumn) + " WHERE ";
    }

    public static String selectFromInnerJoin(final String leftTableName, final String rightTableName, final Enum<?> leftColumn, final Enum<?> rightColumn) {

        // Joins through the comma form and a WHERE condition, which is why the Where variant below
        // appends AND instead of WHERE.
        return "SELECT * FROM " + leftTableName + ", " + rightTableName + " WHERE " + p(leftTableName, leftColumn) + " = "
                + p(rightTableName, rightColumn) + " ";
    }

    public static String selectFromInnerJoinWhere(final String leftTableName, final String rightTableName, final Enum<?> leftColumn, final Enum<?> rightColumn) {

        return selectFromInnerJoin(leftTableName, rightTableName, leftColumn, rightColumn) + " AND ";
    }

    /**
     * Returns the first column of the first row as an int. If there is no row or any exception
     * occurs, the result is 0 and the exception is logged, so 0 can mean an empty count or an
     * error.
     */
    public int selectCountVia(final String sql, final String... params) {

        int result = 0;
        Cursor cursor = null;
        try {
            cursor = abstractDatabase.getReadableDatabase().rawQuery(sql, params);
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (final Exception e) {
            Log.e(getClass().getName(), "error while executing count-sql '" + sql + "' with params '" + StringUtils.toString(params) + "'", e);
        } finally {
            QuietClose.silently(cursor);
        }
        return result;
    }

}
