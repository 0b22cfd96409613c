package com.tencent.ads.v2.anchorad;

import com.tencent.ads.data.AdTickerInfo;

/** What the anchor ads of a video wait on: whether its preroll is loading, and its current ticker. */
public class AnchorAdHelper {

    private static volatile boolean prerollLoading;
    private static volatile AdTickerInfo tickerInfo;

    public static void setPrerollLoading(boolean loading) {
        prerollLoading = loading;
    }

    public static void updateTickerInfo(AdTickerInfo info) {
        tickerInfo = info;
    }
}
