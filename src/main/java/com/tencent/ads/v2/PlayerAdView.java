/*
 * Base view for in-player video ads, shared by the subclasses that override its empty hooks such
 * as getCurrentAdItem, pauseDelegate and updateProcessing. A load goes loadAd → loadAdImpl →
 * doLoadAd → initCommonParams, which resets the per-request state and the monitor, and then
 * PreRollChecker. attachTo releases countDownLatch and calls showUI. Show, hide, remove and
 * destroy only post message ids to uiHandler, and runMessageOnUiThread maps each id to its view
 * work, so mViewState changes before the view does. Clicks are sent to a native deeplink, an app
 * download, a canvas page, a direct app launch or a landing page, and each path sends its click
 * pings. The broadcast receivers are registered lazily and are unregistered in doDestroy, which
 * also sends the monitor ping once.
 */
package com.tencent.ads.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.common.utils.OpenAppUtils;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.network.ClickUrlHelper;
import com.tencent.adcore.plugin.AdCoreBaseMraidAdView;
import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.strategy.KeyStrategy;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.adcore.view.AdLandingPage;
import com.tencent.adcore.view.AdPageListener;
import com.tencent.ads.canvasad.AdCanvasActivity;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdRequestRecord;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.DownloadItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.mraid.MraidAdView;
import com.tencent.ads.plugin.RichMediaAdHandler;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdCookieManager;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdSettingsManager;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.PingFailureCache;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.service.PlayedAdStore;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.utils.VidUrlsFetchTask;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.ads.view.BaseAdView;
import com.tencent.ads.view.DebugPanelView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.PreRollChecker;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.policy.SecretScreenPolicy;
import com.tencent.tads.policy.view.PolicyViewParams;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.report.VideoAdReporter;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.utility.DrawableUtils;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as the AdPageListener for the landing pages it opens and as the RichMediaAdHandler for the
 * rich-media view, so the callbacks from both come back through this class.
 */
public class PlayerAdView extends BaseAdView implements AdPageListener, RichMediaAdHandler, PlayerAd {

    private static final String TAG = "PlayerAdView";

    /**
     * showUI sets OPENED, remove sets REMOVED, close sets CLOSED and doDestroy sets DESTROYED.
     * When the view-state check is enabled, showUI will not reopen a view that is CLOSED or
     * DESTROYED.
     */
    public enum ViewState {
            DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED,
        };

    /**
     * Set by fireFailedEvent and cleared by initCommonParams and richMediaViewPing. A failure with
     * code 101 is the only case that does not make fireFailedEvent destroy the view.
     */
    public ErrorCode mErrorCode = null;
    protected boolean isAdPrepared;
    /**
     * Held weakly so that this view does not keep the Activity reachable. It is replaced on each
     * attachTo that can find an Activity.
     */
    protected WeakReference<Activity> activity;
    /**
     * 是否已上报过监控<br />
     */
    protected boolean hasMonitorPinged = false;
    /**
     * Set by pause and cleared by resume. Each of them acts only on a real transition, so listener
     * callbacks are not repeated. handleSizeChangedForTV also reads it.
     */
    protected boolean mIsPausing;

    /**
     * Holds the application context when an Activity was supplied. attachTo can replace it, and
     * destroyVariable sets it to null, after which nothing that needs a context can work.
     */
    public Context mContext;
    protected AdRequest mAdRequest;
    protected VideoAdReporter mAdReporter;
    public AdResponse mAdResponse;
    protected AdMonitor mAdMonitor;

    protected long mStartLoadTime = 0;
    public boolean isRichMediaPinged = false;

    /**
     * Refreshed from the T0 strategy feature on every request. onSizeChanged uses it to accept
     * size changes that arrive before the first layout.
     */
    protected boolean isT0 = true;
    /**
     * Fixed at construction. Type 1 is the only type that creates a VideoAdReporter, and only
     * types 5, 6 and 8 return ticker values.
     */
    public final int mAdType;
    protected boolean mIsAppBackground = false;

    protected boolean mIsTVApp = false;
    protected boolean mIsNewsApp = false;
    protected boolean mIsVideoApp = false;
    /**
     * While this is true, doLoadAd fails at once with code 121 instead of requesting an ad.
     * setMiniView also hides or shows the view.
     */
    protected boolean mIsMiniView = false;
    public boolean mIsEnableClick = true;
    /**
     * Kept so that it can be pushed to an MraidAdView through
     * setMraidAdViewInterceptEventByDefault.
     */
    protected boolean mMraidAdViewInterceptEventByDefault = true;

    protected PlayedAdStore mAppConfigController;
    protected AdConfig mAdConfig;
    protected AppAdConfig mAppAdConfig;
    protected AdServiceHandler mAdServiceHandler;

    protected AdCoreBaseMraidAdView mBaseMraidAdView;
    protected AdLandingPage mAdPage = null;
    public ViewGroup mAnchor;
    
    public AdListener mAdListener;
    protected AdVideoPlayerFactory adVideoPlayerFactory;

    protected int mPicInPicState = -1;
    public ViewState mViewState = ViewState.DEFAULT;
    /**
     * Receives the message ids 1002 to 1005 and 1110 that are posted by showUI, show, hide,
     * remove, destroy and setMiniView. doDestroy clears its queue last, so no message still queued
     * runs after destruction.
     */
    public Handler uiHandler = new UiHandler(this);

    /**
     * Each receiver field is null until it is registered. doDestroy clears a field only after its
     * unregister call succeeds.
     */
    private BroadcastReceiver mScreenLockReceiver;
    private BroadcastReceiver mConnectionChangeReceiver;
    private BroadcastReceiver mLandingReceiver; // 落地页通知
    private BroadcastReceiver mInstallReceiver;

    protected SecretScreenPolicy secretViewController;
    /**
     * Created with a count of one in initialize, counted down by attachTo and set to null in
     * destroyVariable.
     */
    protected CountDownLatch countDownLatch;

    /*
     * 秘密屏
     */
    private DebugPanelView adSecretView = null;
    // 按键策略
    private ArrayList<KeyStrategy> keyStrategies = null;

    /**
     * 窗口模式, 0 为全屏
     */
    public int windowMode = 1;

    /**
     * The super constructor and mContext both receive the application context, while the Activity
     * itself is kept only in the weak reference. initialize runs before the reporter is created,
     * and only type 1 gets a reporter.
     */
    public PlayerAdView(Context context, int adType) {
        super(context instanceof Activity ? ((Activity) context).getApplicationContext() : context);
        if (context != null && context instanceof Activity) {
            this.mContext = ((Activity) context).getApplicationContext();
            this.activity = new WeakReference<Activity>((Activity) context);
        } else {
            this.mContext = context;
            AdCoreLog.d(TAG, "no activity");
        }
        mAdType = adType;
        // Sets up the global config, mAdConfig, mAppAdConfig and countDownLatch, which every later
        // load depends on.
        initialize();
        AdCoreLog.i(TAG, "PlayerAdView " + this);
        if (canReportByAdType()) {
            mAdReporter = new VideoAdReporter(mAdType);
        }
    }

