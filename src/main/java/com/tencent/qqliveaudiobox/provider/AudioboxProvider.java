/*
 * Exposes one SQLite table to other apps through a single content URI. onCreate opens a writable
 * database that delete, insert and query then share, and each of them maps the URI to a table name
 * with resolveTable. Every failure is caught and turned into 0 rows or a null result rather than
 * an exception. Update only logs and changes nothing.
 */
package com.tencent.qqliveaudiobox.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.shared.lib.log.Log2;

public class AudioboxProvider extends ContentProvider {
    private Context context;
    DatabaseHelper dbHelper = null;
    SQLiteDatabase database = null;
    /**
     * The matcher registers this path once, in the static block, so assigning a new value later
     * does not change which URIs match.
     */
    public static String uriPath = "video_history";

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.tencent.qqlive.audiobox", uriPath, 1);
    }

    /**
     * Only match code 1, registered for the video_history path, maps to a table; every other URI
     * gets an empty table name.
     */
    private String resolveTable(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match == 1) {
            return "history_table_name";
        }
        return "";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            String tableName = resolveTable(uri);
            // This also catches the case where onCreate failed and database is still null.
            return database.delete(tableName, selection, selectionArgs);
        } catch (Throwable throwable) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            String tableName = resolveTable(uri);
            // The row id returned by insert is not used, so callers get back the URI they passed
            // in, not a per-row URI.
            database.insert(tableName, null, values);
            // Tells observers of this URI that the data changed, so cursors watching it can
            // reload.
            context.getContentResolver().notifyChange(uri, null);
            return uri;
        } catch (Throwable throwable) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        try {
            context = getContext();
            dbHelper = new DatabaseHelper(getContext());
            // If opening the database throws, onCreate returns false and database stays null; the
            // later calls then land in their catch blocks.
            database = dbHelper.getWritableDatabase();
            return true;
        } catch (Exception throwable) {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        try {
            String tableName = resolveTable(uri);
            // No grouping, having clause or limit is applied; sorting comes only from the caller's
            // sortOrder.
            return database.query(tableName, projection, selection, selectionArgs, null, null,
                    sortOrder, null);
        } catch (Throwable throwable) {
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log2.log("AudioboxProvider", "update ignore!");
        return 0;
    }
}
