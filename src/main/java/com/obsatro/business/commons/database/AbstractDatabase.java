/*
 * SQLiteOpenHelper that passes schema callbacks to its registered DAOs in registration order.
 * clearData drops every table except SQLite's and Android's bookkeeping tables, then reruns each
 * DAO's onCreate. execute runs a Transactional between beginTransaction and endTransaction,
 * committing only when the block returns normally, and wraps unexpected exceptions in an
 * ErrorCodeException with the database error code.
 */
package com.obsatro.business.commons.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.application.OnErrorOccuredListener;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class AbstractDatabase extends SQLiteOpenHelper implements Closeable {

    private static final String SELECT_TABLE_NAMES = "SELECT name FROM sqlite_master WHERE type='table'";
    private static final String TABLE_NAME_COLUMN = "name";
    /**
     * Bookkeeping tables kept out of the drop list, so clearData removes only the app's own
     * tables.
     */
    private static final String[] ANDROID_DEFAULT_TABLES = { "sqlite_sequence", "android_metadata" };

    private static final String LOG_TAG = AbstractDatabase.class.getName();

    /**
     * Filled by AbstractDao constructors; its order decides the order of the onCreate and
     * onUpgrade calls.
     */
    private List<AbstractDao<?>> daoList = new ArrayList<AbstractDao<?>>();

    public AbstractDatabase(final Context context, final String theDatabaseName, final int theDatabaseVersion) {

        super(context, theDatabaseName, null, theDatabaseVersion);
    }

    protected void registerDao(final AbstractDao<?> dao) {

        daoList.add(dao);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        for (final AbstractDao<?> dao : daoList) {
            Log.i(LOG_TAG, "running onCreate for DAO '" + dao.getClass().getSimpleName() + "'...");
            dao.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        for (final AbstractDao<?> dao : daoList) {
            Log.i(LOG_TAG, "running onUpgrade for DAO '" + dao.getClass().getSimpleName() + "'...");
            dao.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Runs without a transaction. A table no registered DAO creates is dropped and not recreated,
     * and if a DROP fails partway, the tables dropped before it stay gone.
     */
    public void clearData() {

        final SQLiteDatabase db = getWritableDatabase();
        dropTables(db, getTableNames(db));
        onCreate(db);
    }

    private void dropTables(final SQLiteDatabase db, final ArrayList<String> tableNames) {

        for (String tableName : tableNames) {
            Log.i(LOG_TAG, "running drop table for '" + tableName + "'...");
            db.execSQL("DROP TABLE " + tableName);
        }
    }

    private ArrayList<String> getTableNames(final SQLiteDatabase db) {

        ArrayList<String> tableNames = getColumn(db.rawQuery(SELECT_TABLE_NAMES, null), TABLE_NAME_COLUMN);
        for (String androidDefaultTableName : ANDROID_DEFAULT_TABLES) {
            // remove(Object) removes the first match, which is enough because table names in
            // sqlite_master are unique.
            tableNames.remove(androidDefaultTableName);
        }
        return tableNames;
    }

    private ArrayList<String> getColumn(final Cursor cursor, final String columnName) {

        int columnIndex = cursor.getColumnIndex(columnName);
        ArrayList<String> values = new ArrayList<String>();
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop adds nothing
        // and an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            values.add(cursor.getString(columnIndex));
        }
        cursor.close();
        return values;
    }

    /**
     * The block receives no handle; DAO writes inside it go through getWritableDatabase, which
     * returns the helper's cached connection, so they take part in this transaction.
     */
    public void execute(final Transactional transaction) throws ErrorCodeException {

        final SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            transaction.block();
            // If this line is not reached, endTransaction in finally rolls everything back.
            db.setTransactionSuccessful();
        } catch (final ErrorCodeException errorCodeException) {
            // Rethrown unchanged so the catch below does not wrap it a second time.
            throw errorCodeException;
        } catch (final Exception exception) {
            throw new ErrorCodeException(OnErrorOccuredListener.CommonErrorCode.DATABASE_ERROR, "unexpected exception occured while accessing database", exception);
        } finally {
            db.endTransaction();
        }
    }

}
