/*
 * Auto-collapses an expanded tip once AdTipView's posted delay ends, doing nothing if the text
 * view is not visible.
 */
package com.tencent.ads.v2.view;

import android.view.View;

class HideTextRunnable implements Runnable {

    final AdTipView adView;

    HideTextRunnable(AdTipView adView){
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.tipTextView.getVisibility() != View.VISIBLE) {
            return;
        }

        adView.collapseText();

        adView.expanded = false;
    }
}
