/*
 * Base CarMonitor holding the default hooks that CarLimitHelper forwards to. applyLimitBroadcast
 * writes bit 1 through CarLimitHelper.setFlag1, and isLimitAllowed returns true. The remaining
 * hooks do nothing unless a subclass overrides them. In debug builds the constructor registers a
 * receiver, so a broadcast can drive applyLimitBroadcast. Subclasses still supply the CarMonitor
 * lifecycle, status, type, event and config methods.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.BuildFlags;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.carfeature.listener.CarSessionListener;

public abstract class CarMonitorBase implements CarMonitor {

    public void applyLimitBroadcast(boolean enable) {
        // Calls back into CarLimitHelper, so CarLimitHelper.setLimitState on this monitor ends up
        // toggling bit 1.
        CarLimitHelper.setFlag1(enable);
    }

    public void onAudioTrackChanged(KTPlayerNetVideoInfo.AudioTrackInfo track, boolean enable) {
    }

    public boolean isLimitAllowed() {
        return true;
    }

    public void onLimitChanged(boolean enable) {
    }

    public void onLimitCleared() {
    }

    public void onSessionReset() {
    }

    @Override
    public abstract void setMediaSessionListener(CarSessionListener sessionListener);

    protected CarMonitorBase() {
        // Each constructed instance registers its own receiver with the application context, so
        // every live monitor reacts to the broadcast.
        if (BuildFlags.DEBUG) {
            Context context = AppContext.getContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.qqlive.audiobox.testCarUxLimit");
            // test hook: lets a broadcast toggle the car UX limit
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra reads as 0; only limit 1 turns the limit on, and any other
                    // value turns it off.
                    int intExtra = intent.getIntExtra("limit", 0);
                    CarMonitorBase.this.applyLimitBroadcast(intExtra == 1);
                }
            }, filter);
        }
    }
}
