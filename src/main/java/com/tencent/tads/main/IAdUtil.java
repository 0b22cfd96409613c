/*
 * Declares the ad utility contract that host code calls for screen metrics, report items, pings
 * and exposure. It also covers splash, exit, banner, poster, sponsored and channel ad requests and
 * impression settings. Results come back through the nested listener and callback interfaces
 * rather than return values, except for the order and wrapper getters. Annotation types serve only
 * as holders for int or String constants, which are implicitly public static final, and three of
 * them mark parameters below.
 */
package com.tencent.tads.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public interface IAdUtil {
    /**
     * These values are what doExposure expects in its exposureType parameter, which is marked with
     * this annotation.
     */
    @interface ExposureType {
        // 原始曝光
        int EXPOSURE_TYPE_ORIGIN = 1;
        // 有效曝光
        int EXPOSURE_TYPE_VALID = 2;
    }

    @interface ExposureAdType {
        // 头部Banner广告
        String EXPOSURE_AD_TYPE_HEAD_BANNER = "1";
        // 推荐广告
        String EXPOSURE_AD_TYPE_RECOMMEND = "2";
    }

    @interface LaunchFrom {
        int UNKNOWN = -1;
        int PULL = 2;
        int ICON = 1;
    }

    /**
     * Each code names one reason the focus ad was not shown; reportFocusAdLoss takes exactly these
     * values through its annotated lossCode parameter.
     */
    @interface FocusLossCode {
        int SHOW_BIZ_DIALOG = 1;
        int CLOSE_BY_CONFIG = 2;
        int NO_AD = 3;
        int SHOW_HOT_GUIDE = 4;
        int NOT_NORMAL_MODE = 5;
        int NOT_IN_HOMEPAGE = 6;
        int SHOW_OTHER_DIALOG = 7;
        int NOT_IN_CHOICE = 8;
        int SKIP_BY_USER = 9;
    }

    int DEFAULT_STREAM_WIDTH = 640;
    int DEFAULT_STREAM_HEIGHT = 330;
    String DEFAULT_CHANNEL_ID = "stock_msg_top";

    int LOID_NEWS_FLOW = 1;
    // 流广告视频开始
    String ACTID_TYPE_STREAM_AD_VIDEO_START = "10243";
    // 流广告视频结束
    String ACTID_TYPE_STREAM_AD_VIDEO_FINISH = "10244";
    // 图片资源
    String ACTID_TYPE_STREAM_AD_IMAGE_RESOURCE = "1000064";
    // 没有可用的资源
    String ACTID_TYPE_STREAM_AD_NO_RESOURCE = "1000066";
    // 广告播放失败
    String ACTID_TYPE_STREAM_AD_PLAY_FAILED = "1000068";
    // 设备不满足要求
    String ACTID_TYPE_STREAM_AD_LOW_DEVICE_LEVEL = "1000069";
    // 广告互斥
    String ACTID_TYPE_STREAM_AD_MUTEX = "1000069";

    String ACTID_TYPE_STREAM_AD_SKIP = "1000077";

    int getSwidth();
    int getSheight();
    int dip2px(int dp);
    float getSdensity();
    boolean isWifi();
    String getMobStr();
    void addReportItem(String key, int value);
    void addReportItem(int key, int value);

    void interceptSplash();

    String getTHlsAdPass();
    void setSplashLPAnimIDs(int openSuccessAnim, int openFailedAnim, int closeSuccessAnim, int closeFailedAnim);
    ITadOrder getOrder(final String oid);
    ITadWrapper getLaunchCanvasAdWrapper();
    ITadOrder getOrderByOid(String oid);

    // 开屏广告请求回调
    interface ITadRequestListener {
        String retrieveId();
        int retrieveLoid();

        void onTadStart(ITadView tadView);
        void onTadEnd(boolean isLast);
        void onTadJump();
        boolean onTadReceived(ITadWrapper tadWrapper);

        boolean isHomeReady();
        Bitmap retrieveSplashLogo();
    }

    /**
     * Unlike requestTad, this call also takes a forceReset flag and an explicit width and height
     * for the splash area.
     */
    void requestSplash(ITadRequestListener requestListener, Context applicationContext, boolean forceReset, int width, int height);

    // 获取退出广告
    ITadWrapper getExitAdWrapper();
    void preloadExitAd();

    void requestTad(ITadRequestListener requestListener, Context context);

    /**
     * This single callback is shared by all five banner, poster and sponsored request methods, so
     * every result arrives as an IAdLoader.
     */
    interface OnAdRefreshListener {
        void onAdResponse(IAdLoader adLoader);
    }

    void requestDetailBannerAd(String vid, String channelID, OnAdRefreshListener onAdRefreshListener);

    void requestBannerAd(String channelID, OnAdRefreshListener onAdRefreshListener);

    void requestPosterAd(String vid, String channelID, OnAdRefreshListener onAdRefreshListener);

    void requestOuterPosterAd(String vid, String channelID, OnAdRefreshListener onAdRefreshListener);

    void requestSponsoredAd(String vid, String channelID, OnAdRefreshListener onAdRefreshListener);

    /**
     * Both methods take a plain Object, so any type a caller passes compiles, and nothing here
     * pairs a setChannel call with its releaseChannel.
     */
    void setChannel(Object o);
    void releaseChannel(Object o);

    void addChannelAd(IChannelAdLoader adLoader);

    void getChannelAd(IChannelAdLoader adLoader);

    boolean isOptimalOrder();

    ITadHeadBannerOrder parseHeadBannerOrder(String str);

    void reportSplashAdExposure();

    void reportFocusAdExposure();

    void reportFocusAdStart();

    void reportFocusAdLoss(@FocusLossCode int lossCode);

    void startTadManager();

    void stopADService();

    void startADActivity(Context context, ITadOrder order);

    void updateQQ(String qq, String nickName);

    void doChannelExposure(ITadOrder order);

    void doClickPing(String url);

    void doExposurePing(String url);

    void doMindPing(String url, String body);

    void changeAppStatus(Context context);

    void setHasOneshot(boolean running);

    void doExposure(@ExposureType int exposureType, Map<String, String> helper);

    void updateChannelAd(ArrayList<String> channelIDList);

    /**
     * Both video lookups report through this callback. Failure arrives with no argument, so a
     * caller cannot tell why a lookup failed.
     */
    interface VideoUrlCallback {
        void onSuccess(IAdVideoItem adVideoItem);

        void onFailed();
    }

    /**
     * Only this lookup takes an IVMindParamFetcher; getVideoItemByVid resolves by vid alone.
     */
    void getVideoUrlByVid(String vid, IVMindParamFetcher vmindParamFetcher, VideoUrlCallback videoUrlCallback);

    void getVideoItemByVid(String vid, VideoUrlCallback videoUrlCallback);

    void setCurChannelId(String channelID);

    void updateActivity(Activity curActivity);

    int getImpressionCount();

    int getImpressionUnit();

    int getImpressionRatio();

    long getRequestSplashTimeout();

    void addImpressionItem(View searchView, View windowsView, Object houseView, int index);
}
