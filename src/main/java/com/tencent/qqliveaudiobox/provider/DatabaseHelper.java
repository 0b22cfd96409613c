/*
 * Opens the provider's SQLite file, whose one table holds watched titles with total and watched
 * times and poster and action URLs.
 */
package com.tencent.qqliveaudiobox.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind AudioboxProvider: one table of watched videos that car launchers read.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "audiobox_provider.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number is higher than the version stored in an
     * existing file.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created; AUTOINCREMENT keeps _id values from being
        // reused after rows are deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS history_table_name ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, total_time INTEGER, "
                + "watch_time INTEGER, poster_url TEXT, action_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
