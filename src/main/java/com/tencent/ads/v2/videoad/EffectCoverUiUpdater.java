/*
 * Adds each loaded frame to the video view's click-effect animation at 150 ms a frame, then adds
 * the effect view under the loader's tag.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.drawable.Drawable;

import java.util.List;

/** Puts the loaded click-cover frames into the ad's animation and shows it. */
class EffectCoverUiUpdater implements Runnable {
    private static final int FRAME_MS = 150;
    final EffectClickCoverLoader loader;
    final List<Drawable> frames;

    EffectCoverUiUpdater(EffectClickCoverLoader loader, List<Drawable> frames) {
        this.loader = loader;
        this.frames = frames;
    }

    @Override
    public void run() {
        VideoAdView view = loader.videoAdView;
        // Without the animation drawable there is nothing to fill, so the frames are dropped and
        // no view is added.
        if (view.effectClickDrawable == null) {
            return;
        }
        for (Drawable frame : frames) {
            // Null frames are skipped, so the animation can end up with fewer frames than the list
            // holds.
            if (frame != null) {
                view.effectClickDrawable.addFrame(frame, FRAME_MS);
            }
        }
        view.addEffectClickView(loader.tag);
    }
}
