package com.tencent.ads.service;

import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.service.AdCoreService;
import com.tencent.adcore.strategy.AdStrategyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The video-ad SDK's remote settings: each value comes from the ad config
 * ("/root/controller/*", "/root/server/*") and falls back to its default; every server URL sits
 * on the ad server the client domain names (AdCoreService.getAppServer()).
 */
public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    private final ConfigService configService = AdCoreService.getInstance().getConfigService();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    private String server(String key, String path) {
        return configService.getString("/root/server/" + key, AdCoreService.getAppServer() + path);
    }

    /** Where the video-ad (lview) request goes. */
    public String getAdServerUrl() {
        return server("lviewUrl", "/lview");
    }

    /** The video-info CGI that gives ad videos' play addresses. */
    public String getVideoInfoUrl() {
        return server("videoInfoUrl", "/advinfo");
    }

    /** Where link reports go unless the remote config names another address. */
    public static String getDefaultLinkReportUrl() {
        return INSTANCE.server("linkReportUrl", "/linkreport");
    }

    public String getMonitorUrl() {
        return server("monitorUrl", "/monitor");
    }

    public String getErrorPingUrl() {
        return server("errorPingUrl", "/errorping?busi=ad");
    }

    public String getStepPingUrl() {
        return server("stepPingUrl", "/stepping");
    }

    public String getInstantPingUrl() {
        return server("instantPingUrl", "/instantping");
    }

    public String getMindPingUrl() {
        return server("mindPingUrl", "/mindping");
    }

    public String getExceptionReportUrl() {
        return server("exceptionUrl", "/exception");
    }

    /** The ad videos' domain, which the generated HLS playlist address sits on. */
    public static String videoDomain = ".media.example";

    public boolean isAutoGenerateHls() {
        return configService.getBoolean("/root/controller/autoGenerateHls", false);
    }

    public boolean isVideoCacheEnabled() {
        return configService.getBoolean("/root/controller/videoCache", true);
    }

    /** How many ad videos the cache keeps. */
    public int getVideoCacheMaxSize() {
        return configService.getInt("/root/controller/videoCacheMaxCount", 20);
    }

    /** Days an ad video stays in the cache. */
    public int getVideoCacheMaxAge() {
        return configService.getInt("/root/controller/videoCacheExpireDays", 7);
    }

    public boolean isAdSelectorEnabled() {
        return configService.getBoolean("/root/controller/adSelector", false);
    }

    /** Seconds after an ad during which the same video continues without a new one. */
    public int getContinuePlayDuration() {
        return configService.getInt("/root/controller/continuePlayDuration", 30);
    }

    public int getLiveContinuePlayDuration() {
        return configService.getInt("/root/controller/liveContinuePlayDuration", 30);
    }

    /** Where the SDK's remote config comes from. */
    public String getConfigServerUrl() {
        return server("configUrl", "/config");
    }

    public String getReportServerUrl() {
        return server("reportUrl", "/report");
    }

    /** Loads the remote config; this SDK's config is read through the config service as it changes. */
    public void init() {
        refreshConfig(false, false);
    }

    public void loadDynamicConfig() {
        refreshConfig(false, false);
    }

    public void refreshConfig(boolean checkDownload, boolean delay) {
        AdCoreService.getInstance().updateConfig(checkDownload, delay);
    }

    /** Silver mode switches the ad types off (the strategy switch reads it). */
    public void setSilverMode(boolean silver, boolean persist) {
        configService.update(java.util.Collections.singletonMap("/root/controller/silver", String.valueOf(silver)));
    }

    /** How ad videos are delivered: 3 as an HLS playlist, else as MP4 files. */
    public int getAdaptor() {
        int adaptor = AdStrategyManager.getInstance().getAdaptor();
        return adaptor > 0 ? adaptor : configService.getInt("/root/controller/adaptor", 1);
    }

    public boolean isEnableViewStateCheck() {
        return configService.getBoolean("/root/controller/viewStateCheck", true);
    }

    public boolean isUseLandingActivity() {
        return configService.getBoolean("/root/controller/landingActivity", true);
    }

    /** Seconds before a true-view ad may be skipped; 0 shows the skip at once. */
    public int getTrueViewCountDown() {
        return configService.getInt("/root/controller/trueViewCountDown", 0);
    }

    /** Texts the countdown view shows; empty leaves its own. */
    public String getSkipAdText() {
        return configService.getString("/root/controller/skipAdText", "");
    }

    public String getWarnerTipText() {
        return configService.getString("/root/controller/warnerTipText", "");
    }

    public String getCloseRecommendText() {
        return configService.getString("/root/controller/closeRecommendText", "");
    }

    private volatile long lastAdPlayTime;
    private volatile long lastLoopPreAdTime;

    /** A video ad played to its end: the frequency control counts from now. */
    public void onAdPlayFinished() {
        lastAdPlayTime = System.currentTimeMillis();
    }

    /** A looping (carousel) preroll played to its end. */
    public void onCarouselAdFinished() {
        lastLoopPreAdTime = System.currentTimeMillis();
    }

    public long getLastAdPlayTime() {
        return lastAdPlayTime;
    }

    public long getLastLoopPreAdTime() {
        return lastLoopPreAdTime;
    }

    /** Least seconds between two prerolls; 0 is no limit. */
    public int getAdFrequencyInterval() {
        return configService.getInt("/root/controller/adFrequencyInterval", 0);
    }

    public int getLoopPreAdInterval() {
        return configService.getInt("/root/controller/loopPreAdInterval", 0);
    }

    public boolean isAdServiceEnabled() {
        return configService.getBoolean("/root/controller/adService", true);
    }

    public boolean isPreRollCheckSkipped() {
        return configService.getBoolean("/root/controller/skipPreRollCheck", false);
    }

    /** Whether ads are requested off Wi-Fi. */
    public boolean isWifiAllowed() {
        return configService.getBoolean("/root/controller/nonWifiAd", true);
    }

    public boolean isAdAllowedWithoutNetwork() {
        return configService.getBoolean("/root/controller/adWithoutNetwork", false);
    }

    public boolean isCellularOfflineAdEnabled() {
        return configService.getBoolean("/root/controller/cellularOfflineAd", false);
    }

    public boolean isWhyMeVideoAdEnabled() {
        return configService.getBoolean("/root/controller/whyMeVideoAd", true);
    }

    public boolean isAnchorAdEnabled() {
        return configService.getBoolean("/root/controller/anchorAd", false);
    }

    public boolean isMidrollJoinAnchorEnabled() {
        return configService.getBoolean("/root/controller/midrollJoinAnchor", false);
    }

    /** Seconds an in-feed preroll must play before it counts as played. */
    public int getMaxRichMediaCacheCount() {
        return configService.getInt("/root/controller/maxRichMediaCacheCount", 5);
    }

    public int getRichMediaIndexCheckTimeout() {
        return configService.getInt("/root/controller/richMediaIndexCheckTimeout", 3);
    }

    public boolean isMobileNetworkDownloadEnabled() {
        return configService.getBoolean("/root/controller/mobileNetworkDownload", false);
    }

    public int getInFeedsPlayTime() {
        return configService.getInt("/root/controller/inFeedsPlayTime", 5);
    }

    public boolean isTrueViewEnabled() {
        return configService.getBoolean("/root/controller/trueView", true);
    }

    /** Second of a true-view ad from which it may be skipped. */
    public int getTrueViewSkipPos() {
        return configService.getInt("/root/controller/trueViewSkipPos", 5);
    }

    /** A true-view ad shorter than this many seconds is a short one. */
    public int getShortTrueViewThreshold() {
        return configService.getInt("/root/controller/shortTrueViewThreshold", 15);
    }

    public int getSkipAdThreshold() {
        return configService.getInt("/root/controller/skipAdThreshold", 0);
    }

    public boolean isSkipAdFilter() {
        return configService.getBoolean("/root/controller/skipAdFilter", false);
    }

    public boolean isFullScreenClickEnabled() {
        return configService.getBoolean("/root/controller/fullScreenClick", false);
    }

    public boolean isConfigFlagN() {
        return configService.getBoolean("/root/controller/flagN", false);
    }

    public boolean isConfigFlagO() {
        return configService.getBoolean("/root/controller/flagO", false);
    }

    public boolean isShowAdDetail() {
        return configService.getBoolean("/root/controller/adDetail", true);
    }

    /** Seconds into an ad when its detail button shows. */
    public int getAdDetailShowTime() {
        return configService.getInt("/root/controller/adDetailShowTime", 5);
    }

    public String getConfigVersion() {
        return configService.getString("/root/version", "0");
    }

    public int getMonitorSampleRate() {
        return configService.getInt("/root/controller/monitorSampleRate", 0);
    }

    public boolean isMmaEnabled() {
        return configService.getBoolean("/root/controller/useMma", true);
    }

    public String getMmaConfig() {
        return configService.getString("/root/controller/mmaConfig", "");
    }

    public int getCrashAdFreeIntervalSeconds() {
        return configService.getInt("/root/controller/crashAdFreeInterval", 300);
    }

    public int getServerExpireSeconds() {
        return configService.getInt("/root/controller/serverExpire", 0);
    }

    public int getSelfDefineExpireSeconds() {
        return configService.getInt("/root/controller/selfDefineExpire", 0);
    }

    /** Ad types (as their names in the response) whose ticker is off, comma-separated. */
    public Set<String> getTickerKeys() {
        String keys = configService.getString("/root/controller/tickerOff", "");
        Set<String> set = new HashSet<>(Arrays.asList(keys.split(",")));
        set.remove("");
        return set;
    }

    public boolean isTickerEnabled(String adType) {
        return configService.getBoolean("/root/controller/ticker/" + adType, false);
    }

    public int getTickerFrequency(String adType) {
        return configService.getInt("/root/controller/tickerFrequency/" + adType, 60);
    }

    public int getTickerShowTime(String adType) {
        return configService.getInt("/root/controller/tickerShowTime/" + adType, 5);
    }

    /** How long (ms) before its time a ticker ad of the type may show. */
    public int getStartOffset(String adType) {
        return configService.getInt("/root/controller/tickerStartOffset/" + adType, 0);
    }

    /** How long (ms) after its time a ticker ad of the type may still show. */
    public int getEndOffset(String adType) {
        return configService.getInt("/root/controller/tickerEndOffset/" + adType, 0);
    }

    /** Ad types (server names, comma-separated) loaded through the JCE request. */
    public String getLoadByJceAdTypes() {
        return configService.getString("/root/controller/loadByJceAdTypes", "");
    }

    /** Seconds of feed video played before the next in-feed ad. */
    public int getFeedsAdInterval() {
        return configService.getInt("/root/controller/feedsAdInterval", 300);
    }

    /** How many feed videos play before the first in-feed ad. */
    public int getFeedsNoAdCount() {
        return configService.getInt("/root/controller/feedsNoAdCount", 2);
    }
}
