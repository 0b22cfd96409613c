/*
 * Wraps the pref provider in static helpers that take and return plain strings, so callers never
 * build ContentValues or cursors. Writes go through putPref, which reads the current value and
 * then picks insert or update. putAllPrefs repeats that for each entry, and the two readers return
 * one value or a map of all stored pairs. Each call is its own ContentResolver round trip, with no
 * transaction spanning several keys.
 */
package com.lanvenex.lib.timealign.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.lib.timealign.util.TimeAlignLog;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PrefStore {
    /**
     * 插入一条 key-value 键值对
     */
    private static void insertPref(Context context, String key, String value) {
        Uri uri = PrefProvider.getContentUri(context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        if (null != context) {
            context.getContentResolver().insert(uri, values);
        }
    }

    /**
     * 更新一条 key-value 键值对
     */
    private static void updatePref(Context context, String key, String value) {
        // The key column is rewritten with its own value; only rows whose key equals the argument
        // change.
        Uri uri = PrefProvider.getContentUri(context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        if (null != context) {
            String where = "key=?";
            String[] selectionArgs = {key};
            context.getContentResolver().update(uri, values, where, selectionArgs);
        }
    }

    public static void putPref(Context context, String key, String value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                // Presence is judged from the stored value: a missing row, or one whose value is
                // null or empty, goes to insertPref, and any other value goes to updatePref.
                String v = getPref(context, key);
                if (TextUtils.isEmpty(v)) {
                    insertPref(context, key, value);
                } else {
                    updatePref(context, key, value);
                }
            } else {
                TimeAlignLog.error("key can not be null !");
            }
        } catch (Throwable e) {
            // Any Throwable from the lookup or the write is printed and swallowed, so callers see
            // no error.
            e.printStackTrace();
        }
    }

    public static void putAllPrefs(Context context, Hashtable<String, String> map) {
        if (null == context || null == map || map.isEmpty()) {
            return;
        }
        // Keys are written one at a time in the table's iteration order; since putPref catches
        // everything, a failure on one key does not stop the rest.
        for (String key : map.keySet()) {
            putPref(context, key, map.get(key));
        }
    }

    public static String getPref(Context context, String key) {
        String value = null;
        Uri uri = PrefProvider.getContentUri(context);
        if (null != context) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            String where = "key=?";
            String[] selectionArgs = {key};
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = ContactsMonitor
                    .query(resolver, uri, new String[]{"value"}, where, selectionArgs,
                            null);

            if (cursor != null) {
                // If several rows share the key, the loop keeps the last one returned; no match
                // leaves value null.
                while (cursor.moveToNext()) {
                    value = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return value;
    }

    public static Map<String, String> getAllPrefs(Context context) {
        Map<String, String> map = new HashMap<>();
        Uri uri = PrefProvider.getContentUri(context);
        if (null != context) {
            ContentResolver resolver = context.getContentResolver();
            // A null projection returns all columns, which is why key and value are looked up by
            // column name below.
            Cursor cursor = ContactsMonitor.query(resolver, uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    // A repeated key overwrites the earlier entry, so the map holds one value per
                    // key.
                    map.put(key, value);
                }
                cursor.close();
            }
        }
        // The result is an empty map, not null, when nothing is stored or the cursor is null.
        return map;
    }

}
