/*
 * Corner ad built on IvbAdView; its only difference is a fixed 30-second delay before auto-hide.
 */
package com.tencent.ads.v2.normalad.corner;

import android.content.Context;

import com.tencent.ads.v2.normalad.ivb.IvbAdView;

public class CornerAdView extends IvbAdView implements CornerAd {

    public CornerAdView(Context context, int adType) {
        super(context, adType);
    }

    @Override
    protected int getDelayMs() {
        return 30 * 1000;
    }
}
