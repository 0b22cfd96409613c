/*
 * Loads four effect-click cover images from assets, scaled to the screen height, and hands them in
 * order to the UI thread.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;

import java.util.ArrayList;

class EffectClickCoverLoader implements Runnable {
    final String tag;
    final VideoAdView videoAdView;

    EffectClickCoverLoader(VideoAdView videoAdView, String tag) {
        this.videoAdView = videoAdView;
        this.tag = tag;
    }

    @Override
    public void run() {
        ArrayList arrayList = new ArrayList(4);
        // Scale is screen height over 1080; for example, 720 gives about 0.667 and 2160 gives 2.0.
        float f = (1.0f * ((float) AdCoreUtils.sHeight)) / 1080.0f;
        arrayList.add(AdCoreUtils.drawableFromAssets("images/effect_click_cover_1.png", f, false));
        arrayList.add(AdCoreUtils.drawableFromAssets("images/effect_click_cover_2.png", f, false));
        arrayList.add(AdCoreUtils.drawableFromAssets("images/effect_click_cover_3.png", f, false));
        arrayList.add(AdCoreUtils.drawableFromAssets("images/effect_click_cover_4.png", f, false));
        // The list keeps file order 1 to 4 when handed to EffectCoverUiUpdater.
        AdTaskMgr.runOnUIThread(new EffectCoverUiUpdater(this, arrayList));
    }
}
