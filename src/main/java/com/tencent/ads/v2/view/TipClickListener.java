/*
 * Click handler that AdTipView installs in place of the user's listener. Expandable tips toggle
 * between expanded and collapsed and cancel the pending auto-collapse. Other tips pass the click
 * to userClickListener if one is set. Each click is wrapped in the event collector's before and
 * after calls.
 */
package com.tencent.ads.v2.view;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class TipClickListener implements View.OnClickListener {

    final AdTipView adView;

    TipClickListener(AdTipView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (this.adView.expandable) {
            this.adView.tipTextView.removeCallbacks(this.adView.hideRunnable);
            if (this.adView.expanded) {
                this.adView.collapseText();
                this.adView.expanded = false;
            } else {
                this.adView.expandText();
                this.adView.expanded = true;
            }
        } else {
            if (this.adView.userClickListener != null) {
                this.adView.userClickListener.onClick(v);
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
