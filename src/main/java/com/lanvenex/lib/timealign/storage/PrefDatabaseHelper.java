package com.lanvenex.lib.timealign.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The time store's database: one table "pref" of unique keys and their values.
 */
public class PrefDatabaseHelper extends SQLiteOpenHelper {
    public PrefDatabaseHelper(Context context) {
        super(context, "timealign_pref.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS pref (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
