/*
 * Provides an activity entry point for a voice trigger. On creation it forwards an intent whose
 * action equals the trigger action to VoiceTrigger.dispatchTrigger, then finishes at once. The
 * remaining overrides only pass touch, result, configuration, new-intent and user-interaction
 * events to monitoring hooks around the normal Activity behaviour.
 */
package com.lanvenex.aiagent.device;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class VoiceTriggerActivity extends Activity {
    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String action = getIntent().getAction();
        Logger2.info("VoiceTriggerActivity", "onCreate intent: " + action);
        // TextUtils.equals returns false for a null action, so a launch without an action is
        // logged and skipped.
        if (TextUtils.equals(action, "com.lanvenex.aiagent.voice.trigger")) {
            VoiceTrigger.dispatchTrigger(this, getIntent());
        }
        // finish runs for every action, matched or not, so the activity ends in onCreate.
        finish();
    }

    @Override // android.app.Activity
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called before and after the default dispatch, and the second call
        // receives the dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override // android.app.Activity
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