    /**
     * 初始化全局参数
     * 
     * @param context
     */
    private void initGlobalParams(Context context) {
        // init Utils params
        Utils.initParams(context);
        // The cookie manager is initialised only on API 9 and above. doDestroy schedules its
        // cleanup under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AdCookieManager.getInstance().init();
        }
        // init ad config
        AdConfig.getInstance().init();
    }

    /**
     * Every Throwable from doLoadAd is caught and logged, so a failing load never reaches the
     * caller or the worker thread that LoadAdTask runs on.
     */
    final void loadAdImpl(AdRequest request) {
        try {
            doLoadAd(request);
        } catch (Throwable t) {
            AdCoreLog.e(TAG, "loadAd failed", t);
        }
    }

    /**
     * 落地页通知广播
     */
    private class LandingBroadcastReceiver extends BroadcastReceiver {
        /**
         * Receives local broadcasts from the separate landing-page activity. It reacts only to
         * broadcasts whose request id equals the current request's id. Type 1 means the page
         * closed, type 2 carries a quality object and type 3 means the page is about to close. Any
         * other type is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("landing_broadcast_action".equalsIgnoreCase(action)) {
                int type = intent.getIntExtra("landing_broadcast_notify_type", -1);
                String requestId = intent.getStringExtra("landing_broadcast_notify_ad_requestid");
                if (mAdRequest != null && mAdRequest.getRequestId().equals(requestId)) {
                    switch (type) {
                        case 1: // 落地页关闭通知
                            onLandingViewClosed();
                            break;
                        case 2:

                            Parcelable obj = intent.getParcelableExtra("landing_broadcast_quality");
                            // A missing extra is null and fails instanceof, so it is dropped in
                            // the same way as a wrong type.
                            if (!(obj instanceof AdCoreQuality)) {
                                return;
                            }

                            AdCoreQuality quality = (AdCoreQuality) obj;
                            receiveLandingPageQuality(quality);
                            break;
                        case 3: //独立落地页即将关闭
                            onLandingViewWillClose();
                            break;
                    }
                }
            }
        }
    }

    // -----------------------------------------------------
    // START: UI handling methods
    // -----------------------------------------------------

    protected void checkVideoInfo() {
    }

    /**
     * 判断当前vid是否处于免广告的续播时间内
     * 
     * @return
     */
    protected boolean isContinuePlay(AdRequest request) {
        // Returns true when the request may skip its ad. This happens when an ad-free interval is
        // consumed, or when the vid was played between 1 second and the configured continue-play
        // duration ago. With a duration of 600 s, expDuration is 600000 ms: a diff of 5000 ms
        // gives true, while 500 ms or 700000 ms gives false. A vid with no play record gives
        // false.
        long expDuration;
        // 尝试消耗一次免广告次数
        // 成功返回true
        if (AdPlayController.getInstance().tryConsumeAdFreeInterval() == true) {
            return true;
        }
        // Live streams, where getLive() is 1, use the separate live duration. Both durations are
        // configured in seconds and converted to milliseconds here.
        boolean isLiveStream = request.getLive() == 1;

        AdPlayController.AdPlayInfo playInfo;
        playInfo = AdPlayController.getInstance().getPlayInfo(request.getVid());

        if (playInfo == null) {
            return false;
        } else {
            if (isLiveStream) {
                expDuration = AdConfig.getInstance().getLiveContinuePlayDuration() * 1000L;
            } else {
                expDuration = AdConfig.getInstance().getContinuePlayDuration() * 1000L;
            }
            long diff = System.currentTimeMillis() - playInfo.getExpDate().getTime();
            AdCoreLog.d(TAG, "isContinuePlay - diff: " + diff + ", expDuration: " + expDuration);
            if (diff > 1000 && diff < expDuration) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 显示UI
     */
    protected void showUI() {
        // Marks the view OPENED at once, while showAdView runs later when uiHandler handles 1002.
        // With the check enabled, a CLOSED or DESTROYED view stays hidden.
        if (mAdConfig.isEnableViewStateCheck()) {
            if (mViewState != ViewState.CLOSED && mViewState != ViewState.DESTROYED) {
                uiHandler.sendEmptyMessage(1002);
                mViewState = ViewState.OPENED;
            } else {
                AdCoreLog.d(TAG, "no need to showui mViewState:" + mViewState);
            }
        } else {
            uiHandler.sendEmptyMessage(1002);
            mViewState = ViewState.OPENED;
        }
    }

    /**
     * UI 事件需要在主线程执行
     */
    public void runOnUiThread(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable runs after the
        // current work has finished rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 收到显示消息后 Ad view 被显示
     */
    protected void showAdView() {
        // Handles message 1002. The base class only clears focusability and logs, and subclasses
        // extend it to build the visible ad.
        setFocusable(false);
        AdCoreLog.d(TAG, "showAdView");
    }

    /**
     * 隐藏广告View
     */
    protected void hide() {
        AdCoreLog.d(TAG, "hide");
        uiHandler.sendEmptyMessage(1004);
    }

    /**
     * 显示广告View
     */
    protected void show() {
        AdCoreLog.d(TAG, "show");
        uiHandler.sendEmptyMessage(1003);
    }

    /**
     * 删除广告View
     */
    protected void remove() {
        // The state becomes REMOVED at once, while the actual detach happens when uiHandler
        // handles 1005.
        AdCoreLog.d(TAG, "remove");
        mViewState = ViewState.REMOVED;
        uiHandler.sendEmptyMessage(1005);
    }

    /**
     * Removes the children first and then detaches this view from its parent. It does nothing but
     * log when the view is not attached.
     */
    protected void removeAdView() {
        AdCoreLog.d(TAG, "removeAdView");
        if (this.getParent() != null) {
            removeAllViews();
            ((ViewGroup) getParent()).removeView(this);
        } else {
            AdCoreLog.d(TAG, "removeAdView, but parent is null");
        }
    }

    /**
     * 在UI线程处理消息
     */
    protected void runMessageOnUiThread(int messageId) {
        // Maps the message ids to their work: 1110 destroys, 1002 shows the ad view, 1003 makes it
        // visible, 1004 hides it with GONE and 1005 removes it. Any other id is ignored.
        AdCoreLog.d(TAG, "runMessageOnUiThread messageId:" + messageId);
        switch (messageId) {
            case 1110:
                doDestroy();
                break;
            case 1002:
                showAdView();
                break;
            case 1003:
                setVisibility(View.VISIBLE);
                break;
            case 1004:
                setVisibility(View.GONE);
                break;
            case 1005:
                removeAdView();
                break;
            default:
                break;
        }
    }
    
    /**
     * 将广告View销毁
     */
    protected void destroy() {
        // Teardown is asynchronous. doDestroy runs when message 1110 is handled, so the state
        // stays the same until then.
        AdCoreLog.d(TAG, "destroy " + this);
        uiHandler.sendEmptyMessage(1110);
    }

    /**
     * 销毁UI，由doDestroy调用
     * 
     * 子类override时，须保证释放所有UI资源
     */
    protected void destroyUI() {
        AdCoreLog.d(TAG, "destroyUI " + this);
        mAnchor = null;
    }

    /**
     * 销毁变量
     * 
     * 子类override它，可添加具体类的变量的销毁
     */
    protected void destroyVariable() {
        // Detaches the listener from the request so that no more callbacks arrive, and flushes the
        // pending reports. doDestroy calls it after the receivers are unregistered, because they
        // still need mContext.
        AdCoreLog.d(TAG, "destroyVariable " + this);
        if (mAdRequest != null) {
            mAdRequest.setAdListener(null);
        }
        mAdListener = null;
        mContext = null;
        countDownLatch = null;
        if (mAdReporter != null) {
            mAdReporter.flush();
        }
    }

    /**
     * Returns at once if the view is already DESTROYED, so repeated destroy messages are harmless.
     * Before it clears the variables and the UI, it cancels the request, clears the playing flag,
     * releases the rich-media view and the debug panel, and unregisters every receiver.
     */
    protected void doDestroy() {

        AdCoreLog.d(TAG, "doDestroy " + this);

        if (mViewState == ViewState.DESTROYED) {
            AdCoreLog.d(TAG, "mViewState is destroyed");
            return;
        }

        cancelRequestAd();
        com.tencent.tads.main.AppAdConfig.getInstance().setIsPlayingAd(false);

        if (mBaseMraidAdView != null) {
            mBaseMraidAdView.destroy();
            mBaseMraidAdView = null;
        }

        if (adSecretView != null) {
            adSecretView.unregisterLogListener();
            adSecretView = null;
        }

        if (mScreenLockReceiver != null) {
            try {
                // A failure to unregister is swallowed so that teardown continues. The field then
                // stays non-null.
                mContext.unregisterReceiver(mScreenLockReceiver);
                mScreenLockReceiver = null;
                AdCoreLog.v("unregister ScreenLockReceiver");
            } catch (Throwable e) {
            }
        }

        if (mConnectionChangeReceiver != null) {
            try {
                mContext.unregisterReceiver(mConnectionChangeReceiver);
                mConnectionChangeReceiver = null;
                AdCoreLog.v("unregister ConnectionChangeReceiver");
            } catch (Throwable e) {
            }
        }

        if (mLandingReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLandingReceiver);
                mLandingReceiver = null;
                AdCoreLog.v("unregister mLandingReceiver");
            } catch (Throwable e) {
            }
        }

        if (mInstallReceiver != null) {
            try {
                mContext.unregisterReceiver(mInstallReceiver);
                mInstallReceiver = null;
                AdCoreLog.v("unregister InstallReceiver");
            } catch (Throwable e) {
            }
        }

        // Sends the monitor ping here if nothing has sent it yet for this request.
        handleMonitorPing();

        // 安卓2.3及以上才有相关的注册和注销
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                // Cookie cleanup is run on the low-priority executor, off the thread that is doing
                // the teardown.
                WorkThreadManager.getInstance().getLowPriorityExecutor()
                        .execute(new ServiceCleanupTask());
            } catch (Throwable t) {
                AdCoreLog.e(TAG, t.getMessage());
            }

        }

        // The variables are cleared before the UI. After the state is set to DESTROYED, the
        // handler queue is emptied, so no queued show or hide message runs on a dead view.
        destroyVariable();
        destroyUI();
        mViewState = ViewState.DESTROYED;
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 停止对外服务 <br />
     * 子类override时注意不要少调super的方法
     */
    @Override
    public synchronized void close() {
        // Synchronized together with the block in attachTo. remove sets REMOVED, and that is then
        // overwritten with CLOSED. A second call does nothing.
        AdCoreLog.d(TAG, "close");
        if (mViewState != ViewState.CLOSED) {
            AdCoreLog.d(TAG, "closed");
            remove();
            mViewState = ViewState.CLOSED;
        }
    }

    /**
     * 开启小窗或全屏的广告播放, 其中参数为容纳广告view的容器。 若广告view已添加在当前anchor上，则直接返回
     * 
     * @param anchor 存放广告的容器
     */
    @Override
    public void attachTo(ViewGroup anchor) {
        // Does nothing if the view is already attached to this anchor. Otherwise it takes the
        // context and Activity from the anchor's window, releases countDownLatch, recomputes
        // windowMode from the anchor size and shows the UI.
        AdCoreLog.d(TAG, "attachTo");
        if ((mAnchor != null) && (getParent() == mAnchor)) {
            return;
        }

        mAnchor = findAnchor(anchor);
        // If the root view's context is an Activity, mContext becomes its application context.
        // Otherwise the anchor's own context is used and Utils.getActivity looks up the Activity.
        if (anchor != null && anchor.getRootView() != null) {
            Context temp = anchor.getRootView().getContext();
            if (temp instanceof Activity) {
                mContext = temp.getApplicationContext();
                activity = new WeakReference<Activity>((Activity) temp);
            } else {
                mContext = anchor.getContext();
                activity = new WeakReference<Activity>(Utils.getActivity(anchor));
            }
        }
        // Falls back to the global context when neither the constructor nor the anchor supplied
        // one.
        if (mContext == null) {
            mContext = AdCoreUtils.CONTEXT;
            AdCoreLog.e(TAG, "attachTo: get view attached activity failed");
        }
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
        // 获得在哪一个窗口模式下加载
        if (anchor != null) {
            windowMode = AdCoreUtils.getWindowMode(anchor.getWidth(), anchor.getHeight());
        }
        synchronized (this) {
            AdCoreLog.d(TAG, String.format("attachTo:[%s]isFullScreenView[%s]mViewState[%s] ",
                    mContext, windowMode,
                    mViewState)
                    + this);
            showUI();
        }
    }

    /**
     * 找到并设置输入的VideoAdView的anchor，不同的AdView需要方法不同。
     * 
     * @param container 用来添加AdView的容器
     *            开发者传入到attachTo(ViewGroup container)的container对象
     * 
     * @return AdView容器
     */
    protected ViewGroup findAnchor(ViewGroup container) {
        // Subclasses can return a different container. The default uses the one the caller passed.
        return container;
    }

    /**
     * 在根布局中查找广告根布局
     */
    protected ViewGroup findAdRootLayout(ViewGroup container) {
        // Searches the whole view tree of the container's window for the tag
        // "player_ad_root_layout". It returns null when the container, the root or a ViewGroup
        // with that tag is missing.
        if (container == null) {
            return null;
        }
        View rootView = container.getRootView();
        if (rootView == null) {
            return null;
        }
        View view = rootView.findViewWithTag("player_ad_root_layout");
        if (view instanceof ViewGroup) {
            return (ViewGroup) view;
        }
        return null;
    }

    /**
     * Returns quietly on a null request. Otherwise it prepares the per-request state, then stops
     * with a failure event for mini view or for a VIP user in the WUTUOBANG app, and finally lets
     * PreRollChecker decide. The base class does not continue after a passing check.
     */
    protected void doLoadAd(AdRequest request) {
        AdCoreLog.d(TAG, "loadAd: useNewSdk=" + AdPlayerConfig.getInstance().useNewPlayerSDK() + "," + request);
        AdCoreLog.d(TAG, "loadAd initUrl: " + AdConfig.getInstance().getAdServerUrl() + " ;" + AdConfig.getInstance().getConfigServerUrl() + " ;" + AdConfig.getInstance().getReportServerUrl());
        if (request == null) {
            return;
        }
        mAdRequest = request;

        com.tencent.tads.main.AppAdConfig.getInstance().setIsPlayingAd(false);
        if (canReportByAdType() && mAdReporter != null) {
            mAdReporter.fillCallByApp();
        }
        initCommonParams(request);

        // The request is marked offline and the view is made unclickable before any check can
        // fail.
        request.markOffline();
        setClickable(false);

        if (mIsMiniView) {
            ErrorCode errorCHelper = new ErrorCode(121,
                    "no ad due to mini view.");
            errorCHelper.setSplashErrorCode(22002, "disable preroll ad because of miniview");
            fireFailedEvent(errorCHelper);
            return;
        }

        request.setAdaptor(mAdConfig.getAdaptor());

        if (AdCoreSetting.getApp() == AdCoreSetting.APP.WUTUOBANG) {
            // 用户选择我是VIP时，pu为2，前贴广告不去请求服务
            if (mAdRequest.getPu() == 2) {
                ErrorCode errorCHelper = new ErrorCode(200, "User is vip.");
                errorCHelper.setSplashErrorCode(22003, "disable preroll ad because of wutuobang");
                fireFailedEvent(errorCHelper);
                return;
            }
        }

        PreRollChecker checker = new PreRollChecker();
        // A null result means that every pre-roll check passed.
        ErrorCode errorCode = checker.checkPreRoll(request);
        if (errorCode != null) {
            fireFailedEvent(errorCode);
        }
    }

    /**
     * Registers at most once. It is called only after the landing activity starts, so that the
     * close and quality broadcasts can come back to this view.
     */
    private void registerLandingReceiver() {

        if (mLandingReceiver != null) {
            return;
        }

        mLandingReceiver = new LandingBroadcastReceiver();

        try {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("landing_broadcast_action");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mLandingReceiver, intentFilter);
            AdCoreLog.v(TAG, "registerLandingReceiver");
        } catch (Throwable t) {
        }
    }

    @Override
    public void onH5StageReady() {
        if (mBaseMraidAdView != null) {
            AdItem adItem = getCurrentAdItem();
            if (adItem != null) {
                mBaseMraidAdView.onVideoDurationChanged(adItem.getDuration() / 1000);
            }
        }
    }

    /**
     * Always null here. Subclasses supply the item being shown, and most click and ping paths do
     * nothing without it.
     */
    protected AdItem getCurrentAdItem() {
        return null;
    }

    /**
     * 向广告view传递所在应用的前后台状态
     * 
     * @param status
     *            1: 进入后台, 2: 回到前台
     */
    @Override
    public void informAppStatus(int status) {
        // Only 1 (background) and 2 (foreground) change the flag. Any other value is logged and
        // ignored.
        if (status == 1) {
            mIsAppBackground = true;
        } else if (status == 2) {
            mIsAppBackground = false;
        } else {
            AdCoreLog.w(TAG, "informAppStatus called with invalid status code");
        }
    }

    @Override
    public void informPlayerStatus(int playState) {
        AdCoreLog.i(TAG, "informPlayerStatus: " + playState);
    }

    // ---------------------------------------------------------------------------------
    // START: load ad requests
    // ---------------------------------------------------------------------------------
    protected boolean canReportByAdType() {
        // Reporting is enabled only for ad type 1. The constructor and fireFailedEvent both check
        // this.
        return mAdType == 1;
    }

    @Override
    public void cancelSplashAdCountdown() {
    }

    /**
     * Resets all per-request state. If AdSettingsManager has preloaded data for the request, the
     * preloaded request id and monitor are reused, so the reports link back to the preload.
     * Otherwise the monitor is reset and marked as not preloaded. The monitor then receives the
     * request and report maps, the ad type and the tpid.
     */
    protected void initCommonParams(AdRequest request) {
        if (request == null) {
            return;
        }
        isT0 = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.T0);
        if (mAdListener != null) {
            request.setAdListener(mAdListener);
        }
        mAdRequest = request;
        mAdMonitor = request.getAdMonitor();
        // The dynamic config is reloaded, and pings that failed earlier are resent, before each
        // load.
        mAdConfig.loadDynamicConfig();
        PingFailureCache.getInstance().resendFailedPings();
        // Requests of type 7 always start with a reset monitor.
        if (request.getAdType() == 7) {
            mAdMonitor.reset();
        }
        if (!AdSettingsManager.getInstance().isAdAvailable(request)) {
            mAdMonitor.reset();
            mAdMonitor.setPreload(false);
        } else {
            AdRequestRecord adRequestRecord = AdSettingsManager.getInstance().getAdData(
                    request);
            if (adRequestRecord != null) {
                // 这里需要取到预加载时的adRequest
                if (adRequestRecord.getAdRequest() != null) {
                    // 把预加载的RequestId赋值给当前请求
                    request.setRequestId(adRequestRecord.getAdRequest().getRequestId());
                    mAdMonitor = adRequestRecord.getAdRequest().getAdMonitor();
                }
            }
            mAdMonitor.setPreload(true);
            mAdMonitor.setRequestId(mAdRequest.getRequestId());
            mAdMonitor.setRequestTime(System.currentTimeMillis());
        }
        mAdMonitor.setRequestId(mAdRequest.getRequestId());
        // The report map is added after the request map, so a key that appears in both takes its
        // value from the report map.
        Map<String, String> monitorParam = new HashMap<String, String>();

        if (request.getRequestInfoMap() != null) {
            monitorParam.putAll(request.getRequestInfoMap());
        }

        if(request.getReportInfoMap() != null) {
            monitorParam.putAll(request.getReportInfoMap());
        }
        mAdMonitor.addParams(monitorParam);
        mAdMonitor.setAdType(mAdType, request.isOfflineCPD(), Utils.isPhoneCast(request));
        mAdMonitor.setTpid(request.getSingleRequestInfo("tpid"));
        // Clears the response, the landing page, the error and the ping flags, so nothing from the
        // previous request leaks into this one.
        mAdResponse = null;
        mAdPage = null;
        mErrorCode = null;
        hasMonitorPinged = false;
        isAdLoadingFinished = false;

        keyStrategies = AdStrategyManager.getInstance()
                .getKeyStrategies(0, mAdType, request.getVid(), request.getCid());

        // A null strategy list becomes an empty one, so the touch strategies can still be appended
        // and onKeyEvent always has a list after a load.
        if (keyStrategies == null) {
            keyStrategies = new ArrayList<KeyStrategy>();
        }
        // 追加触屏类的秘密屏策略
        keyStrategies.addAll(
                SecretScreenPolicy.getTouchStrategies(request.getAdType()));
    }

    @Override
    public void loadAd(AdRequest request) {
        // When it is called on the main thread and the toggle is on, the load moves to the
        // immediate executor. Otherwise it runs on the caller's thread.
        if (Looper.getMainLooper() == Looper.myLooper() && AdToggle.getInstance().isSwitchThreadOnLoadInMain()) {
            WorkThreadManager.getInstance().getImmediateExecutor().execute(new LoadAdTask(this, request));
        } else {
            loadAdImpl(request);
        }
    }

    @Override
    public void fireFailedEvent(ErrorCode errorCode) {
        AdCoreLog.d(TAG, "fireFailedEvent: " + errorCode);

        super.fireFailedEvent(errorCode);
        mErrorCode = errorCode;

        if (canReportByAdType()) {
            if (mErrorCode != null && mAdReporter != null) {
                mAdReporter.fillFailure(mErrorCode.getCode());
            }
        }

        if (mAdListener != null && errorCode != null) {
            if (errorCode.getCode() == 101
                    && Utils.isVip(mAdResponse, mAdRequest)
                    && !Utils.isSpecialVideo(mAdResponse)) {
                mAdListener
                        .onFailed(new ErrorCode(200, "User is vip."));
            } else {
                mAdListener.onFailed(errorCode);
            }
        }

        if (mErrorCode == null || mErrorCode.getCode() != 101) {
            destroy();
        }
    }

    protected SecretScreenPolicy.ActionListener getActionResultCallback() {
        return new StrategyActionListener(this);
    }

    /**
     * Sends at most one monitor ping per request. The flag is reset in initCommonParams.
     */
    protected void handleMonitorPing() {
        AdCoreLog.d(TAG, "handleMonitorPing");
        if (!hasMonitorPinged) {
            PingReporter.scheduleMonitorPing(mAdMonitor);
            hasMonitorPinged = true;
        }
    }

    /**
     * 在构造函数里调用,做一些初始化
     */
    protected void initialize() {
        // Runs from the constructor, before mAdType is assigned. It sets exactly one of the TV,
        // news or video flags from the configured app, or none of them for any other app.
        initGlobalParams(mContext);
        // 设置Application类型
        mIsTVApp = false;
        mIsNewsApp = false;
        mIsVideoApp = false;

        switch (AdCoreSetting.getApp()) {
            case TV:
                mIsTVApp = true;
                break;
            case NEWS:
                mIsNewsApp = true;
                break;
            case VIDEO:
                mIsVideoApp = true;
                break;
            default:
                break;
        }

        mAppConfigController = PlayedAdStore.getInstance();

        mAdConfig = AdConfig.getInstance();
        mAppAdConfig = AppAdConfig.getInstance();
        countDownLatch = new CountDownLatch(1);
    }

    /**
     * Recomputes the window mode from the parent size. For example, a change from full screen (0)
     * to any other mode while paused resumes playback. It does nothing when the view is detached.
     */
    protected void handleSizeChangedForTV() {
        if (getParent() == null) {
            return;
        }
        int temp = AdCoreUtils.getWindowMode(((View) getParent()).getWidth(), ((View) getParent()).getHeight());
        // 从全屏切到小窗且处于暂停时，恢复播放

        if (temp != 0 &&
                windowMode == 0&&mIsPausing) {

            AdCoreLog.d(TAG, "change to mini window and resume video");
            resume();

        }
        windowMode = temp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Acts only in TV apps. With T0 enabled, every size change counts. Otherwise the first
        // layout, where the old size is 0, is skipped. The delegate runs at once and
        // TvSizeChangeTask is posted to run after this layout pass.
        if (mIsTVApp && (isT0 || oldw != 0 && oldh != 0)) {
            AdCoreLog.d(TAG, "onSizeChanged: , w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
            onSizeChangedDelegate();
            post(new TvSizeChangeTask(this));
        }
    }

    // -----------------------------------------------------
    // START: others
    // -----------------------------------------------------

    public CommonAdServiceHandler getCommenAdServiceHandler() {
        return com.tencent.tads.main.AppAdConfig.getInstance().getAdServiceHandler();
    }

    protected AdServiceHandler getVideoAdServieHandler() {
        // A handler set through setAdServiceHandler takes priority over the global one from
        // AppAdConfig.
        return mAdServiceHandler == null ? mAppAdConfig.getAdServiceHandler() : mAdServiceHandler;
    }

    /**
     * 获取广告的点击地址
     */
    protected String getAdClickUrl(AdItem adItem) {
        if (adItem == null) {
            return null;
        }
        return adItem.getLandingUrl();
    }

    public AdResponse getAdResponse() {
        return mAdResponse;
    };

    public AdRequest getAdRequest() {
        return mAdRequest;
    }

    public VideoAdReporter getAdReporter() {
        return mAdReporter;
    }

    /**
     * 获取广告类型
     */
    public int getAdType() {
        return mAdType;
    }

    protected String getAdNativeUrl(int position) {
        // Returns null when there is no response or the position is past the end of the item
        // array.
        if (mAdResponse != null && mAdResponse.getAdItems().length > position) {
            return mAdResponse.getAdItems()[position].getNativeUrl();
        }
        return null;
    }

    @Override
    public AdListener getAdListener() {
        return mAdListener;
    }

    /**
     * 获取tickerTime， 在mid模式下有意义
     * 
     * @return tickerTime
     */
    @Override
    public int getTickerTime() {
        // Gives a value only for ad types 5, 6 and 8, and only when both the ticker time and the
        // ticker index are at least 0. Otherwise it returns -1.
        if ((mAdType != 5) && (mAdType != 6)
                && (mAdType != 8)) {
            return -1;
        }
        if (mAdRequest != null && mAdRequest.getZCTime() > -1 && mAdRequest.getZCIndex() > -1) {
            return mAdRequest.getZCTime();
        }
        return -1;
    }

    /**
     * 获取tickerIndex， 在mid模式下有意义
     * 
     * @return tickerIndex
     */
    @Override
    public int getTickerIndex() {
        // Uses the same checks as getTickerTime, but returns the index.
        if ((mAdType != 5) && (mAdType != 6)
                && (mAdType != 8)) {
            return -1;
        }
        if (mAdRequest != null && mAdRequest.getZCTime() > -1 && mAdRequest.getZCIndex() > -1) {
            return mAdRequest.getZCIndex();
        }
        return -1;
    }

    @Override
    public void getUrlsForVids(String[] vids, String callbackId) {
        try {
            // Starts a new thread for each call. Any failure to start it is dropped.
            new Thread(new VidUrlsFetchTask(vids, mAdRequest, mBaseMraidAdView, callbackId)).start();
        } catch (Throwable t) {
        }
    }

    @Override
    public String getUserKey() {

        // Uses the request id when a request exists, and null otherwise.
        return Utils.getUserData(mAdRequest != null ? mAdRequest.getRequestId() : null);
    }

    /**
     * 获取播放广告时长
     * 
     * @return 播放广告时长
     */
    @Override
    public int getPlayedPosition() {
        // Returns 0 when no listener is set.
        if (mAdListener != null) {
            return mAdListener.reportPlayPosition();
        }
        return 0;
    }

    @Override
    public String getParams() {
        // Returns the deeplink only for a rich-media item. In every other case, including errors,
        // it returns an empty string.
        String params = "";
        try {
            AdItem item = getCurrentAdItem();
            if (item != null && item.isRichMedia()) {
                params = item.getDeeplink();
            }
        } catch (Exception e) {
        }
        return params;
    }

    @Override
    public String getRequestId() {
        // Returns the id from the response rather than from the request, so it is empty until a
        // response has been handled.
        if (mAdResponse != null) {
            return mAdResponse.getRequestId();
        }
        return "";
    }

    /**
     * Hides the view with message 1004 or shows it with 1003. It also decides whether the next
     * doLoadAd fails straight away.
     */
    public void setMiniView(boolean miniView) {
        if (miniView) {
            mIsMiniView = true;
            // hide AdView
            uiHandler.sendEmptyMessage(1004);
        } else {
            mIsMiniView = false;
            // show AdView
            uiHandler.sendEmptyMessage(1003);
        }
    }
    
    @Override
    public void setEnableClick(boolean enable) {
        mIsEnableClick = enable;
    }

    /**
     * Keeps the value for later and also applies it to an existing MraidAdView.
     */
    public void setMraidAdViewInterceptEventByDefault(boolean interceptEventByDefault) {
        mMraidAdViewInterceptEventByDefault = interceptEventByDefault;
        if (mBaseMraidAdView instanceof MraidAdView) {
            ((MraidAdView) mBaseMraidAdView).setInterceptEventByDefault(interceptEventByDefault);
        }
    }

    /**
     * Runs the base handling first and then keeps the response, which the click, ping and
     * request-id methods read.
     */
    @Override
    public void handlerAdResponse(AdResponse response) {
        super.handlerAdResponse(response);
        mAdResponse = response;
    }

    /**
     * True only when the item exists, it is clickable and ad jumps are enabled globally.
     */
    protected boolean isAdClicked(AdResponse response, int adPosition) {
        if (response == null) {
            return false;
        }
        return response.getAdItems().length > adPosition
                && response.getAdItems()[adPosition].isClickable()
                && Utils.isEnableAdJump();
    }

    /**
     * The title and summary fields carry the canvas URLs. The item counts as a canvas ad if either
     * of them is an HTTP URL.
     */
    protected boolean isCanvasAd(AdResponse response, int adPosition) {
        boolean isCanvas = false;
        if (response != null && response.getAdItems() != null && response.getAdItems().length > adPosition) {
            String canvasUrl = response.getAdItems()[adPosition].getAdTitle();
            String verticalCanvasUrl = response.getAdItems()[adPosition].getAdSummary();
            if (Utils.isHttpUrl(canvasUrl) || Utils.isHttpUrl(verticalCanvasUrl)) {
                isCanvas = true;
            }
        }
        return isCanvas;
    }

    protected boolean isDownloadAd(AdItem adItem) {
        if (adItem == null) {
            return false;
        }
        return adItem.isDownloadAd();
    }

    /**
     * Any exception, such as an index past the end of the array, makes it return false.
     */
    protected boolean isDownloadAd(AdResponse response, int adPosition) {
        try {
            if (response != null && response.getAdItems() != null) {
                return isDownloadAd(response.getAdItems()[adPosition]);
            }
        } catch (Exception e) {
        }
        return false;
    }

    protected boolean isSupportPushToMobile() {
        AdItem adItem = getCurrentAdItem();
        // Also needs a non-empty landing URL, since that URL is what gets pushed.
        return adItem != null && adItem.isPushToMobileEnabled() && !TextUtils.isEmpty(adItem.getLandingUrl());
    }

    /**
     * Static so that the queued task keeps no reference to the destroyed view.
     */
    private static class ServiceCleanupTask implements Runnable {
        @Override
        public void run() {
            AdCookieManager.getInstance().clear();
        }
    }

    /**
     * Always false here, so handlerDownloadAdClick starts a download on every click unless a
     * subclass overrides this together with updateProcessing.
     */
    protected boolean isProcessing() {
        return false;
    };

    /**
     * ping 第三方监播
     */
    protected void handlePing(AdRequest request, int templateId, int adPosition, boolean isAdPv,
            boolean filterPLoc) {
        PingReporter.handlePingWithCallback(request, templateId, adPosition, isAdPv, filterPLoc,
                getAdReporter());
    }

    @Override
    public void richMediaViewPing() {
        // A rich-media view counts as a successful impression, so the error is cleared before the
        // exposure ping for position 0 is sent.
        mErrorCode = null;
        isRichMediaPinged = true;
        handlePing(mAdRequest, 0, 0, true, false);
        richMediaViewPingDelegate();
    }

    @Override
    public void richMediaClickPing(boolean needThirdPartyPing) {
        // Does nothing when no current item is available.
        AdItem adItem = getCurrentAdItem();
        if (adItem != null) {
            doRichMediaClickPing(adItem, needThirdPartyPing);
        }
    }

    protected void handleClickPing(ReportClickItem[] reportClickItems) {
        PingReporter.sendClickPings(reportClickItems);
    }

    protected void resumeDelegate() {
    }

    protected void pauseDelegate() {
    }

    protected void richMediaViewPingDelegate() {
    }

    @Override
    public void onRichMediaPageLoaded() {
    }

    protected void onSizeChangedDelegate() {
    }

    /**
     * ad主动调用resume逻辑
     */
    @Override
    public void resume() {
        // Acts only while paused. It tells the listener, clears the flag and then calls the
        // subclass hook.
        AdCoreLog.d(TAG, "mraid resume");
        if (mIsPausing) {
            if (mAdListener != null) {
                mAdListener.onResumeApplied();
            }
            mIsPausing = false;
            resumeDelegate();
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        AdCoreLog.d(TAG, "setAdListener adListener:" + listener + " this:" + this);
        mAdListener = listener;
    }

    @Override
    public void setAdServiceHandler(AdServiceHandler adServiceHandler) {
        mAdServiceHandler = adServiceHandler;
    }

    @Override
    public void setAdVideoPlayerFactory(AdVideoPlayerFactory factory) {
        adVideoPlayerFactory = factory;
    }

    @Override
    public void setRichmediaVideoPlaying(boolean isPlaying) {
        AdCoreLog.d(TAG, "setRichmediaVideoPlaying, isPlaying: " + isPlaying);
        if (mAdListener != null) {
            mAdListener.onCustomCommand("IS_RICHMEDIA_VIDEO_PLAYING", isPlaying);
        }
    }

    /**
     * ad主动调用pause逻辑
     */
    @Override
    public void pause() {
        // Mirrors resume. Only the first call after a resume notifies the listener and runs
        // pauseDelegate.
        AdCoreLog.d(TAG, "mraid pause");
        if (!mIsPausing) {
            mIsPausing = true;
            if (mAdListener != null) {
                mAdListener.onPauseApplied();
            }
            pauseDelegate();
        }
    }

    /**
     * An empty content or "undefined" means the current item's click URL, extended with its ad
     * parameters and the request id. Any other content is used as the URL unchanged. The page is
     * opened on the main thread, and only when ad jumps are enabled.
     */
    @Override
    public void viewMore(String content) {
        AdCoreLog.d(TAG, "mraid viewMore:" + content);

        String landingPageUrl = null;
        // content为空时使用当前广告的点击地址
        if (TextUtils.isEmpty(content) || content.equalsIgnoreCase("undefined")) {
            AdItem adItem = getCurrentAdItem();
            landingPageUrl = getAdClickUrl(adItem);

            if (adItem != null && landingPageUrl != null) {
                int position = adItem.getLookCount();
                landingPageUrl = ClickUrlHelper.buildClickUrl(
                        landingPageUrl,
                        PingReporter.buildAdParams(mAdResponse, position), true,
                        mAdRequest.getRequestId());
            }

        } else {
            landingPageUrl = content;
        }
        if (Utils.isEnableAdJump()) {
            runOnUiThread(new OpenLandingPageTask(this, landingPageUrl));
        }
    }

    @Override
    public void openCanvasAd(String url) {
    }

    @Override
    public void removeRichAd() {
        // Removal is posted to the main thread because the rich-media view is a UI object.
        runOnUiThread(new RemoveRichAdTask(this));
    }

    protected void removeRichMediaView() {
        // Resumes first, so the ad does not stay paused after its rich-media layer is gone.
        resume();
        if (mBaseMraidAdView != null) {
            mBaseMraidAdView.destroy();
            mBaseMraidAdView = null;
        }
    }

    /**
     * Tries the options in order: a native URL handled by the common service handler, then a
     * download ad, then a canvas ad, then a plain landing-page click. The first one that applies
     * wins.
     */
    protected void doClick(AdResponse response, int position) {
        String adNativeUrl = getAdNativeUrl(position);
        if (!TextUtils.isEmpty(adNativeUrl) && getCommenAdServiceHandler() != null) {
            boolean handled = false;
            try {
                // handled becomes true only if the handler does not throw, so the click pings,
                // including third-party ones, are sent only after a successful hand-off.
                getCommenAdServiceHandler().handleIntentUri(getContext(), adNativeUrl);
                handled = true;
            } catch (Exception e) {
                AdCoreLog.e(TAG, e);
            }
            if (handled) {
                richMediaClickPing(true);
            }
        } else if (isDownloadAd(response, position)) {
            AdItem adItem = getCurrentAdItem();
            int lookCount = response.getAdItems()[position].getLookCount();
            // The download and canvas paths both add "&busi=ping" to the built click URL. That URL
            // is then sent as a ping by the handler.
            handlerDownloadAdClick(adItem,
                    ClickUrlHelper.buildClickUrl(getAdClickUrl(getCurrentAdItem()),
                            PingReporter.buildAdParams(response, lookCount), true,
                            response.getAdRequest().getRequestId()) + "&busi=ping",
                    response, position, adItem.getClickReports());
        } else if (isCanvasAd(response, position)) {
            AdItem adItem = getCurrentAdItem();
            int lookCount = response.getAdItems()[position].getLookCount();
            String clickUrl = ClickUrlHelper.buildClickUrl(getAdClickUrl(getCurrentAdItem()),
                    PingReporter.buildAdParams(response, lookCount), true,
                    response.getAdRequest().getRequestId());
            handlerCanvasAdClick(response.getAdItems()[position], clickUrl + "&busi=ping", adItem.getClickReports());
        } else {
            doClick(getAdClickUrl(getCurrentAdItem()), response, position);
        }
    }

    /**
     * Returns early unless the item is clickable with jumps enabled and a URL exists. It then adds
     * the ad parameters and the request id, sends the third-party click pings and opens the URL.
     */
    public void doClick(String clickUrl, AdResponse response, int position) {

        AdCoreLog.d(TAG, "doClick: " + clickUrl);

        if (!isAdClicked(response, position) || clickUrl == null) {
            return;
        }

        int lookCount = response.getAdItems()[position].getLookCount();
        clickUrl = ClickUrlHelper.buildClickUrl(
                clickUrl, PingReporter.buildAdParams(response, lookCount), true,
                response.getAdRequest().getRequestId());
        AdCoreLog.d(TAG, "doClick: " + clickUrl);

        AdItem adItem = getCurrentAdItem();

        if (adItem != null) {

            handleClickPing(adItem.getClickReports());

            openHttpUrl(clickUrl, adItem);
        }
    }

    @Override
    public void onLandingViewWillPresent() {
    }

    @Override
    public void onLandingViewPresented() {
        // Reads the field once into a local so that a concurrent destroy cannot set it to null
        // between the check and the call.
        AdListener adListener = mAdListener;
        if (adListener != null) {
            adListener.onLandingViewPresented();
        }

    }

    @Override
    public void onLandingViewWillClose() {
    }

    /**
     * 落地页关闭调用此接口回调
     */
    @Override
    public void onLandingViewClosed() {
        // The local copy hides the field on purpose, which gives the same single read as in
        // onLandingViewPresented.
        AdListener mAdListener = this.mAdListener;
        if (mAdListener != null) {
            mAdListener.onLandingViewClosed();
        }
        if (mBaseMraidAdView != null) {
            mBaseMraidAdView.onLandingPageClosed();
        }
    }

    @Override
    public void closeLandingView() {
        if (mAdPage != null) {
            mAdPage.closeLandingView();
        }
    }

    @Override
    public boolean hasLandingView() {
        if (mAdPage != null) {
            return mAdPage.hasLandingView();
        }
        AdCoreLog.d(TAG, "hasLandingView false");
        return false;
    }

    /**
     * Creates the embedded landing page once and reuses it. The request id, oid and share info are
     * refreshed on every call.
     */
    protected void initAdPage(AdItem adItem) {
        AdCoreLog.d(TAG, "initAdPage");
        if (adItem == null) {
            AdCoreLog.w(TAG, "initAdPage failed: adItem is null");
            return;
        }

        String soid = String.valueOf(adItem.getOid());
        boolean useSafeInterface = adItem.isHidden();
        AdShareInfo shareInfo = adItem.getShareInfo();

        if (mAdPage == null) {
            mAdPage = new AdLandingPage(mContext,
                    this,
                    false,
                    useSafeInterface,
                    getVideoAdServieHandler());
        }
        mAdPage.setRequestId(mAdRequest.getRequestId());

        AdCoreLog.d(TAG, "load LandingPage");
        mAdPage.setOid(soid);
        mAdPage.setShareInfo(shareInfo);
    }

    /**
     * Builds the intent for the separate landing activity. The openapp parameter depends on the
     * item: 3 for a directly opened app, 6 with the scheme, package and app name added as extras,
     * 1 when the app is installed but not supported, and 0 otherwise. Cases 3 and 1 also send a
     * mind ping.
     */
    protected Intent createAdLandingPageIntent(String url, AdItem adItem) {

        Intent intent = null;

        intent = new Intent(mContext, AdLandingPageActivity.class);

        String oid = String.valueOf(adItem.getOid());
        boolean useSafeInterface = adItem.isHidden();
        AdShareInfo shareInfo = adItem.getShareInfo();
        boolean supportOpenApp = OpenAppUtils.isSupportOpenApp(
                adItem, mContext);
        intent.putExtra("landing_page_oid", oid);
        intent.putExtra("landing_page_params", adItem.getDeeplink());
        intent.putExtra("use_safe_interface", useSafeInterface);

        intent.putExtra("landing_page_player", true);
        intent.putExtra("share_info", (Serializable) shareInfo);
        String url_add = url;
        if (supportOpenApp) {
            if (OpenAppUtils.isDirectOpenApp(adItem)) {
                // 直接启动app
                url_add = Utils.addParamsAfterUrl(url, "openapp=3");
                PingReporter.sendMindPing(oid, "10865");
            } else {
                url_add = Utils.addParamsAfterUrl(url, "openapp=6");

                intent.putExtra("open_app_scheme", adItem.getOpenAppScheme());
                intent.putExtra("open_app_package", adItem.getOpenAppPackage());
                intent.putExtra("open_app_name", adItem
                        .getOpenAppName());
            }

        } else {
            if (OpenAppUtils.isOpenAppInstalled(adItem, mContext)) {
                url_add = Utils.addParamsAfterUrl(url, "openapp=1");

                PingReporter.sendMindPing(oid, "10861");
            } else {
                url_add = Utils.addParamsAfterUrl(url, "openapp=0");
            }
        }
        intent.putExtra("AD_LANDING_PAGE_URL", url_add);
        // Needed because mContext is an application context, and starting an activity from one of
        // those requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (mAdRequest != null) {
            intent.putExtra("request_id", mAdRequest.getRequestId());
        }
        return intent;
    }

    /**
     * 创建Canvas广告落地页
     * 
     * @param adItem 广告Item
     * @return Intent
     */
    protected Intent createAdCanvasLandingPageIntent(AdItem adItem) {
        // The summary URL is preferred and marks the canvas as vertical. When it is empty, the
        // title URL is used and isVertical is false.
        Intent intent = new Intent(mContext, AdCanvasActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("oid", String.valueOf(adItem.getOid()));
        intent.putExtra("soid", mAdMonitor.getSoid());
        intent.putExtra("adtype", adItem.getAdType());
        intent.putExtra("reqId", mAdMonitor.getRequestId());

        String canvasUrl = adItem.getAdSummary();
        boolean isVertical = true;

        if (TextUtils.isEmpty(canvasUrl)) {
            isVertical = false;
            canvasUrl = adItem.getAdTitle();
        }

        intent.putExtra("isVertical", isVertical);
        intent.putExtra("canvasUrl", canvasUrl);
        return intent;
    }

    /**
     * 打开落地页，优先使用独立Activity，失败时使用内置View
     * 
     * @param url 广告URL
     * @param adItem 广告Item
     */
    protected boolean openHttpUrl(String url, AdItem adItem) {
        // Tries the separate activity first, when the config allows it. On failure it reports
        // event 30501 with the embed mode and falls back to the embedded page. It returns true on
        // both paths.
        if (mAdConfig.isUseLandingActivity()) {
            Intent intent = createAdLandingPageIntent(url, adItem);
            try {
                AdCoreLog.d(TAG, "try to openLandingPage in independent activity");
                mContext.startActivity(intent);
                // Registers only after startActivity succeeds, because this receiver exists for
                // that activity's broadcasts.
                registerLandingReceiver();
                AdCoreLog.d(TAG, "openLandingPage in independent activity");
                return true;
            } catch (Throwable t) {
                int embedMode = AdManager.getInstance().getEmbedMode();
                ReportCenter.getInstance().reportEvent(30501,
                        new String[] {
                            "displayid"
                        }, new String[] {
                            String.valueOf(embedMode)
                        });
                if (AdCoreLog.isDebug()) {
                    if (!"com.tencent.ads".equals(DeviceUtils.getAppPackageName())) {
                        Utils.unignoreableException("OpenLandingPageFailed, try to use single View", t);
                    }
                }
            }
        }

        // Reached when the activity is disabled or failed to start. The embedded page is prepared,
        // opened and loaded.
        initAdPage(adItem);
        AdCoreLog.d(TAG, "load LandingPage");

        mAdPage.open();
        mAdPage.loadUrl(url);
        return true;
    }

    /**
     * Needs both a context and an item. A native app open is tried first. Otherwise the system
     * browser is used when the item's open type is "1" or the configured way is 0. The click is
     * pinged here unless it was already pinged. A URL with a native form is always opened by the
     * system, and anything else goes to openHttpUrl.
     */
    protected void openLandingPage(String url, boolean clickPinged, AdItem adItem,
            ReportClickItem[] reportClickItems) {
        AdCoreLog.v(TAG, "openLandingPage: " + url);
        if (mContext == null) {
            AdCoreLog.w(TAG, "openLandingPage failed: mContext is null");
            return;
        }
        if (adItem == null) {
            AdCoreLog.w(TAG, "openLandingPage failed: adItem is null");
            return;
        }
        if (mAdListener != null) {
            mAdListener.onLandingViewWillPresent();
        }
        if (!openNativeUrl(url, adItem, reportClickItems)) {
            int openLandingPageWay = mAppAdConfig.getOpenLandingPageWay();
            boolean useSystemBrowser;
            if (!"1".equals(adItem.getOpenUrlType()) && openLandingPageWay != 0) {
                useSystemBrowser = false;
            } else {
                useSystemBrowser = true;
            }
            if (!clickPinged) {
                // An intercepted URL cannot use the system browser, even when the config asks for
                // it.
                useSystemBrowser &= !Utils.isIntercepted(url);
                handleClickPing(reportClickItems == null ? adItem.getClickReports() : reportClickItems);
            }
            String nativeUrl = Utils.makeNativeUrl(url);
            if (useSystemBrowser || nativeUrl != null) {
                openUrlBySystem(nativeUrl != null ? nativeUrl : url);
                return;
            }
            // Tells the rich-media view that the app is losing focus to a landing page before the
            // page opens.
            if (mBaseMraidAdView != null) {
                mBaseMraidAdView.onApplicationResignActive(AdCoreBaseMraidAdView.ActiveType.LANDING_PAGE);
            }
            openHttpUrl(url, adItem);
        }
    }

    /**
     * Returns true only when the item has a native URL and the ACTION_VIEW intent starts. The URL
     * ping, with openapp=0, and the click pings are sent only in that case.
     */
    protected boolean openNativeUrl(String url, AdItem adItem, ReportClickItem[] reportClickItems) {
        if (OpenAppUtils.hasNativeUrl(adItem)) {
            boolean opened;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Utils.makeNativeUrl(adItem.getNativeUrl())));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                opened = true;
            } catch (Throwable t) {
                AdCoreLog.e(TAG, "doClick: " + adItem.getNativeUrl(), t);
                opened = false;
            }
            if (opened) {
                PingReporter.sendUrlPing(Utils.addParamsAfterUrl(url, "openapp=0"));
                handleClickPing(reportClickItems == null ? adItem.getClickReports() : reportClickItems);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for a null URL. Only ActivityNotFoundException is caught, and it is shown as a
     * toast that says no browser is installed.
     */
    protected void openUrlBySystem(String url) {
        if (url != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Utils.shortToast("您还没安装浏览器");
            }
        }
    }

    /**
     * Builds the click URL for the given position, then sends it to the download or canvas
     * handler. Otherwise it tries a direct app launch and finally the landing page. The direct
     * launch sends its pings whether or not openApp succeeds, and it falls through to the landing
     * page when openApp returns false.
     */
    protected void doClick(String clickUrl, AdResponse response, int position,
            ReportClickItem[] reportClickItems) {
        AdItem selectedAdItem = response.getAdItems()[position];
        int lookCount = response.getAdItems()[position].getLookCount();
        clickUrl = ClickUrlHelper.buildClickUrl(clickUrl,
                PingReporter.buildAdParams(response, lookCount), true,
                response.getAdRequest().getRequestId());

        if (isDownloadAd(response, position)) {
            handlerDownloadAdClick(selectedAdItem, clickUrl + "&busi=ping", response, position, reportClickItems);
        } else if (isCanvasAd(response, position)) {
            handlerCanvasAdClick(selectedAdItem, clickUrl + "&busi=ping", reportClickItems);
        } else {
            AdItem adItem = response.getAdItems()[position];
            if (OpenAppUtils.canOpenAppDirectly(adItem, mContext)) {
                String oid = String.valueOf(adItem.getOid());
                boolean ret = OpenAppUtils.openApp(mContext,
                        adItem.getOpenAppScheme(), adItem.getOpenAppPackage(), adItem.getOpenAppName(),
                        new ReportCallback(this, oid));
                // 上报点击
                String reportUrl = clickUrl + "&openapp=7";
                PingReporter.sendUrlPing(reportUrl);
                handleClickPing(reportClickItems == null ? adItem.getClickReports() : reportClickItems);
                if (ret) {
                    return;
                }

            }
            AdCoreLog.d(TAG, "doClick: " + clickUrl);
            openLandingPage(clickUrl, false, adItem, reportClickItems);
        }
    }

    /**
     * 显示秘密屏
     */
    final void showSecretScreen() {
        // Pauses the ad and covers it with the debug panel. When a parent exists, the margins come
        // from the parent's height, which keeps the panel inside the safe area.
        pause();
        adSecretView = new DebugPanelView(mContext, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (getParent() != null) {
            int height = ((View) getParent()).getHeight();
            params.leftMargin = AdCoreUtils.getHorizontalSafeMargin(height);
            params.rightMargin = AdCoreUtils.getHorizontalSafeMargin(height);
            params.topMargin = AdCoreUtils.getVerticalSafeMargin(height);
            params.bottomMargin = AdCoreUtils.getVerticalSafeMargin(height);
        }
        addView(adSecretView, params);
    }

    /**
     * 隐藏秘密屏
     */
    public void hideSecretScreen() {
        // Reverses showSecretScreen: it resumes, tells the policy, and detaches and releases the
        // panel.
        resume();
        if (secretViewController != null) {
            secretViewController.onSecretScreenHidden();
        }
        removeView(adSecretView);
        adSecretView.unregisterLogListener();
        adSecretView = null;
    }

    /**
     * A showing debug panel gets the key first. Otherwise the strategy policy, created on first
     * use, matches the key against keyStrategies. It returns false for a null event or when there
     * are no strategies.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event == null) {
            AdCoreLog.e(TAG, "ad received null key event");
            return false;
        }
        AdCoreLog.i(TAG, "onKeyEvent:" + event);
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (adSecretView != null) {
            if (adSecretView.handleKeyEvent(event)) {
                handled = true;
            }
        } else if (keyStrategies != null) {
            if (secretViewController == null) {
                secretViewController = new SecretScreenPolicy(getViewCreatorParamFetcher(),
                        getActionResultCallback());
            }
            handled = secretViewController.handleKey(keyCode, action, keyStrategies);
        }
        return handled;
    }

    /**
     * Null here. Subclasses supply the parameters the policy needs to build its views.
     */
    protected PolicyViewParams getViewCreatorParamFetcher() {
        return null;
    }

    @Override
    public float getVideoPlayedProgress() {
        return 0;
    }

    @Override
    public AdTickerInfo getTickerInfo() {
        return null;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onCloseButtonClicked() {
    }

    @Override
    public boolean onCommandEvent(int command) {
        return false;
    }

    @Override
    public void onH5SkipAd() {
    }

    @Override
    public void seekVideo(int position) {
    }

    /**
     * 锁屏和解锁广播接收器
     */
    private class ScreenLockReceiver extends BroadcastReceiver {

        private String action;

        public ScreenLockReceiver() {
            action = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            AdCoreLog.d("MraidAdView", "screen received:" + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                receiveScreenOn();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                receiveUserPresent();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                receiveScreenOff();
            }
        }
    }

    /**
     * Sends the current network status to the rich-media view, if one exists.
     */
    protected void receiveNetworkStatusChange() {

        if (mBaseMraidAdView != null) {
            mBaseMraidAdView.onNetworkStatusChange(DeviceUtils.getNetworkStatus(mContext));
        }
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            receiveNetworkStatusChange();
        }
    }

    /**
     * Stores the quality on the ad entry at quality.index. It drops any index outside the entry
     * array, or the whole update when there is no response or no entries.
     */
    protected void receiveLandingPageQuality(AdCoreQuality quality) {
        if (mAdResponse == null) {
            return;
        }
        if (Utils.isEmpty(mAdResponse.getAdEntries())) {
            return;
        }
        int index = quality.index;
        if (index >= 0 && index < mAdResponse.getAdEntries().length) {
            mAdResponse.getAdEntries()[quality.index].addQuality(quality);
        }
    }

    protected void receiveScreenOn() {
        if (mBaseMraidAdView != null) {
            mBaseMraidAdView.onApplicationBecomeActive(AdCoreBaseMraidAdView.ActiveType.SCREEN_LIGTH);
        }
    }

    protected void receiveUserPresent() {
        if (mBaseMraidAdView != null) {
            mBaseMraidAdView.onApplicationBecomeActive(AdCoreBaseMraidAdView.ActiveType.SCREEN_LOCK);
        }
    }

    /**
     * Screen off ends both the light state and the lock state, while screen on and user present
     * each restore only one of them.
     */
    protected void receiveScreenOff() {
        if (mBaseMraidAdView != null) {
            mBaseMraidAdView.onApplicationResignActive(AdCoreBaseMraidAdView.ActiveType.SCREEN_LIGTH);
            mBaseMraidAdView.onApplicationResignActive(AdCoreBaseMraidAdView.ActiveType.SCREEN_LOCK);
        }
    }

    /**
     * Registers the screen-lock and connectivity receivers on the first call only. It then starts
     * WaitForActivityThread with the layouts and the URL to show the rich-media content.
     * Registration failures are ignored.
     */
    public void showMraidAdView(String richMediaUrl, boolean fullscreen, FrameLayout richMediaLayout,
            FrameLayout containerLayout) {

        if (mScreenLockReceiver == null) {
            mScreenLockReceiver = new ScreenLockReceiver();
            // 注册锁屏和解锁广播接收器
            try {
                IntentFilter screenFilter = new IntentFilter();
                screenFilter.addAction(Intent.ACTION_USER_PRESENT);
                screenFilter.addAction(Intent.ACTION_SCREEN_ON);
                screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
                mContext.registerReceiver(mScreenLockReceiver, screenFilter);
                AdCoreLog.v(TAG, "registerScreenLockReceiver:");
            } catch (Throwable t) {
                // ignore
            }
        }

        if (mConnectionChangeReceiver == null) {
            mConnectionChangeReceiver = new ConnectionChangeReceiver();

            try {
                IntentFilter connectFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mConnectionChangeReceiver, connectFilter);
                AdCoreLog.v(TAG, "registerConnectionChangeReceive:");
            } catch (Throwable t) {

            }
        }
        AdCoreLog.d(TAG, "richMediaUrl: " + richMediaUrl);
        new WaitForActivityThread(this, containerLayout, fullscreen, richMediaUrl, richMediaLayout).start();
    }

    /**
     * Always sends the ad's own click ping, with "&busi=ping" added. Third-party click reports are
     * sent only when needThirdPartyPing is true.
     */
    protected void doRichMediaClickPing(AdItem clickPingItem,
            boolean needThirdPartyPing) {

        if (clickPingItem != null) {
            String url = getAdClickUrl(clickPingItem);
            int lookCount = clickPingItem.getLookCount();
            url = ClickUrlHelper.buildClickUrl(
                    url,
                    PingReporter.buildAdParams(mAdResponse, lookCount), true,
                    mAdRequest.getRequestId());
            PingReporter.sendUrlPing(url + "&busi=ping");
            if (needThirdPartyPing) {
                handleClickPing(clickPingItem.getClickReports());
            } else {
                AdCoreLog.d(TAG, "richMediaClickPing needThirdParty ping == false.");
            }
        }
    }

    protected Button createButton(String assetName) {
        Button btn = new Button(mContext);
        btn.setBackgroundColor(Color.TRANSPARENT);
        // The asset is scaled by half the screen density.
        btn.setBackgroundDrawable(AdCoreUtils.drawableFromAssets(assetName, AdCoreUtils.sDensity / 2.0F, false));
        return btn;
    }

    /**
     * Returns null when the QR bitmap cannot be made. The 142 by 142 code sits on a white rounded
     * card. For a quick code, a 60 px icon goes at margin 41, which centres it: (142 - 60) / 2 =
     * 41. A 46 px caption is placed below the code at top margin 142.
     */
    protected FrameLayout createQRCodeView(String url, boolean isQuickQRCode) {

        FrameLayout qrImageLayout = new FrameLayout(mContext);
        qrImageLayout.setPadding(14, 14, 14, 0);

        Drawable backgroundDrawable = DrawableUtils.createRoundRectDrawable(Color.WHITE, 6);

        qrImageLayout.setBackgroundDrawable(backgroundDrawable);

        long start = System.currentTimeMillis();

        Bitmap bitmap = com.tencent.tads.main.AppAdConfig.getInstance().getAdServiceHandler()
                .generateQRCode(142, 142, 0, url);

        AdCoreLog.d(TAG, "generate qr with time:" + (System.currentTimeMillis() - start));

        if (bitmap == null) {
            return null;
        }

        ImageView imageView = new ImageView(mContext);

        imageView.setImageBitmap(bitmap);

        qrImageLayout.addView(imageView, new FrameLayout.LayoutParams(142, 142));

        if (isQuickQRCode) {

            ImageView icon = new ImageView(mContext);

            Drawable headBg = AdCoreUtils.drawableFromAssets("ad_tv_qr_short.png", 1.0F, false);

            icon.setBackgroundDrawable(headBg);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(60, 60);

            params.leftMargin = 41;
            params.topMargin = 41;

            qrImageLayout.addView(icon, params);

        }
        TextView comment = new TextView(mContext);

        if (isQuickQRCode) {
            comment.setText("扫一扫，进入小程序");
        } else {
            comment.setText("扫一扫，了解更多");
        }
        // The caption size is 16 px at 1080p, scaled to the current screen width.
        comment.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 16));
        comment.setTextColor(0xFF3A3A3A);
        comment.setGravity(Gravity.CENTER);
        comment.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(142, 46);
        params.topMargin = 142;
        params.gravity = Gravity.BOTTOM;
        qrImageLayout.addView(comment, params);

        return qrImageLayout;
    }

    protected void receiveInstallStateChanged() {
    }

    protected void receiveDownloadStateChanged(String pkgName, String ad,
            int state, float progress) {

    }

    /**
     * Registers the package receiver once, and sends the click URL ping and the click reports
     * before it checks the download item. Type 1 hands off to Utils.doDownload unless the app is
     * built for Google. For type 2, an installed app at that version code is launched. Otherwise a
     * download starts only when isProcessing is false, which blocks duplicate clicks.
     */
    protected void handlerDownloadAdClick(final AdItem adItem, String clickUrl, final AdResponse response, int adPosition,
            ReportClickItem[] reportClickItems) {

        if (mInstallReceiver == null) {
            mInstallReceiver = new PackageInstallReceiver();
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                intentFilter.addDataScheme("package");
                mContext.registerReceiver(mInstallReceiver, intentFilter);
                AdCoreLog.v("registerInstallReceiver");
            } catch (Throwable t) {
            }
        }

        PingReporter.sendUrlPing(clickUrl);
        handleClickPing(reportClickItems == null ? adItem.getClickReports() : reportClickItems);

        DownloadItem downloadItem = adItem.getDownloadItem();

        if (downloadItem == null) {
            return;
        }
        downloadItem.oid = String.valueOf(adItem.getOid());
        if (downloadItem.type == 1) {
            if (!AppAdConfig.getInstance().isForGoogle()) {
                LandingPageCallback landingPageCallback = new LandingPageCallback(this, adItem);

                Utils.doDownload(mContext, downloadItem, landingPageCallback, mAdType,
                        adItem.getLandingUrl());
            }

        } else if (downloadItem.type == 2) {
            String pkg = downloadItem.packageName;
            int versionCode = downloadItem.versionCode;

            String log = "oid[" + downloadItem.oid + "]"
                    + "pname[" + downloadItem.packageName + "]" + "versionCode[" + downloadItem.versionCode + "]"
                    + "appDownloadUrl[" + downloadItem.downloadUrl + "]" + "md5[" + downloadItem.md5 + "]"
                    + "appName[" + downloadItem.appName
                    + "]"
                    + "logo[" + downloadItem.logo + "]" + "auto[" + downloadItem.autoInstall + "]"
                    + "mIsProcessing[" + isProcessing() + "]";

            if (Utils.isAppInstalled(mContext, pkg, versionCode)) {
                AdCoreLog.d(TAG, "download ad - startOpen:" + log);
                Utils.startApp(mContext, pkg);
            } else {
                AdCoreLog.d(TAG, "download ad - startDownload:" + log);
                if (!isProcessing()) {
                    updateProcessing(true);
                    // 调用apk下载组件
                    com.tencent.tads.main.AppAdConfig.getInstance().getAdServiceHandler()
                            .startDownload(getContext(), downloadItem.oid, downloadItem.packageName,
                                    downloadItem.versionCode,
                                    downloadItem.downloadUrl, downloadItem.md5, downloadItem.appName,
                                    downloadItem.logo,
                                    downloadItem.extraParams, downloadItem.autoInstall);
                } else {
                    AdCoreLog.d(TAG, "download ad - startDownload: duplicated click");
                }
            }
        }
    }

    protected void updateProcessing(boolean processing) {
    }

    /**
     * Pings are sent only after the canvas activity starts. A failure is reported as event 30502
     * together with the embed mode.
     */
    protected void handlerCanvasAdClick(AdItem adItem, String clickUrl, ReportClickItem[] reportClickItems) {
        Intent intent = createAdCanvasLandingPageIntent(adItem);
        if (intent == null) {
            return;
        }
        try {
            AdCoreLog.d(TAG, "try to open canvas landing activity");

            mContext.startActivity(intent);
            PingReporter.sendUrlPing(clickUrl);
            // 点击第三方上报点
            handleClickPing(reportClickItems == null ? adItem.getClickReports() : reportClickItems);

        } catch (Throwable t) {
            int embedMode = AdManager.getInstance().getEmbedMode();
            ReportCenter.getInstance().reportEvent(30502,
                    new String[] {
                        "displayid"
                    }, new String[] {
                        String.valueOf(embedMode)
                    });
            AdCoreLog.w(TAG, "open canvas landing activity failed");
        }
        return;
    }

    /**
     * Any add, replace or remove of a package notifies receiveInstallStateChanged, which does
     * nothing here and is left for subclasses.
     */
    private class PackageInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                AdCoreLog.v("InstallReceiver", action);
                receiveInstallStateChanged();
            }
        }
    }

    @Override
    public void setObjectViewable(int index, boolean isVisible) {
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }
}
