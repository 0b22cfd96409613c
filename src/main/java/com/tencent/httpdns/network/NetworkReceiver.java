/*
 * A single shared receiver instance is registered for CONNECTIVITY_ACTION on the given context.
 * Each broadcast calls NetworkHandler.notifyNetworkChanged, and the intent's contents are ignored.
 */
package com.tencent.httpdns.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 监听网络变化的Receiver，收到广播后通知HttpDns网络发生了变化
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final NetworkReceiver sInstance = new NetworkReceiver();

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(sInstance, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkHandler.notifyNetworkChanged();
    }
}
