/* Stand-in for the privacy-monitor SDK (qmethod pandoraex): each call goes straight through to the Android API it wraps. */
package com.tencent.qmethod.pandoraex.monitor;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Component entry points are only observed by the real SDK; here they record nothing. */
public class AutoStartMonitor {
    public static void providerQuery(ContentProvider p, Uri uri, String[] projection, String selection, String[] args, String sort) {
    }

    public static void providerInsert(ContentProvider p, Uri uri, ContentValues values) {
    }

    public static void providerUpdate(ContentProvider p, Uri uri, ContentValues values, String selection, String[] args) {
    }

    public static void providerDelete(ContentProvider p, Uri uri, String selection, String[] args) {
    }

    public static void providerGetType(ContentProvider p, Uri uri) {
    }

    public static void receiveOnReceive(BroadcastReceiver r, Context context, Intent intent) {
    }

    public static void serviceOnBind(Service s, Intent intent) {
    }

    public static void serviceOnStartCommand(Service s, Intent intent, int flags, int startId) {
    }
}
