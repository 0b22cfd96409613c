/*
 * Holds app-supplied ad settings in a lazily created singleton. Numeric settings start at NOT_SET
 * and most boolean flags start as true. UI toggles, limits and several flags live only in this
 * object. Channel, landing-page way, assets path, Google flag, log flag and mma flag are passed to
 * AdCoreConfig and read back from it, and chid and domain go to AdCoreSetting.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.tads.service.SplashConfig;

import java.util.List;

/**
 * 应用App配置
 */
public class AppAdConfig {

    private static final String TAG = "AppAdConfig";

    /**
     * Marks a value the app left unset; every numeric field below starts with it, and AdService
     * compares against it to skip a limit or fall back to the remote timeout.
     */
    public static final int NOT_SET = -99;

    /**
     * Values for setOpenLandingPageWay. They are stored in AdCoreConfig, not in this class.
     */
    public static final int WEBVIEW = 1;
    public static final int BROWSER = 0;
    private static AppAdConfig mAppConfig;
    private int mMaxAdFrequencyPerDay = NOT_SET;
    private int mMinAdInterval = NOT_SET;
    private int mMaxSameAdInterval = NOT_SET;
    private int mSkipAdThreshold = NOT_SET;
    private String mSkipAdText = "";
    private boolean mIsShowAdDetailButton = true;
    private int mAdDetailShowTime = NOT_SET;
    private int mMaxAdAmount = NOT_SET;
    private int mMinVideoDurationForAd = NOT_SET;
    private int mAdRequestTimeout = NOT_SET;
    private boolean mSupportFullscreenClick = true;
    // 缓存文件播放是否走广告拉取流程，默认为true，表示走ad_service。
    private boolean mEnableAdForCacheVideo = true;
    private boolean mShouldWarnerHaveAd = true;
    /**
     * 是否请求测试广告
     */
    private boolean mIsTestMode = false;
    /**
     * 是否使用jce方式加载广告，默认为true。
     */
    private boolean mIsLoadByJce = true;
    /**
     * setAdServiceHandler keeps this copy and also hands the handler to AdCoreConfig;
     * getAdServiceHandler returns this copy.
     */
    private AdServiceHandler mAdServiceHandler;

    /**
     * When non-null, getAppChannel reads the channel from this getter instead of from
     * AdCoreConfig.
     */
    private ChannelGetter mAsyncConfigGetter;

    /**
     * 播放器UI top栏 返回按钮的显隐
     */
    private boolean isShowReturn = true;

    /**
     * 播放器底部 倒计时的 显隐
     */
    private boolean isShowCountDown = true;

    /**
     * 播放器底部 快进按钮的 显隐
     */
    private boolean isShowSkip = true;

    /**
     * 播放器中间音量按钮的 显隐
     */
    private boolean isShowVolume = true;

    /**
     * 播放器底部 广告详情按钮的 显隐
     */
    private boolean isShowDetail = true;

    /**
     * 播放器右侧 横/竖屏 切换按钮的 显隐
     */
    private boolean isShowFullScrn = true;

    /**
     * Created on first call under the class lock, so concurrent first callers share one instance.
     */
    public synchronized static AppAdConfig getInstance() {
        if (mAppConfig == null) {
            mAppConfig = new AppAdConfig();
        }
        return mAppConfig;
    }

    public int getMaxAdFrequencyPerDay() {
        return mMaxAdFrequencyPerDay;
    }

    public void setMaxAdFrequencyPerDay(int mMaxAdFrequencyPerDay) {
        this.mMaxAdFrequencyPerDay = mMaxAdFrequencyPerDay;
    }

    public int getMinAdInterval() {
        return mMinAdInterval;
    }

    public void setMinAdInterval(int mMinAdInterval) {
        this.mMinAdInterval = mMinAdInterval;
    }

    public int getMaxSameAdInterval() {
        return mMaxSameAdInterval;
    }

    public void setMaxSameAdInterval(int mMaxSameAdInterval) {
        this.mMaxSameAdInterval = mMaxSameAdInterval;
    }

