/*
 * Facade that loads one advertisement and routes all later player and lifecycle calls to whichever
 * implementation loaded it. loadAd() may hop to a worker thread, then loadAdImpl() applies the
 * toggles and asks createNewAdView() for a PlayerAd. The configured, comma-separated ad-type list
 * decides whether one is created. Otherwise it falls back to AdViewOld. Listeners, the service
 * handler and the player factory stored by the setters are copied into the chosen view before its
 * loadAd runs. Every forwarding method returns early or returns a neutral value until
 * isAdViewInited is set, then branches on useNewAdView.
 */
package com.tencent.ads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdSettingsManager;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseFrameImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseVideoImpl;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.PlayerAdFactory;
import com.tencent.ads.v2.normalad.barrage.BarrageAd;
import com.tencent.ads.v2.normalad.pause.PauseAd;
import com.tencent.ads.v2.videoad.VideoAd;
import com.tencent.ads.view.wd.BarrageListener;
import com.tencent.tads.main.AdToggle;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AdView extends BaseAdView {

    private final static String TAG = AdView.class.getSimpleName();

    /**
     * Standalone code with a negative value, separate from the TYPE_ sequence that runs from 1 to
     * 18.
     */
    public static final int TYPE_PAUSE_BLUR = -1;

    /**
     * loading广告
     */
    public static final int TYPE_LOADING = 1;
    /**
     * 暂停广告
     */
    public static final int TYPE_PAUSE = 2;
    /**
     * 贴片广告
     */
    public static final int TYPE_POSTROLL = 3;
    /**
     * 中插广告
     */
    public static final int TYPE_MIDROLL = 4;
    /**
     * 视频前多个广告
     */
    public static final int TYPE_IVB = 5;
    /**
     * 角标广告
     */
    public static final int TYPE_CORNER_SIGN = 6;
    /**
     * 弹幕广告
     */
    public static final int TYPE_BARRAGE = 7;
    /**
     * 竞拍广告
     */
    public static final int TYPE_CLICK_BUY = 8;
    /**
     * 超级角标广告
     */
    public static final int TYPE_SUPER_CORNER = 9;
    /**
     * 视频加载广告
     */
    public static final int TYPE_VIDEO_LOADING = 10;
    /**
     * 进度条广告（贴片标识广告）
     */
    public static final int TYPE_PROGRESS_BAR = 11;


    /** 清晰度广告 */
    public static final int TYPE_DIFINITION = 12;

    /** 儿童模式广告 */
    public static final int TYPE_CHILDREN_ALARM = 13;

    /** 条码广告 */
    public static final int TYPE_BARCODE = 14;

    /** 锚点广告 */
    public static final int TYPE_ANCHOR = 15;

    /** 全屏广告 */
    public static final int TYPE_WHOLE = 16;

    /**
     * CMIDROLL插片广告
     */
    public static final int TYPE_CMIDROLL = 17;

    /** 直播超级角标 */
    public static final int TYPE_LIVE_SUPER_CORNER = 18;

    /**
     * App进入Pause
     */
    public static final int APP_BACKGROUND = 1;
    /**
     * App进入Resume
     */
    public static final int APP_FOREGROUND = 2;
    /**
     * 播放器准备
     */
    public static final int PLAYER_LOADING = 1;
    /**
     * 播放器开始播放
     */
    public static final int PLAYER_START = 2;
    /**
     * 播放器暂停
     */
    public static final int PLAYER_PAUSE = 3;
    /**
     * 播放器恢复播放
     */
    public static final int PLAYER_RESUME = 4;
    /**
     * 播放器停止播放
     */
    public static final int PLAYER_STOP = 5;
    /**
     * 播放器seek到位置
     */
    public static final int PLAYER_SEEK = 6;
    /**
     * 播放器窗口大小改变
     */
    public static final int PLAYER_SIZE_CHANGE = 7;
    /**
     * 播放器中插开始
     */
    public static final int PLAYER_MIDAD_START = 8;
    /**
     * 播放器中插停止
     */
    public static final int PLAYER_MIDAD_STOP = 9;

    /**
     * 播放器原始比例控制窗口
     */
    public static final int PLAYER_VIEW_ORIGINAL_RATIO = 10;

    /**
     * 播放器拉伸充满屏幕控制窗口
     */
    public static final int PLAYER_VIEW_STRETCH_FULLSCREEN = 11;

    /**
     * Skip reasons in this facade's own vocabulary. covertSkipCauseNew and covertSkipCauseOld
     * translate them into the matching enum of the new or old implementation.
     */
    public enum SkipCause {
        USER_SKIP,
        USER_RETURN,
        REQUEST_TIMEOUT,
        APP_CLOSE,
        PLAY_FAILED,
        PLAY_STUCK,
        FORCE_SKIP,
        OTHER_REASON;

        /**
         * Extra detail carried with a cause; both converters copy it only for PLAY_FAILED. Because
         * enum constants are single shared instances, a value set here is seen by every later use
         * of the same constant.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Holds the caller's original context weakly, which may be an Activity. The superclass
     * receives the application context instead.
     */
    private WeakReference<Context> context;

    // 新播放器的广告View
    private PlayerAd adViewNew;

    // 旧播放器的广告View
    private AdViewOld adViewOld;

    // AdListener
    private AdListener adListener;

    // AdServiceHandler
    private AdServiceHandler adServiceHandler;

    // BarrageListener
    private BarrageListener adBarrageListener;

    // 是否使用新的AdView
    private boolean useNewAdView;

    // adView是否初始化
    private boolean isAdViewInited;

    // 使用新AdView的广告类型，逗号分隔，来自配置
    private String adTypesUseNewAdView;

    /**
     * Passed to whichever ad view loadAdImpl creates, but only when it is non-null at load time.
     * Setting it afterwards does not reach an already loaded view.
     */
    protected AdVideoPlayerFactory adVideoPlayerFactory;

    public AdView(Context context) {
        // An Activity is swapped for its application context before reaching the superclass; the
        // original is kept only in the weak reference.
        super(context instanceof Activity ? ((Activity) context).getApplicationContext() : context);
        this.context = new WeakReference<Context>(context);

        // 获取线控配置
        adTypesUseNewAdView = AdConfig.getInstance().getAdTypesUseNewAdView();
    }

    /**
     * Returns false only for the IVB, corner-sign, click-buy and barcode types when their toggle
     * is off. Every other type passes.
     */
    private boolean canLoadByConfig(int adType) {
        if (adType == TYPE_IVB && !AdToggle.getInstance().isIvbAdEnable()) {
            return false;
        }
        if (adType == TYPE_CORNER_SIGN && !AdToggle.getInstance().isCornerSignAdEnable()) {
            return false;
        }
        if (adType == TYPE_CLICK_BUY && !AdToggle.getInstance().isClickBuyEnable()) {
            return false;
        }
        if (adType == TYPE_BARCODE && !AdToggle.getInstance().isBarcodeAdEnable()) {
            return false;
        }
        return true;
    }


    /**
     * Maps by name to VideoAd.SkipCause. A null argument makes the switch throw
     * NullPointerException, and for PLAY_FAILED the type value is carried over as well.
     */
    public static VideoAd.SkipCause covertSkipCauseNew(SkipCause skipCause) {
        VideoAd.SkipCause cause = null;
        switch (skipCause) {
            case USER_SKIP:
                cause = VideoAd.SkipCause.USER_SKIP;
                break;
            case USER_RETURN:
                cause = VideoAd.SkipCause.USER_RETURN;
                break;
            case REQUEST_TIMEOUT:
                cause = VideoAd.SkipCause.REQUEST_TIMEOUT;
                break;
            case APP_CLOSE:
                cause = VideoAd.SkipCause.APP_CLOSE;
                break;
            case PLAY_FAILED:
                cause = VideoAd.SkipCause.PLAY_FAILED;
                cause.setType(skipCause.getType());
                break;
            case PLAY_STUCK:
                cause = VideoAd.SkipCause.PLAY_STUCK;
                break;
            case FORCE_SKIP:
                cause = VideoAd.SkipCause.FORCE_SKIP;
                break;
            case OTHER_REASON:
                cause = VideoAd.SkipCause.OTHER_REASON;
                break;

        }
        return cause;
    }

    /**
     * Mirror of covertSkipCauseNew for AdViewOld.SkipCause, with the same PLAY_FAILED type copy.
     */
    public static AdViewOld.SkipCause covertSkipCauseOld(SkipCause skipCause) {
        AdViewOld.SkipCause cause = null;
        switch (skipCause) {
            case USER_SKIP:
                cause = AdViewOld.SkipCause.USER_SKIP;
                break;
            case USER_RETURN:
                cause = AdViewOld.SkipCause.USER_RETURN;
                break;
            case REQUEST_TIMEOUT:
                cause = AdViewOld.SkipCause.REQUEST_TIMEOUT;
                break;
            case APP_CLOSE:
                cause = AdViewOld.SkipCause.APP_CLOSE;
                break;
            case PLAY_FAILED:
                cause = AdViewOld.SkipCause.PLAY_FAILED;
                cause.setType(skipCause.getType());
                break;
            case PLAY_STUCK:
                cause = AdViewOld.SkipCause.PLAY_STUCK;
                break;
            case FORCE_SKIP:
                cause = AdViewOld.SkipCause.FORCE_SKIP;
                break;
            case OTHER_REASON:
                cause = AdViewOld.SkipCause.OTHER_REASON;
                break;
        }
        return cause;
    }

    /**
     * 判断广告类型是否使用新的AdView
     *
     * @param adType
     * @return
     */
    private boolean isAdTypeUseNewAdView(int adType) {

        // 获取到广告类型
        String adTypeStr = Utils.getAdType(adType);
        // An ad type with no string form never uses the new view.
        if (TextUtils.isEmpty(adTypeStr)) {
            return false;
        }

        // 检查是否使用新的AdView
        if (TextUtils.isEmpty(adTypesUseNewAdView)) {
            return false;
        }

        // The match is exact and untrimmed. With a config of "a,b", a mapped type of "b" matches,
        // but with "a, b" the piece is " b" and does not.
        boolean useNewAdView = false;
        String[] splits = adTypesUseNewAdView.split(",");
        for (String type : splits) {
            if (adTypeStr.equals(type)) {
                useNewAdView = true;
                break;
            }
        }

        return useNewAdView;
    }

    /**
     * The superclass loadAd runs before the toggle and Huawei checks, so it is called even when no
     * ad view ends up being created.
     */
    final void loadAdImpl(AdRequest adRequest) {
        super.loadAd(adRequest);
        int adType = adRequest.getAdType();

        if (!canLoadByConfig(adType)) {
            return;
        }

        // In Huawei SDK builds only TYPE_LOADING goes further; all other types stop here and
        // isAdViewInited is left unchanged.
        if (AdCoreSetting.IS_HUAWEI_SDK) {
            //华为SDK，仅加载loading广告
            if (adType != AdView.TYPE_LOADING) {
                return;
            }
        }

        // 根据adType创建不同的adView
        PlayerAd newAdView = createNewAdView(adType);
        // A non-null result means the config enabled the new view for this type. Null sends the
        // request down the AdViewOld path.
        if (newAdView != null) {
            AdCoreLog.d(TAG, "loadAd -> use new adView");
            // 设置AdListener
            newAdView.setAdListener(adListener);
            // 设置AdServiceHandler
            newAdView.setAdServiceHandler(adServiceHandler);
            // 设置BarrageListener
            if (newAdView instanceof BarrageAd) {
                ((BarrageAd) newAdView).setAdBarrageListener(adBarrageListener);
            }

            // A null factory is skipped, so the ad view keeps whatever default player factory it
            // has.
            if (adVideoPlayerFactory != null) {
                newAdView.setAdVideoPlayerFactory(adVideoPlayerFactory);
            }

            // The three state fields change together under this object's lock. attachTo and close
            // read them under the same lock.
            synchronized (this) {
                adViewNew = newAdView;
                isAdViewInited = true;
                useNewAdView = true;
            }
            // Loading starts only after the state is published, so forwarding calls made during
            // the load already reach this view.
            newAdView.loadAd(adRequest);
        } else {
            // Unlike the new path, the old view receives the listeners only when they are non-null
            // and never receives adServiceHandler.
            AdCoreLog.d(TAG, "loadAd -> use old adView");
            // 如果没有新的adView创建，就使用老的AdView
            AdViewOld oldAdView = createOldAdView(adType);
            // 设置AdListener
            if (adListener != null) {
                oldAdView.setAdListener(adListener);
            }
            // 设置BarrageListener
            if (adBarrageListener != null) {
                oldAdView.setAdBarrageListener(adBarrageListener);
            }

            if (adVideoPlayerFactory != null) {
                oldAdView.setAdVideoPlayerFactory(adVideoPlayerFactory);
            }
            synchronized (this) {
                adViewOld = oldAdView;
                useNewAdView = false;
                // adViewNew is cleared so getPlayerAdView() returns null while the old view is
                // active.
                adViewNew = null;
                isAdViewInited = true;
            }
            oldAdView.loadAd(adRequest);
        }

    }

    /**
     * 加载广告
     *
     * @param adRequest
     */
    @Override
    public void loadAd(final AdRequest adRequest) {

        // 在主线程调用时切换到工作线程加载
        if (Looper.getMainLooper() == Looper.myLooper() && AdToggle.getInstance().isSwitchThreadOnLoadInMain()) {
            // On the main thread, when the toggle asks for it, loading runs on the immediate
            // worker executor and this call returns before any ad view exists.
            WorkThreadManager.getInstance().getImmediateExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    loadAdImpl(adRequest);
                }
            });
        } else {
            loadAdImpl(adRequest);
        }
    }

    /**
     * 将广告View添加到PlayerContainer中
     *
     * @param viewGroup
     */
    public synchronized void attachTo(final ViewGroup viewGroup) {
        // Before a load has set up an ad view this is a no-op, so attaching too early has no
        // effect.
        if (!isAdViewInited) {
            return;
        }

        if (useNewAdView) {
            adViewNew.attachTo(viewGroup);
        } else {
            adViewOld.attachTo(viewGroup);
        }
    }

    /**
     * 释放广告View
     */
    public synchronized void close() {
        if (!isAdViewInited) {
            return;
        }

        if (useNewAdView) {
            adViewNew.close();
        } else {
            adViewOld.close();
        }
    }

    /**
     * The listener is only stored here; it reaches an ad view at the next load, not one already
     * loaded.
     */
    public void setAdListener(AdListener adListener) {
        AdCoreLog.d(TAG, "setAdListener:" + adListener);
        this.adListener = adListener;
        // 如果是QAd的播放器实例，那么就切换到新的播放器
        if (adListener instanceof QAdBaseFrameImpl
                || adListener instanceof QAdBaseVideoImpl) {
            // The listener's class flips the process-wide new-player-SDK flag in AdPlayerConfig.
            // The last listener set decides it for all AdView instances.
            AdPlayerConfig.getInstance().setUseNewPlayerSDK(true);
        } else {
            AdPlayerConfig.getInstance().setUseNewPlayerSDK(false);
        }

        // The carrier is taken from the listener's device information only when a listener is
        // given; passing null leaves the previous carrier in place.
        if (adListener != null) {
            AdSettingsManager.getInstance().setCarrier(adListener.getDevice());
        }
    }

    /**
     * 关闭landingview
     */
    public void closeLandingView() {
        if (!isAdViewInited) {
            return;
        }

        if (useNewAdView) {
            adViewNew.closeLandingView();
        } else {
            adViewOld.closeLandingView();
        }
    }

    /**
     * 设置{@link AdServiceHandler}
     *
     * @param serviceHandler
     */
    public void setAdServieHandler(AdServiceHandler serviceHandler) {
        // Used only by the new-view path in loadAdImpl, and only for loads started after this
        // call.
        adServiceHandler = serviceHandler;
    }

    /**
     * 设置广告视频播放器工厂
     *
     * @param factory
     */
    public void setAdVideoPlayerFactory(AdVideoPlayerFactory factory) {
        this.adVideoPlayerFactory = factory;
    }

    /**
     * The config check uses the caller's adType, so TYPE_SUPER_CORNER must be listed itself even
     * though it is created as a TYPE_WHOLE ad.
     */
    protected PlayerAd createNewAdView(int adType) {

        // 根据配置，判断是否使用新的AdView
        if (!isAdTypeUseNewAdView(adType)) {
            AdCoreLog.d(TAG, "createNewAdView -> adType:" + adType + " config is not use new AdView");
            return null;
        }

        if (adType == TYPE_SUPER_CORNER) {
            return PlayerAdFactory.createPlayerAd(getAppContext(), TYPE_WHOLE);
        }

        return PlayerAdFactory.createPlayerAd(getAppContext(), adType);
    }

    /**
     * The adType argument is ignored; every fallback load gets a plain AdViewOld.
     */
    protected AdViewOld createOldAdView(int adType) {
        return new AdViewOld(getAppContext());
    }

    /**
     * 返回广告播放时间</br>
     * 目前仅支持视频的广告，其他类型返回0
     *
     * @return
     */
    public int getAdPlayedDuration() {
        // Returns 0 before initialisation and for new-style ads that are not VideoAd instances.
        if (!isAdViewInited) {
            return 0;
        }

        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                return ((VideoAd) adViewNew).getAdPlayedDuration();
            } else {
                return 0;
            }
        } else {
            return adViewOld.getAdPlayedDuration();
        }
    }

    /**
     * 返回Application的context
     *
     * @return
     */
    public Context getAppContext() {
        // Prefers the weakly held constructor context and falls back to AdCoreUtils.CONTEXT when
        // it was never set or has been collected.
        Context adContext = AdCoreUtils.CONTEXT;
        if (context != null && context.get() != null) {
            adContext = context.get();
        }
        if (adContext == null) {
            adContext = AdCoreUtils.CONTEXT;
        }
        return adContext;
    }

    /**
     * Returns the listener held by the active ad view, not the field set by setAdListener, and
     * null before any load.
     */
    public AdListener getAdListener() {
        if (!isAdViewInited) {
            return null;
        }

        if (useNewAdView) {
            return adViewNew.getAdListener();
        } else {
            return adViewOld.getAdListener();
        }
    }

    /**
     * 获取广告的视频长度
     *
     * @return
     */
    public int getVideoDuration() {
        if (!isAdViewInited) {
            return 0;
        }

        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                return ((VideoAd) adViewNew).getVideoDuration();
            } else {
                return 0;
            }
        } else {
            return adViewOld.getVideoDuration();
        }
    }

    /**
     * Returns false until an ad view exists; afterwards it asks whichever view is active.
     */
    public boolean hasLandingView() {
        if (!isAdViewInited) {
            return false;
        }

        if (useNewAdView) {
            return adViewNew.hasLandingView();
        } else {
            return adViewOld.hasLandingView();
        }
    }

    /**
     * Only VideoAd instances are asked on the new path; other new ad types report false.
     */
    public boolean isWarnerVideo() {
        if (!isAdViewInited) {
            return false;
        }

        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                return ((VideoAd) adViewNew).isWarnerVideo();
            } else {
                return false;
            }
        } else {
            return adViewOld.isWarnerVideo();
        }
    }

    /**
     * 处理键盘事件
     */
    public boolean onKeyEvent(KeyEvent event) {
        // Key events reach the active ad view only after initialisation; otherwise they are
        // reported as not handled.
        if (!isAdViewInited) {
            return false;
        }

        if (useNewAdView) {
            return adViewNew.onKeyEvent(event);
        } else {
            return adViewOld.onKeyEvent(event);
        }
    }

    /**
     * 此方法已经无效
     *
     * @param view
     * @param event
     * @return
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        // Always returns false and forwards nothing.
        return false;
    }

    /**
     * 处理命令事件
     *
     * @param event 事件
     * @return true事件被处理
     */
    public boolean onCommandEvent(int event) {

        // Only the new ad view receives command events. On the old path, or with no view, the
        // result is false.
        if (!isAdViewInited) {
            return false;
        }

        if (useNewAdView) {
            if (adViewNew != null) {
                return adViewNew.onCommandEvent(event);
            }
        }
        return false;
    }

    /**
     * 告诉广告，应用状态变化
     *
     * @param status 状态
     */
    public void informAppStatus(int status) {
        // Status codes such as APP_BACKGROUND and APP_FOREGROUND are passed through unchanged.
        if (!isAdViewInited) {
            return;
        }

        if (useNewAdView) {
            adViewNew.informAppStatus(status);
        } else {
            adViewOld.informAppStatus(status);
        }
    }

    /**
     * 告诉广告，视频状态变化
     *
     * @param status 状态
     */
    public void informPlayerStatus(int status) {
        // Player status codes such as PLAYER_START or PLAYER_SEEK go to the active view; new views
        // of any type receive them, not only VideoAd.
        if (!isAdViewInited) {
            return;
        }

        if (useNewAdView) {
            adViewNew.informPlayerStatus(status);
        } else {
            adViewOld.informPlayerStatus(status);
        }
    }

    /**
     * 告诉广告，广告播放完毕
     */
    public void informAdFinished() {
        // On the new path only a VideoAd is told, and any Throwable it raises is logged rather
        // than passed to the caller.
        if (!isAdViewInited) {
            return;
        }

        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                try {
                    ((VideoAd) adViewNew).informAdFinished();
                } catch (Throwable t) {
                    AdCoreLog.e(TAG, t);
                }
            }
        } else {
            adViewOld.informAdFinished();
        }
    }

    /**
     * 告诉广告，广告正常播放
     */
    public void informAdPlaying() {
        if (!isAdViewInited) {
            return;
        }

        // useNewAdView is not checked here, but instanceof is false when adViewNew is null. In
        // effect only a new-style VideoAd receives this call.
        if (adViewNew instanceof VideoAd) {
            ((VideoAd) adViewNew).informAdPlaying();
        }
    }

    /**
     * 告诉广告，广告准备完毕
     */
    public void informAdPrepared() {
        if (!isAdViewInited) {
            return;
        }

        // On the new path non-video ads ignore this notification; the old view always receives it.
        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                ((VideoAd) adViewNew).informAdPrepared();
            }
        } else {
            adViewOld.informAdPrepared();
        }
    }

    /**
     * 告诉广告，广告跳过了
     */
    public void informAdSkipped(SkipCause cause) {
        // The facade cause is converted to the target view's own enum before being passed on.
        if (!isAdViewInited) {
            return;
        }

        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                ((VideoAd) adViewNew).informAdSkipped(covertSkipCauseNew(cause));
            }
        } else {
            adViewOld.informAdSkipped(covertSkipCauseOld(cause));
        }
    }

    /**
     * 告诉广告视频播放结束了
     */
    public void informVideoFinished() {
        if (!isAdViewInited) {
            return;
        }

        // New-style ads that are not VideoAd instances ignore the video-finished notification.
        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                ((VideoAd) adViewNew).informVideoFinished();
            }
        } else {
            adViewOld.informVideoFinished();
        }
    }

    /**
     * 告诉广告视频播放
     */
    public void informVideoPlayed() {
        if (!isAdViewInited) {
            return;
        }

        // Same routing as the other video notifications: only a VideoAd on the new path, always
        // the old view otherwise.
        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                ((VideoAd) adViewNew).informVideoPlayed();
            }
        } else {
            adViewOld.informVideoPlayed();
        }
    }

    /**
     * 告诉广告视频继续
     */
    public void informVideoResumed() {
        if (!isAdViewInited) {
            return;
        }

        // Resume notices reach only VideoAd instances on the new path.
        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                ((VideoAd) adViewNew).informVideoResumed();
            }
        } else {
            adViewOld.informVideoResumed();
        }
    }

    /**
     * 设置是否可点击
     *
     * @param enableClick
     */
    public void setEnableClick(final boolean enableClick) {
        if (!isAdViewInited) {
            return;
        }

        // The old view is null-checked here before use; the new view is called directly.
        if (useNewAdView) {
            adViewNew.setEnableClick(enableClick);
        } else {
            if (adViewOld != null) {
                adViewOld.setEnableClick(enableClick);
            }
        }
    }

    /**
     * 设置Barrage回调
     *
     * @param adBarrageListener
     */
    public void setAdBarrageListener(BarrageListener adBarrageListener) {
        // Stored for the next load; loadAdImpl passes it only to BarrageAd instances or to the old
        // view.
        this.adBarrageListener = adBarrageListener;
    }

    /**
     * 恢复弹幕广告展示
     */
    public void resumeAdBarrage() {
        if (!isAdViewInited) {
            return;
        }

        // Only a BarrageAd on the new path is resumed; other new ad types ignore the call.
        if (useNewAdView) {
            if (adViewNew instanceof BarrageAd) {
                ((BarrageAd) adViewNew).resume();
            }
        } else {
            adViewOld.resumeAdBarrage();
        }
    }

    /**
     * 暂停弹幕广告展示(与resume对应）
     */
    public void pauseAdBarrage() {
        if (!isAdViewInited) {
            return;
        }

        // Counterpart of resumeAdBarrage with the same routing.
        if (useNewAdView) {
            if (adViewNew instanceof BarrageAd) {
                ((BarrageAd) adViewNew).pause();
            }
        } else {
            adViewOld.pauseAdBarrage();
        }
    }

    public void triggerInstantUIStrategy(Map<String, Object> map) {
        if (!isAdViewInited) {
            return;
        }

        // The map goes unchanged to a VideoAd or to the old view.
        if (useNewAdView) {
            if (adViewNew instanceof VideoAd) {
                ((VideoAd) adViewNew).triggerInstantUIStrategy(map);
            }
        } else {
            adViewOld.triggerInstantUIStrategy(map);
        }

    }

    /**
     * This is null before any load and after a load that fell back to AdViewOld.
     */
    public PlayerAd getPlayerAdView() {
        return adViewNew;
    }


    public void setPlayerCapture(Bitmap captureBitmap) {
        if (!isAdViewInited) {
            return;
        }

        // The captured frame reaches a new-style PauseAd or the old view; other new ad types drop
        // it.
        if (useNewAdView) {
            if (adViewNew instanceof PauseAd) {
                ((PauseAd) adViewNew).setPlayerCapture(captureBitmap);
            }
        } else {
            adViewOld.setPlayerCapture(captureBitmap);
        }
    }
}
