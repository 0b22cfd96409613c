package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.v2.videoad.preroll.LinkageAdPrerollView;

/** The player's side of a preroll: the preroll ad view (type 1) before the feature. */
public class QAdPreVideoImpl extends QAdBaseVideoImpl {

    public QAdPreVideoImpl(Context context, ViewGroup displayView, boolean isSurfaceNeeded, Listener listener) {
        super(context, displayView, isSurfaceNeeded, listener, PlayerAd.TYPE_1);
    }

    @Override
    protected VideoAdView createAdView(Context context, int adType) {
        return new LinkageAdPrerollView(context, adType);
    }
}