    public int getSkipAdThreshold() {
        return mSkipAdThreshold;
    }

    public void setSkipAdThreshold(int mSkipAdThreshold) {
        this.mSkipAdThreshold = mSkipAdThreshold;
    }

    public String getSkipAdText() {
        return mSkipAdText;
    }

    /**
     * 广告快进文字提示，为空时不修改。
     */
    public void setSkipAdText(String skipAdText) {
        // Null or empty text keeps the previous value, so the default "" stays until a non-empty
        // text is given.
        if (!TextUtils.isEmpty(skipAdText)) {
            this.mSkipAdText = skipAdText;
        }
    }

    public boolean isShowAdDetailButton() {
        return mIsShowAdDetailButton;
    }

    public void setIsShowAdDetailButton(boolean isShowAdDetailButton) {
        this.mIsShowAdDetailButton = isShowAdDetailButton;
    }

    public int getAdDetailShowTime() {
        return mAdDetailShowTime;
    }

    public void setAdDetailShowTime(int adDetailShowTime) {
        this.mAdDetailShowTime = adDetailShowTime;
    }

    public int getMaxAdAmount() {
        return mMaxAdAmount;
    }

    public void setMaxAdAmount(int maxAdAmount) {
        this.mMaxAdAmount = maxAdAmount;
    }

    public int getMinVideoDurationForAd() {
        return mMinVideoDurationForAd;
    }

    public void setMinVideoDurationForAd(int minVideoDurationForAd) {
        this.mMinVideoDurationForAd = minVideoDurationForAd;
    }

    public int getAdRequestTimeout() {
        return mAdRequestTimeout;
    }

    public void setAdRequestTimeout(int adRequestTimeout) {
        this.mAdRequestTimeout = adRequestTimeout;
    }

    public void setUseFullScreenClick(boolean isUseFullScreenClick) {
    }

    public boolean isSupportFullscreenClick() {
        return mSupportFullscreenClick;
    }

    public void setSupportFullscreenClick(boolean isFullScreenClick) {
        this.mSupportFullscreenClick = isFullScreenClick;
    }

    // 落地页打开方式，WEBVIEW或BROWSER
    public int getOpenLandingPageWay() {
        return AdCoreConfig.getInstance().getOpenLandingPageWay();
    }

    // 更新App渠道号
    public void setAppChannel(String channel) {
        AdCoreConfig.getInstance().setChannel(channel);
    }

    /**
     * A channel set through setAppChannel is returned only while no ChannelGetter is installed.
     * Once a non-null getter is set, its value is used on every call.
     */
    public String getAppChannel() {
        if (mAsyncConfigGetter != null) {
            return mAsyncConfigGetter.getChannel();
        } else {
            return AdCoreConfig.getInstance().getChannel();
        }

    }

    public void setOpenLandingPageWay(int openLandingPageWay) {
        AdCoreConfig.getInstance().setOpenLandingPageWay(openLandingPageWay);
    }

    public void setAdServiceHandler(AdServiceHandler handler) {
        this.mAdServiceHandler = handler;
        AdCoreConfig.getInstance().setAdServiceHandler(handler);
    }

    public AdServiceHandler getAdServiceHandler() {
        return mAdServiceHandler;
    }

    public void setInterceptList(List<String> interceptList, boolean isRefresh) {
        AdSettingsManager.getInstance().setBlockedList(interceptList, isRefresh);
    }

    public void setAssetsPath(String path) {
        AdCoreConfig.getInstance().setAssetsPath(path);
    }

    public String getAssetsPath() {
        return AdCoreConfig.getInstance().getAssetsPath();
    }

    public boolean isEnableAdForCacheVideo() {
        return mEnableAdForCacheVideo;
    }

    public void setEnableAdForCacheVideo(boolean enableAdForCacheVideo) {
        this.mEnableAdForCacheVideo = enableAdForCacheVideo;
    }

    public boolean shouldWarnerHaveAd() {
        return mShouldWarnerHaveAd;
    }

    public void setEnableWarnerHaveAd(boolean adForWarner) {
        this.mShouldWarnerHaveAd = adForWarner;
    }

