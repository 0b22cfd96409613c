/*
 * Turns system clock changes and connectivity broadcasts into sync requests to the
 * TimeAlignManager singleton. Both paths use the manager's throttled branch, which requests only
 * when the network interval has passed or the current offset exceeds maxDelta. The first
 * connectivity broadcast is ignored, and later ones trigger only when NetworkUtil reports the
 * network available.
 */
package com.lanvenex.lib.timealign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.lanvenex.lib.timealign.util.NetworkUtil;
import com.lanvenex.lib.timealign.util.TimeAlignLog;

/**
 * 用于监听时间发生变化
 * 用于监听网络变化，在连接网络后，重新同步时间。
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    //首次监听到网络连接并不希望更新
    private boolean firstTime = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (TextUtils.equals(Intent.ACTION_TIME_CHANGED, action)) {
            // 用户更改系统时间。
            //用于记录监听到用户更改了系统时间. 用户更改了客户端时间需要通知看服务器端
            TimeAlignLog.debug("client time changed");
            // Source 4 is throttled by the manager like network events, not sent at once.
            TimeAlignManager.getInstance().triggerSync(4);

        } else if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
            boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
            TimeAlignLog.debug("network changed isNetOk " + isNetOk + " , first time " + firstTime);
            // 网络连接状态改变
            if (isNetOk && !firstTime) {
                TimeAlignManager.getInstance().triggerSync(2);
            }
            // Cleared after any connectivity broadcast, so only the first one is skipped, whether
            // or not the network was up.
            firstTime = false;
        }
    }
}
