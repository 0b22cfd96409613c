/*
 * Declares everything a rich-media page can ask of the ad showing it. It covers queries of ticker,
 * play position, progress, user key, params and request id; playback control such as pause,
 * resume, seek and skip; view and click pings; and page events like readiness, close and removal.
 */
package com.tencent.ads.plugin;

import com.tencent.ads.data.AdTickerInfo;

/** What a rich-media (H5) ad's bridge asks of the player ad that shows it. */
public interface RichMediaAdHandler {
    void onH5StageReady();

    void cancelSplashAdCountdown();

    int getTickerTime();

    int getTickerIndex();

    void getUrlsForVids(String[] vids, String callbackId);

    String getUserKey();

    int getPlayedPosition();

    String getParams();

    String getRequestId();

    void richMediaViewPing();

    void richMediaClickPing(boolean needThirdPartyPing);

    void onRichMediaPageLoaded();

    void resume();

    void setRichmediaVideoPlaying(boolean isPlaying);

    void pause();

    void viewMore(String content);

    void openCanvasAd(String url);

    void removeRichAd();

    float getVideoPlayedProgress();

    AdTickerInfo getTickerInfo();

    boolean isFullScreen();

    void onCloseButtonClicked();

    void onH5SkipAd();

    void seekVideo(int position);

    void setObjectViewable(int index, boolean isVisible);
}
