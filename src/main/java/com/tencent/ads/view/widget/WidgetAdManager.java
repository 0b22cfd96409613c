package com.tencent.ads.view.widget;

/**
 * The widget ads of the SDK's later versions. This version's ad server has no widget ad type, so
 * a preload has nothing to fetch.
 */
public class WidgetAdManager {

    private static final WidgetAdManager INSTANCE = new WidgetAdManager();

    public static WidgetAdManager getInstance() {
        return INSTANCE;
    }

    public void preloadAd(boolean force) {
    }
}