    /**
     * 是否为Google版本。
     */
    public void setIsForGoogle(boolean isForGoogle) {
        AdCoreConfig.getInstance().setIsForGoogle(isForGoogle);
    }

    public boolean isForGoogle() {
        return AdCoreConfig.getInstance().isForGoogle();
    }

    public void setTestMode(boolean isTestMode) {
        this.mIsTestMode = isTestMode;
    }

    public boolean isTestMode() {
        return mIsTestMode;
    }

    public boolean isLoadByJce() {
        return mIsLoadByJce;
    }

    public void setLoadByJce(boolean isLoadByJce) {
        this.mIsLoadByJce = isLoadByJce;
    }

    public void setShowAdLog(boolean isShowAdLog) {
        AdCoreConfig.getInstance().setShowAdLog(isShowAdLog);
    }

    public boolean isShowAdLog() {
        return AdCoreConfig.getInstance().isShowAdLog();
    }

    /**
     * Read from SplashConfig and logged on each call; nothing is cached here.
     */
    public long getStandbyPreTime() {
        long standbyPreTime = SplashConfig.getInstance().getStandbyPreTime();
        AdCoreLog.d(TAG, "getStandbyPreTime:" + standbyPreTime);
        return standbyPreTime;
    }

    /**
     * Lets the app supply the channel at read time rather than setting it in advance.
     */
    public interface ChannelGetter {
        String getChannel();
    }

    /**
     * 合作方传入 自身应用渠道号 的方法
     */
    public void setChid(String channel) {
        // Initializes AdCoreSetting with the channel, which is separate from setAppChannel, which
        // writes AdCoreConfig.
        AdCoreSetting.initAdSetting(channel);
        AdCoreLog.d("set chid: " + channel);
    }

    /**
     * 切换广告请求服务器地址。
     */
    public void setDomain(String domain) {
        // Overwrites the static AdCoreSetting.CLIENT_DOMAIN field directly.
        AdCoreSetting.CLIENT_DOMAIN = domain;
        AdCoreLog.d("set domain: " + domain);
    }

    /**
     * 是否使用mma
     */
    public void setUseMma(boolean mma_enabled) {
        AdCoreConfig.getInstance().setUseMma(mma_enabled);
    }

    public boolean isUseMma() {
        return AdCoreConfig.getInstance().isUseMma();
    }

    /**
     * 播放器UI top栏 返回按钮的显隐
     */
    public boolean isShowReturn() {
        return isShowReturn;
    }

    /**
     * 播放器底部 倒计时的 显隐
     */
    public boolean isShowCountDown() {
        return isShowCountDown;
    }

    /**
     * 播放器底部 快进按钮的 显隐
     */
    public boolean isShowSkip() {
        return isShowSkip;
    }

    /**
     * 播放器中间音量按钮的 显隐
     */
    public boolean isShowVolume() {
        return isShowVolume;
    }

    /**
     * 播放器底部 广告详情按钮的 显隐
     */
    public boolean isShowDetail() {
        return isShowDetail;
    }

    /**
     * 播放器右侧 横/竖屏 切换按钮的 显隐
     */
    public boolean isShowFullScrn() {
        return isShowFullScrn;
    }

    /**
     * 设置广告UI
     */
    public void setAppUI(boolean isShowReturn, boolean isShowCountDown, boolean isShowSkip, boolean isShowVolume,
                         boolean isShowDetail, boolean isShowFullScrn) {
        // All six toggles are replaced together and there are no per-button setters, so callers
        // must pass the current value for any button they do not mean to change.
        this.isShowReturn = isShowReturn;
        this.isShowCountDown = isShowCountDown;
        this.isShowSkip = isShowSkip;
        this.isShowVolume = isShowVolume;
        this.isShowDetail = isShowDetail;
        this.isShowFullScrn = isShowFullScrn;
    }

    /**
     * Passing null makes getAppChannel read from AdCoreConfig again.
     */
    public void setAsyncConfigGetter(ChannelGetter getter) {
        mAsyncConfigGetter = getter;
    }
}
