/*
 * A background thread that holds off building the MRAID ad view until PlayerAdView has an
 * activity, then hands the build to the main thread. It carries the container, fullscreen flag,
 * rich-ad URL and parent layout that CreateMraidAdViewTask reads. When no activity is present, it
 * waits on PlayerAdView's shared latch.
 */
package com.tencent.ads.v2;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdCoreLog;

import java.util.concurrent.CountDownLatch;

/**
 * 等到attachTo调用了,再createMraidAdView
 *
 */
class WaitForActivityThread extends Thread {
    final PlayerAdView playerAdView;
    final FrameLayout container;
    final boolean fullscreen;
    final String richAdUrl;
    final FrameLayout parentLayout;

    WaitForActivityThread(PlayerAdView playerAdView, FrameLayout container, boolean fullscreen,
            String richAdUrl, FrameLayout parentLayout) {

        this.playerAdView = playerAdView;
        this.container = container;
        this.fullscreen = fullscreen;
        this.richAdUrl = richAdUrl;
        this.parentLayout = parentLayout;
    }

    public void run() {
        if (playerAdView.activity != null && playerAdView.activity.get() != null) {
            // 已经有了activity
            AdCoreLog.d("PlayerAdView", "no need to wait attachto.");
        } else {
            // 等待attachTo调用
            try {
                // The latch is read once into a local. If it is null there is no wait, and the
                // task is posted at once, where the activity check runs again.
                CountDownLatch latch = playerAdView.countDownLatch;
                if (latch != null) {
                    AdCoreLog.d("PlayerAdView", "waiting for attachto be called, insure context = activity.");
                    latch.await();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, but execution still falls through to posting
                // the task.
                e.printStackTrace();
            }
        }
        // Android views must be created and added on the main thread, so the build is posted to
        // the main looper instead of running here.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CreateMraidAdViewTask(this));
    }
}
