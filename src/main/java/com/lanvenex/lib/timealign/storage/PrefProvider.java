/*
 * Serves the library's key/value preferences through the ContentResolver, so every reader and
 * writer goes through one SQLite table. onCreate must run first: it captures the context,
 * registers the single URI pattern and opens the database, and the other data methods depend on
 * those fields. Each data method checks the database, resolves the URI to the table name or
 * rejects it, runs the SQLite call, and after a change notifies observers of the same URI.
 * bulkInsert upserts row by row inside one transaction, while insert, update and delete each act
 * alone.
 */
package com.lanvenex.lib.timealign.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

/**
 * Exposes a single key/value table "pref" under the authority "<app package>.timealign". If the
 * database failed to open, every operation returns 0 or null instead of throwing.
 */
public class PrefProvider extends ContentProvider {
    private Context context;
    /**
     * Assigned only by openDatabase during onCreate and read by every data method.
     */
    private SQLiteDatabase database;

    private UriMatcher uriMatcher;

    /**
     * Maps the one registered URI (match code 0) to the table name; any other URI gives null,
     * which each caller turns into IllegalArgumentException.
     */
    private String getTableName(Uri uri) {
        if (uriMatcher.match(uri) == 0) {
            return "pref";
        }
        return null;
    }

    /**
     * Must stay in step with the addURI call in onCreate: same authority (package name + ".timealign") and
     * same path.
     */
    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".timealign/pref");
    }

    private void logMessage(final String message) {
    }

    private void openDatabase() {
        try {
            // If getWritableDatabase throws SQLException, database stays null and later calls take
            // their early-return branch.
            database = new PrefDatabaseHelper(context).getWritableDatabase();
        } catch (SQLException e) {
            logMessage(e.getMessage());
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        logMessage("bulkInsert");
        // The database check comes before URI matching, so with no database even an unsupported
        // URI returns 0 instead of throwing; the other data methods follow the same order.
        if (database == null) {
            return 0;
        }
        String tableName = getTableName(uri);
        int rows = 0;
        if (!TextUtils.isEmpty(tableName)) {
            database.beginTransaction();
            try {
                rows = values.length;
                for (int i = 0; i < rows; i++) {
                    // Entries that are null or have no key are skipped. Each remaining entry is an
                    // upsert keyed on the key column, so a key never needs to exist before the
                    // batch.
                    if (values[i] != null && values[i].get("key") != null) {
                        String key = (String) values[i].get("key");
                        // The update writes every column in the entry, including key itself, to
                        // rows whose key matches; result is how many rows changed.
                        int result = database.update(tableName, values[i],
                                "key=?", new String[]{key});
                        if (result == 0) {
                            // 没有更新成功，就插入该条数据
                            database.insertWithOnConflict(tableName, null, values[i],
                                    SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }
                }
                // Marking success before endTransaction commits all upserts together; if update
                // throws inside the loop this line is skipped, the finally block rolls the batch
                // back, and the exception propagates.
                database.setTransactionSuccessful();
                getContext().getContentResolver().notifyChange(uri, null);
            } finally {
                // A failure while ending the transaction is logged rather than thrown, so the
                // method still returns the count.
                try {
                    //结束批量插入
                    database.endTransaction();
                } catch (SQLException e) {
                    logMessage(e.getMessage());
                }
            }
            return rows;
        } else {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        AutoStartMonitor.providerDelete(this, uri, selection, selectionArgs);
        logMessage("delete");
        if (database == null) {
            return 0;
        }
        String tableName = getTableName(uri);
        int result = 0;
        if (!TextUtils.isEmpty(tableName)) {
            try {
                // selection and selectionArgs pass straight to SQLite; a null selection deletes
                // every row.
                result = database.delete(tableName, selection, selectionArgs);
            } catch (SQLException e) {
                logMessage(e.getMessage());
            }
            // Observers hear only about real removals; a caught SQLException leaves result at 0,
            // so it sends no notification either.
            if (result > 0) {
                context.getContentResolver().notifyChange(uri, null);
            }
        } else {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        AutoStartMonitor.providerGetType(this, uri);
        logMessage("getType");
        // No MIME type is declared for the pref URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        AutoStartMonitor.providerInsert(this, uri, values);
        logMessage("insert");
        if (database == null) {
            return null;
        }
        String tableName = getTableName(uri);
        if (!TextUtils.isEmpty(tableName)) {
            try {
                // Unlike bulkInsert, this inserts without looking for an existing key, which is
                // why PrefStore checks for the key before choosing insert. The method returns null
                // rather than the new row's URI.
                database.insert(tableName, null, values);
                context.getContentResolver().notifyChange(uri, null);
            } catch (SQLException e) {
                logMessage(e.getMessage());
            }
        } else {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        //获取当前 ContentProvider 的上下文
        logMessage("onCreate");
        context = getContext();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Authority and path must match getContentUri; code 0 is the value getTableName looks for.
        uriMatcher.addURI(context.getPackageName() + ".timealign", "pref", 0);
        openDatabase();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        AutoStartMonitor.providerQuery(this, uri, projection, selection, selectionArgs, sortOrder);
        logMessage("query");
        if (database == null) {
            return null;
        }
        String tableName = getTableName(uri);
        if (!TextUtils.isEmpty(tableName)) {
            // The returned cursor belongs to the caller, who must close it; group, having and
            // limit are left null.
            return database.query(tableName, projection, selection, selectionArgs, null, null,
                    sortOrder, null);
        } else {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        AutoStartMonitor.providerUpdate(this, uri, values, selection, selectionArgs);
        logMessage("update");
        if (database == null) {
            return 0;
        }
        String tableName = getTableName(uri);
        int result = 0;
        if (!TextUtils.isEmpty(tableName)) {
            try {
                result = database.update(tableName, values, selection, selectionArgs);
            } catch (SQLException e) {
                logMessage(e.getMessage());
            }
            // As in delete, notification follows only a positive row count.
            if (result > 0) {
                context.getContentResolver().notifyChange(uri, null);
            }
        } else {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return result;
    }
}
