/*
 * Broadcast receiver base that passes intents to onPrivacyReceive only when PrivacyHelper reports
 * agreement. Otherwise it opens the privacy policy screen.
 */
package com.lanvenex.tvagent.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvenex.aiagent.privacy.PrivacyPolicyCaller;

public abstract class BasePrivacyBroadcastReceiver extends BroadcastReceiver {

    private static final PrivacyPolicyCaller.Listener sPrivacyListener = new PrivacyPolicyCaller.Listener() {
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BasePrivacyReceiver", "onReceive");
        if (PrivacyHelper.isPrivacyAgreed(context)) {
            onPrivacyReceive(context, intent);
        } else {
            // The received intent is dropped in this branch. It is not queued for after agreement.
            PrivacyPolicyCaller.open(context, sPrivacyListener, 1);
        }
    }

    protected abstract void onPrivacyReceive(Context context, Intent intent);
}
