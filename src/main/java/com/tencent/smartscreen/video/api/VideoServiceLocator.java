/*
 * Central access point for the SDK's services. The static block builds one implementation of each
 * service when the class loads, so the getters return them even before init is called, while
 * getConfig returns null until init runs. init proceeds only once: it stores the config, turns on
 * debug if asked, sets up the app context and MMKV, and configures the auth service. It then hands
 * the callback to the initializer manager, starts that manager, and registers page reporting. A
 * singleton instance offers a few shortcut lookups that delegate to the services.
 */
package com.tencent.smartscreen.video.api;

import android.app.Application;
import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageModule;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.smartscreen.video.account.AccountServiceImpl;
import com.tencent.smartscreen.video.auth.KTAuthService;
import com.tencent.smartscreen.video.config.ConfigApiImpl;
import com.tencent.smartscreen.video.feedback.FeedbackReporter;
import com.tencent.smartscreen.video.follow.KTFollowServiceImpl;
import com.tencent.smartscreen.video.history.HistoryApiImpl;
import com.tencent.smartscreen.video.init.InitializerManager;
import com.tencent.smartscreen.video.media.MediaNoOpDelegate;
import com.tencent.smartscreen.video.player.PlayerKitService;
import com.tencent.smartscreen.video.preauth.PreAuthService;
import com.tencent.smartscreen.video.report.SdkPageReporter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VideoServiceLocator, all service should be obtained here.
 * VideoServiceLocator，所有服务在这里获取。
 */
public class VideoServiceLocator {
    private static final ConfigProvider configProvider;
    private static final IKTTokenProvider authService;
    private static final IKTAccountManager accountService;
    private static final MediaService mediaService;
    private static final GeneralService generalService;
    private static final FollowService followService;
    private static final HistoryService historyService;
    private static final IKTPlaybackListener preAuthService;
    private static final IKTPlayerKitService playerKitService;
    private static final FeedbackService feedbackService;
    /**
     * Not final: set only by the first init call, and null before it.
     */
    private static SdkConfig config;

    /**
     * Guards init so that its body runs at most once.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private static final VideoServiceLocator INSTANCE = new VideoServiceLocator();

    /**
     * The app also reaches a few services through an instance: the device GUID, the account, a
     * history entry by cover or video id, the preview images and a history refresh.
     */
    public static VideoServiceLocator getInstance() {
        return INSTANCE;
    }

    public String getGuid() {
        return configProvider.getGuid();
    }

    public KTAccountInfo getAccount() {
        return accountService.getAccount();
    }

    /**
     * Passes the cid to findHistory, while the vid variant below goes to getHistory.
     */
    public KTHistoryInfo getHistoryByCid(String cid) {
        return historyService.findHistory(cid);
    }

    public KTHistoryInfo getHistoryByVid(String vid) {
        return historyService.getHistory(vid);
    }

    public IKTPreviewImageModule getPreviewFactory() {
        return playerKitService.getPreviewImageModule();
    }

    public void refresh() {
        historyService.refresh();
    }

    public static IKTAccountManager getAccountService() {
        return accountService;
    }

    public static IKTTokenProvider getAuthService() {
        return authService;
    }

    public static ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public static FeedbackService getFeedbackService() {
        return feedbackService;
    }

    public static FollowService getFollowService() {
        return followService;
    }

    public static HistoryService getHistoryService() {
        return historyService;
    }

    public static IKTPlayerKitService getPlayerKitService() {
        return playerKitService;
    }

    public static IKTPlaybackListener getPreAuthService() {
        return preAuthService;
    }

    public static SdkConfig getConfig() {
        return config;
    }

    static {
        configProvider = new ConfigApiImpl();
        accountService = new AccountServiceImpl();
        followService = new KTFollowServiceImpl();
        historyService = new HistoryApiImpl();
        feedbackService = new FeedbackReporter();
        playerKitService = new PlayerKitService();
        preAuthService = new PreAuthService();
        // Holds the KTAuthService singleton, so the object that init configures below is the same
        // one getAuthService returns.
        authService = KTAuthService.getInstance();

        mediaService = new MediaNoOpDelegate();
        generalService = new com.tencent.smartscreen.video.general.GeneralService();
    }

    /**
     * SDK初始化
     */
    public static void init(Application application, SdkConfig config, SdkCallback callback) {
        // getAndSet flips the flag atomically, so among concurrent or repeated calls only the
        // first continues. Later calls return at once, ignoring their config and callback.
        if (initialized.getAndSet(true)) {
            return;
        }
        VideoServiceLocator.config = config;
        // 打开debug配置
        DebugConfig.isDebug = !(!DebugConfig.isDebug && !config.debug);
        // Runs before the auth and initializer steps, so the application context and MMKV are set
        // up before the code that follows.
        initLibraries(application.getApplicationContext(), config);
        KTAuthService.getInstance().init(config.appId, config.clientId, config.platform);
        // The listener is set before init starts, so the callback is in place for any result that
        // init reports.
        InitializerManager.getInstance().setListener(callback);
        InitializerManager.getInstance().init(application);
        SdkPageReporter.getInstance().register(application);

    }

    /**
     * 初始化各个库
     */
    private static void initLibraries(Context context, SdkConfig config) {
        AppContext.setContext(context);
        // MMKV must be initialised before any MMKV instance is opened.
        MMKV.initialize(context);
    }

}
