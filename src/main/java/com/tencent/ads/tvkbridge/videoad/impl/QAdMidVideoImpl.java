package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.v2.videoad.midroll.MidrollAd;

/** The player's side of a midroll: the midroll ad view (type 4) at a point of the video. */
public class QAdMidVideoImpl extends QAdBaseVideoImpl {

    public QAdMidVideoImpl(Context context, ViewGroup displayView, boolean isSurfaceNeeded, Listener listener) {
        super(context, displayView, isSurfaceNeeded, listener, PlayerAd.TYPE_4);
    }

    @Override
    protected VideoAdView createAdView(Context context, int adType) {
        return new MidrollAd(context, adType);
    }
}
