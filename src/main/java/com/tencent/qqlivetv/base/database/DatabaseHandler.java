/*
 * Wraps one SQLiteOpenHelper that creates, upgrades and queries tables described by DataElement
 * classes. Classes passed to registerTable go into a static list shared by every handler, and the
 * helper builds an instance of each to get its create and delete SQL, so registration must come
 * before the database is first opened. open only builds the helper; until it has run, the count,
 * delete, insert, update and query methods return 0 or null. Rows go in through getContentValues
 * and come out through dataInput on a fresh instance per cursor row. Most failures are logged and
 * reported as 0 or null rather than thrown.
 */
package com.tencent.qqlivetv.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class DatabaseHandler {

    private final static String LOG_TAG = "DatabaseHandler";

    /**
     * Static, so tables registered through any handler apply to every helper's onCreate and
     * onUpgrade; registering a class twice runs its create SQL twice.
     */
    private static final List<Class<? extends DataElement>> registeredTables = new ArrayList<>();

    /**
     * Null until open runs, and each data method bails out with 0 or null while it is missing;
     * calling open again replaces it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Returns null instead of throwing when SQLite cannot open the file, so every caller
     * null-checks the result.
     */
    private SQLiteDatabase openWritableDatabase() {
        try {
            return dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            KTLog.e(LOG_TAG, "getWritableDatabase error : " + e);
            return null;
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        /**
         * Runs create SQL in registration order; one SQLException is logged and ends the loop, so
         * tables after the failing one are not created in this pass.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                for (Class<? extends DataElement> element : registeredTables) {
                    DataElement elementClass = createInstance(element);
                    db.execSQL(elementClass.getCreateSql());
                }
            } catch (SQLException e) {
                KTLog.printStackTrace(e);
            }
        }

        /**
         * Any version change runs every registered class's delete SQL and then onCreate, which
         * still runs if a delete statement failed and stopped the loop; onDowngrade takes the same
         * path.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                for (Class<? extends DataElement> element : registeredTables) {
                    DataElement dataElement = createInstance(element);
                    db.execSQL(dataElement.getDeleteSql());
                }
            } catch (SQLException e) {
                KTLog.printStackTrace(e);
            }
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Needs a public no-argument constructor; on reflection failure it logs and returns null.
     */
    private static <T> T createInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (IllegalAccessException e) {
            KTLog.e(LOG_TAG, "error=" + e.getMessage());
        } catch (InstantiationException e) {
            KTLog.e(LOG_TAG, "error=" + e.getMessage());
        }
        return null;
    }

    public synchronized void registerTable(Class<? extends DataElement> clazz) {
        if (clazz == null) {
            return;
        }
        registeredTables.add(clazz);
    }

    /**
     * Uses the writable database, so a first call can trigger onCreate or onUpgrade. Any missing
     * name, helper, database or cursor gives 0, the same as an empty table.
     */
    public synchronized long countRows(String tableName) {
        long count = 0;
        if (TextUtils.isEmpty(tableName)) {
            KTLog.e(LOG_TAG, "count fail, table name is empty");
            return count;
        }

        if (dbHelper == null) {
            KTLog.e(LOG_TAG, "count fail, DB has not been created");
            return count;
        }

        SQLiteDatabase db = openWritableDatabase();
        if (db == null) {
            KTLog.e(LOG_TAG, "count fail, DB is null");
            return count;
        }

        // The name is concatenated because SQLite placeholders cannot stand for identifiers;
        // count(*) always yields one row, so moveToFirst needs no check.
        String query = "SELECT count(*) FROM " + tableName;
        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
        } catch (SQLException e) {
            KTLog.printStackTrace(e);
        }
        if (c == null) {
            return count;
        }
        try {
            c.moveToFirst();
            count = c.getLong(0);
        } finally {
            c.close();
        }
        return count;
    }

    /**
     * Only builds the helper; SQLiteOpenHelper creates or opens the file lazily on the first get
     * database call.
     */
    public synchronized void open(String dbName, int dbVer) {
        dbHelper = new DatabaseHelper(AppContext.getContext(), dbName, dbVer);
    }

    /**
     * Returns rows removed, or 0 on any failure; a null where clause removes every row.
     */
    public synchronized int delete(String tableName, String where, String[] whereArgs) {
        if (dbHelper == null) {
            KTLog.e(LOG_TAG, "delete: DB has not been created");
            return 0;
        }

        int delCount = 0;
        SQLiteDatabase db = openWritableDatabase();
        if (db == null) {
            KTLog.e(LOG_TAG, "delete: db is null");
            return delCount;
        }
        try {
            delCount = db.delete(tableName, where, whereArgs);
        } catch (SQLException e) {
            KTLog.printStackTrace(e);
        }
        return delCount;
    }

    /**
     * Not synchronized; returns null if open has not run or the database cannot be opened.
     */
    public SQLiteDatabase openReadableDatabase() {
        if (dbHelper == null) {
            KTLog.e(LOG_TAG, "getReadableDatabase: DB has not been created");
            return null;
        }

        try {
            return dbHelper.getReadableDatabase();
        } catch (SQLException e) {
            KTLog.e(LOG_TAG, "getReadableDatabase error : " + e);
            return null;
        }
    }

    /**
     * Returns 0 for a null element, empty table name or empty values, otherwise the row id from
     * insertRow; SQLite reports a failed insert as -1, so 0 and -1 signal different failures.
     */
    public long insert(DataElement data) {
        if (data == null || TextUtils.isEmpty(data.getTableName())) {
            KTLog.e(LOG_TAG, "insert: data or table name is null");
            return 0;
        }

        ContentValues initValues = data.getContentValues();
        if (initValues.size() <= 0) {
            return 0;
        }
        return insertRow(data.getTableName(), null, initValues);
    }

    public synchronized long insertRow(String tableName, String nullColumnHack, ContentValues values) {
        if (TextUtils.isEmpty(tableName) || values == null || values.size() <= 0) {
            KTLog.e(LOG_TAG, "insert fail, table name or values is null");
            return 0;
        }

        if (dbHelper == null) {
            KTLog.e(LOG_TAG, "insert fail, DB has not been created");
            return 0;
        }

        SQLiteDatabase db = openWritableDatabase();
        if (db == null) {
            KTLog.e(LOG_TAG, "insert fail, DB is null");
            return 0;
        }

        return db.insert(tableName, nullColumnHack, values);
    }

    public synchronized long insertBatch(String tableName, List<? extends DataElement> dataElements) {
        if (TextUtils.isEmpty(tableName)) {
            KTLog.e(LOG_TAG, "insertBatch: tableName is empty");
            return 0;
        }

        if (dataElements == null || dataElements.size() <= 0) {
            KTLog.e(LOG_TAG, "insertBatch: dataElements is empty");
            return 0;
        }

        if (dbHelper == null) {
            KTLog.e(LOG_TAG, "insertBatch: DB has not been created");
            return 0;
        }

        SQLiteDatabase db = openWritableDatabase();
        if (db == null) {
            KTLog.e(LOG_TAG, "insertBatch: db is empty");
            return 0;
        }

        // endTransaction commits only because setTransactionSuccessful was reached, so a runtime
        // exception from an element rolls back every row and propagates.
        db.beginTransaction();
        try {
            for (DataElement dataElement : dataElements) {
                ContentValues itemValues = dataElement.getContentValues();
                // A rejected row returns -1 here rather than throwing, and the result is not
                // checked, so the other rows still commit.
                db.insert(tableName, null, itemValues);
            }
            db.setTransactionSuccessful();
        } finally {
            try {
                db.endTransaction();
            } catch (SQLException e) {
                KTLog.printStackTrace(e);
            }
        }
        // The count is the list length: 5 elements give 5 even if two inserts returned -1.
        return dataElements.size();
    }

    /**
     * A throwaway instance supplies table name and columns, so clazz needs a no-argument
     * constructor.
     */
    public <T extends DataElement> List<T> query(Class<T> clazz, String selection,
                                                 String[] selectionArgs, String orderBy) {
        DataElement elementClass = createInstance(clazz);
        String tableName = elementClass.getTableName();
        String[] columns = elementClass.getColumns();
        return queryList(clazz, tableName, columns, selection, selectionArgs, orderBy);
    }

    /**
     * Returns null both on failure and when no rows match, never an empty list. Each row gets a
     * new instance of clazz filled by its own dataInput.
     */
    public synchronized <T extends DataElement> List<T> queryList(Class<T> clazz, String tableName,
                                                                  String[] columns, String selection,
                                                                  String[] selectionArgs, String orderBy) {
        if (TextUtils.isEmpty(tableName) || columns == null || columns.length <= 0) {
            KTLog.e(LOG_TAG, "query: table name or columns is null");
            return null;
        }

        SQLiteDatabase db = openReadableDatabase();
        if (db == null) {
            KTLog.e(LOG_TAG, "query: db is null");
            return null;
        }

        Cursor c = null;
        try {
            c = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
        } catch (SQLException e) {
            KTLog.printStackTrace(e);
        }
        if (c == null) {
            return null;
        }

        List<T> results = null;
        try {
            if (c.getCount() > 0) {
                results = new ArrayList<>(c.getCount());
                // The cursor starts before the first row, so moveToNext visits row 0 first; 3 rows
                // give a list of 3 in orderBy order.
                while (c.moveToNext()) {
                    T result = createInstance(clazz);
                    result.dataInput(c);
                    results.add(result);
                }
            }

        } finally {
            c.close();
        }

        return results;
    }

    /**
     * whereArgs is null, so the element's where clause must carry its values inline. Returns rows
     * changed, or 0 on missing input, helper or database, or an SQLException.
     */
    public synchronized int update(DataElement data) {
        if (data == null || TextUtils.isEmpty(data.getTableName())) {
            KTLog.e(LOG_TAG, "update: data or table name is null");
            return 0;
        }

        ContentValues initValues = data.getContentValues();
        if (initValues.size() <= 0) {
            KTLog.e(LOG_TAG, "update: contentValues is null");
            return 0;
        }

        if (dbHelper == null) {
            KTLog.e(LOG_TAG, "update: DB has not been created");
            return 0;
        }

        SQLiteDatabase db = openWritableDatabase();
        if (db == null) {
            KTLog.e(LOG_TAG, "update: db is null");
            return 0;
        }

        try {
            return db.update(data.getTableName(), initValues, data.getWhereClause(), null);
        } catch (SQLException e) {
            KTLog.printStackTrace(e);
        }
        return 0;
    }

    public synchronized int updateBatch(String tableName, List<? extends DataElement> dataElements) {
        if (TextUtils.isEmpty(tableName)) {
            KTLog.e(LOG_TAG, "updateBatch: tableName is empty");
            return 0;
        }

        if (dataElements == null || dataElements.size() <= 0) {
            KTLog.e(LOG_TAG, "updateBatch: dataElements is empty");
            return 0;
        }

        if (dbHelper == null) {
            KTLog.e(LOG_TAG, "updateBatch: DB has not been created");
            return 0;
        }

        SQLiteDatabase db = openWritableDatabase();
        if (db == null) {
            KTLog.e(LOG_TAG, "updateBatch: db is empty");
            return 0;
        }

        // An SQLException from any row logs and returns 0, and finally ends the transaction
        // without success, rolling back every earlier update in the batch.
        db.beginTransaction();
        try {
            for (DataElement dataElement : dataElements) {
                ContentValues itemValues = dataElement.getContentValues();
                db.update(tableName, itemValues, dataElement.getWhereClause(), null);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            KTLog.printStackTrace(e);
            return 0;
        } finally {
            try {
                db.endTransaction();
            } catch (SQLException e) {
                KTLog.printStackTrace(e);
            }
        }
        // Counts elements, not rows changed; an element whose where clause matches nothing still
        // counts.
        return dataElements.size();
    }

}
