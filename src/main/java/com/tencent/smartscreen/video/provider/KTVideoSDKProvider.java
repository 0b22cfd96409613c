/*
 * Content provider that serves as a remote method-dispatch endpoint. Method results reach a caller
 * either directly through call() or as the extras of a cursor returned by query(), where the URI
 * path names the method. onCreate sets the app context, registers every method handler and opens a
 * one-table database whose only use is to produce that cursor. Insert, delete, update and getType
 * only report to the monitor and return null or 0.
 */
package com.tencent.smartscreen.video.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;
import com.tencent.qqlivetv.base.database.DatabaseHandler;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppContext;

public class KTVideoSDKProvider extends ContentProvider {

    /**
     * Owns the local database that query() reads the carrier cursor from.
     */
    private final DatabaseHandler databaseHandler = new DatabaseHandler();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return ProviderMethodManager.getInstance().dispatch(method, arg, extras);
    }

    @Override
    public boolean onCreate() {
        // The context must be set before registration and database setup, which may rely on it.
        AppContext.setContext(getContext());
        ProviderMethodRegistrar.registerAll();
        databaseHandler.registerTable(FakeTable.class);
        // The table must be registered before open() so it is part of database version 1.
        databaseHandler.open("provider_fake.db", 1);
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Every provider entry point reports its call to the monitor before doing anything else.
        AutoStartMonitor.providerQuery(this, uri, projection, selection, selectionArgs, sortOrder);
        KTLog.i("KTVideoSDKProvider", "[VideoRemote]query uri=" + uri.getPath() + ", selection=" + selection);
        SQLiteDatabase database = databaseHandler.openReadableDatabase();
        if (database == null) {
            KTLog.i("KTVideoSDKProvider", "[VideoRemote]query fail, db is null");
            return null;
        }
        Cursor cursor = null;
        try {
            // All query arguments are ignored; the whole table is read only to obtain a cursor
            // object.
            cursor = database.query(FakeTable.TABLE_NAME, null, null, null, null, null, null);
        } catch (SQLException e) {
            KTLog.printStackTrace(e);
        }
        // With no cursor, or a path of just "/", the method is not dispatched at all and the
        // cursor is returned as is.
        String path = uri.getPath();
        // The path after the leading slash names the registered method; its result rides on the cursor extras
        if (cursor != null && path.startsWith("/") && path.length() > 1) {
            String method = uri.getPath().substring(1);
            // The query's selection string becomes the method's argument, and no extras are
            // passed.
            Bundle extras = ProviderMethodManager.getInstance().dispatch(method, selection, null);
            if (extras != null) {
                cursor.setExtras(extras);
            }
        }
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        AutoStartMonitor.providerInsert(this, uri, values);
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        AutoStartMonitor.providerDelete(this, uri, selection, selectionArgs);
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        AutoStartMonitor.providerUpdate(this, uri, values, selection, selectionArgs);
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        AutoStartMonitor.providerGetType(this, uri);
        return null;
    }


}
