/*
 * Runs on the main thread once WaitForActivityThread posts it. It builds an MRAID ad view from the
 * thread's container, fullscreen flag and rich-ad URL, then inserts it into the parent layout,
 * reading and writing fields on the shared PlayerAdView.
 */
package com.tencent.ads.v2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.mraid.MraidAdView;

class CreateMraidAdViewTask implements Runnable {
    final WaitForActivityThread waitThread;

    CreateMraidAdViewTask(WaitForActivityThread waitThread) {
        this.waitThread = waitThread;
    }

    @Override
    public void run() {

        AdCoreLog.d("PlayerAdView", "context to createMraidAdView: " + waitThread.playerAdView.mContext);

        // The activity can still be missing here, because the waiting thread posts this task even
        // when there was no latch or its wait was interrupted; with no activity nothing is built.
        if (waitThread.playerAdView.activity == null) {
            return;
        }

        Activity activity = waitThread.playerAdView.activity.get();
        if (activity == null) {
            return;
        }

        try {
            MraidAdView mraidAdView =
                    new MraidAdView(activity, waitThread.playerAdView, waitThread.container,
                            waitThread.playerAdView.getVideoAdServieHandler(),
                            waitThread.fullscreen, false);
            mraidAdView.setInterceptEventByDefault(
                    waitThread.playerAdView.mMraidAdViewInterceptEventByDefault);
            // Stored on PlayerAdView before the URL load and the insertion, so the shared field
            // already points at this view during both.
            waitThread.playerAdView.mBaseMraidAdView = mraidAdView;

            mraidAdView.loadRichAdUrl(waitThread.richAdUrl);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            // Index 0 makes it the first child, drawn beneath the layout's other children; any
            // throwable above is logged rather than escaping onto the main thread.
            waitThread.parentLayout.addView(waitThread.playerAdView.mBaseMraidAdView, 0, fl);
        } catch (Throwable e) {
            AdCoreLog.e("PlayerAdView", e);
        }
    }
}
