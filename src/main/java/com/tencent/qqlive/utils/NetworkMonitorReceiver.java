/*
 * Receives connectivity broadcasts and hands the work to an I/O thread from ThreadManager, so
 * onReceive returns at once. Only CONNECTIVITY_CHANGE intents that carry a networkInfo extra lead
 * to NetworkState.refresh() and then to the intent being forwarded to AppLifecycleManager.
 */
package com.tencent.qqlive.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

public class NetworkMonitorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ThreadManager.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                // The action is checked on the worker thread; any other action does nothing.
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    NetworkInfo info = intent.getParcelableExtra("networkInfo");
                    if (info != null) {
                        NetworkState.refresh();
                        AppLifecycleManager.getInstance().dispatchIntent(context, intent);
                    }
                }

            }
        });
    }
}
