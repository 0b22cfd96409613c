/*
 * Responds to connectivity broadcasts by re-detecting the network state off the main thread.
 * onReceive only hands a task to ThreadManager's I/O executor. That task checks the action and the
 * networkInfo extra and, when both fit, calls NetworkUtils.refreshNetwork, which rebuilds the
 * cached state and notifies listeners of any change.
 */
package com.tencent.qqliveaudiobox.basicapi.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.basicapi.logger.Logger2;

public class NetworkMonitorReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(final Context context, final Intent intent) {
        ThreadManager.getInstance().executeIo(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    Logger2.logInfo("NetworkMonitorReceiver", "CONNECTIVITY_ACTION, onReceive 1");
                    if (((NetworkInfo) intent.getParcelableExtra("networkInfo")) != null) {
                        Logger2.logInfo("NetworkMonitorReceiver", "CONNECTIVITY_ACTION, onReceive 2");
                        NetworkUtils.refreshNetwork();
                    }
                }
            }
        });
    }
}
