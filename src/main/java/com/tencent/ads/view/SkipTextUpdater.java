/*
 * Recomputes the skip text and its highlight on the UI thread using the same priority as
 * CountDownView.initViews, then shows or hides the skip views through the owner.
 */
package com.tencent.ads.view;

import android.text.TextUtils;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AppAdConfig;

class SkipTextUpdater implements Runnable {
    final CountDownView owner;
    final boolean vip;
    final boolean useCustomText;
    final boolean countingDown;
	final boolean svip;
    final boolean visible;

    SkipTextUpdater(CountDownView player, boolean vip, boolean useCustomText, boolean countingDown, boolean svip, boolean visible) {
        owner = player;
        this.vip = vip;
        this.useCustomText = useCustomText;
        this.countingDown = countingDown;
        this.svip = svip;
        this.visible = visible;
    }

    /**
     * The countdown branch rereads the config countdown on each run, so a posted update reflects
     * the value at run time, not at posting.
     */
    public void run() {
        String str = "";
        boolean mayHighlight = false;
        if (vip) {
            if (!useCustomText) {
                str = CountDownView.MEMBER_CLOSE_AD_TEXT;
                mayHighlight = true;
            } else {
                mayHighlight = false;
                str = AdConfig.getInstance().getCloseRecommendText();
                if (TextUtils.isEmpty(str)) {
                    str = CountDownView.CLOSE_RECOMMEND_TEXT;
                }
            }
        } else if (countingDown) {
            mayHighlight = false;
            int trueViewCountDownValue = AdConfig.getInstance().getTrueViewCountDown();
            if (trueViewCountDownValue > 0) {
                str = String.format(CountDownView.COUNTDOWN_TEXT_FORMAT, new Object[]{Integer.valueOf(trueViewCountDownValue)});
            } else {
                str = CountDownView.CLOSE_AD_TEXT;
            }
        } else if (!TextUtils.isEmpty(AppAdConfig.getInstance().getSkipAdText())) {
            mayHighlight = true;
            str = AppAdConfig.getInstance().getSkipAdText();
        } else if (!TextUtils.isEmpty(AdConfig.getInstance().getSkipAdText())) {
            mayHighlight = true;
            str = AdConfig.getInstance().getSkipAdText();
        } else if (svip) {
            mayHighlight = true;
            str = CountDownView.SVIP_SKIP_TEXT;
        } else {
            str = CountDownView.SKIP_AD_TEXT;
        }
        // Writes skipView directly, so the text changes even while the skip views are hidden,
        // unlike setSkipTextIfShown.
        owner.skipView.setText(str);
        // Highlight also requires visible, though a sticky highlighted flag on the owner still
        // forces it.
        owner.updateSkipStyle(mayHighlight & visible);
        // Both calls return early when the views are already in the requested state.
        if (visible ) {
        	owner.showSkipViews();
        } else {
            owner.hideSkipViews();
        }
    }
}
