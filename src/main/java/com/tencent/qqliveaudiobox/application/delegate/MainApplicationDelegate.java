/*
 * Full startup for the main app process, built on the common delegate. init runs the common setup,
 * then a synchronous block on the caller's thread, then queues a compute-pool task. It may
 * initialise the car feature module early, and finally calls initAfterPrivacy, which does nothing
 * while FirstRunUtils reports a new app. initLater completes UI, toast, car feature and safe-drive
 * routing setup, and closes the trace span opened in init, so it must follow init. trimMemory
 * forwards memory pressure to Glide on the main thread.
 */
package com.tencent.qqliveaudiobox.application.delegate;

import android.app.Application;
import android.util.Log;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.AppSingleton;
import com.tencent.qqliveaudiobox.carfeature.CarFeatureModule;
import com.tencent.qqliveaudiobox.account.AccountLoginHelper;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DeviceInfo2;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.cardpage.helper.CardPageManager;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.home.utils.HomeDataPreloadManager;
import com.tencent.qqliveaudiobox.home.view.child.ParentVarifyUtils;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.lifecycler.LifeCycleHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginModule;
import com.tencent.qqliveaudiobox.loginimpl.LoginControllerImpl;
import com.tencent.qqliveaudiobox.monitor.RunningReportManager;
import com.tencent.qqliveaudiobox.pay.PayStateBinder;
import com.tencent.qqliveaudiobox.player.PlayerModuleHelper;
import com.tencent.qqliveaudiobox.player.proxy.ProxyTask;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.toast.ToastHelper;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.helper.DeviceModeHelper;
import com.tencent.qqliveaudiobox.videodetail.provider.PlayProvider;
import com.tencent.qqliveaudiobox.voice.VoiceInitializer;
import com.tencent.qqliveaudiobox.vr.VideoReportInitializer;
import com.tencent.qqliveaudiobox.webview.WebViewConfig;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.thread.ThreadPools;

public class MainApplicationDelegate extends CommonApplicationDelegate {

    /**
     * Every step below runs in order inside one compute-pool task; init does not wait for it, so
     * these services may still be starting after init returns.
     */
    private void initAsync() {
        ThreadPools.executeCompute(new Runnable() {
            @Override
            public void run() {
                Log.i("MainApplicationDelegate", "initMainApplicationByAsync begin init");
                VideoReportInitializer.init(getApplication());
                // The web kernel is initialised only when AppConfig reports the history as
                // cleared.
                if (AppConfig.getInstance().isHistoryCleared()) {
                    WebViewConfig.initWebKernel();
                }
                DeviceModeHelper.init();
                // Return value ignored; only the getInstance call itself matters here, as with
                // RunningReportManager below.
                NetworkManager.getInstance(AppContext.getContext());
                RunningReportManager.getInstance();
                //预加载首页数据
                HomeDataPreloadManager.getInstance().preload();
                //预刷新卡片模块列表
                if (RemoteSwitches.isCardArchitectureOpen()) {
                    // Reached only when the remote card-architecture switch is open.
                    CardPageManager.INSTANCE.refreshSource();
                }
                if (AppConfig.getInstance().needPlayStatusProxy()) {
                    // The registered lambda calls PlayProvider.requestPlayStatus only when it is
                    // invoked, not at registration.
                    ProxyLocator.register(ProxyTask.class, () -> PlayProvider.requestPlayStatus());
                }
            }
        });
    }

    /**
     * Runs on the caller's thread before initAsync is queued, so the app singleton, lifecycle
     * helper, web client callbacks and login controller exist before the async task starts.
     */
    private void initSync() {
        AppSingleton.getInstance().init(getApplication());
        LifeCycleHelper.init(getApplication());
        //WebView初始化
        WebViewConfig.registerWebClientCallbacks();
        LoginModule.init(new LoginControllerImpl());
        Log.i("MainApplicationDelegate", "initMainApplicationBySync init done");
    }

    @Override
    public void init(BasicApplication app) {
        // Common setup (logging, tracer, proxy registry, router) completes before anything in this
        // class.
        super.init(app);
        // Opens a detailed trace span that endDetailed in initLater closes under the same name.
        TraceDispatcher.beginDetailed("MainApplicationDelegate init", "", "");
        Log.i("MainApplicationDelegate", "MainApplicationDelegate init");
        initSync();
        initAsync();
        //add for Carfeature Module
        if (AppConfig.getInstance().isCarFeatureEarlyInit()) {
            CarFeatureModule.init(getApplication());
        }
        // The privacy gate lives inside initAfterPrivacy, so this call is a no-op while
        // FirstRunUtils.isNewApp() is true.
        initAfterPrivacy(app);
    }

    /**
     * 隐私弹框后初始化
     */
    @Override
    public void initAfterPrivacy(Application application) {
        Log.i("MainApplicationDelegate", "initApplicationAfterPrivacy begin init");
        // A new app skips raft and everything after it.
        if (FirstRunUtils.isNewApp()) {
            Log.i("MainApplicationDelegate", "initApplicationAfterPrivacy isNeedShowPrivacyDialog false");
            return;
        }
        Log.i("MainApplicationDelegate", "initApplicationAfterPrivacy begin init RaftInitHelper.init()");
        // raft需要在用户隐私声明后才能初始化
        RaftInitializer.init();

        // The SDK, pay binding, account, voice, Glide and player steps run in order on one compute
        // thread, after DeviceInfo2 is initialised.
        ThreadPools.executeCompute(new Runnable() {
            @Override
            public void run() {
                TvLog.info("MainApplicationDelegate", "[initApplicationAfterPrivacy] initApplicationAfterPrivacy");
                Log.i("MainApplicationDelegate", "initApplicationAfterPrivacy begin init sync");
                DeviceInfo2.initDeviceInfo();
                KTVideoSDKHelper.init(application);
                PayStateBinder.register(application.getApplicationContext());
                AccountLoginHelper.initAccount(true);
                VoiceInitializer.initVoice(application);
                GlideServiceHelper.getGlideService().with(AppContext.getContext());
                PlayerModuleHelper.init();
                // The parent-verify download goes to the IO pool, so the compute task ends without
                // waiting for it.
                ThreadPools.executeIo(new Runnable() {
                    @Override
                    public void run() {
                        ParentVarifyUtils.downloadData(AppContext.getContext());
                    }
                });
            }
        });
    }

    @Override
    public void initLater() {
        AutoSizeHelper.init(getApplication());
        ToastHelper.init();
        //add for Carfeature Module
        if (!AppConfig.getInstance().isCarFeatureEarlyInit()) {
            // Counterpart of the early init in init; runs only when early init is off.
            CarFeatureModule.init(getApplication());
        }
        // The safe-drive route filter is installed unless AppConfig disables it.
        if (!AppConfig.getInstance().isSafeDriveFilterDisabled()) {
            // 行车愿景注册路由拦截器
            RouterAdapter.setFilter(safeDriverInterceptor);
        }
        // Closes the span begun in init; initLater called without a preceding init would end a
        // span that was never opened.
        TraceDispatcher.endDetailed("MainApplicationDelegate init", "", "");
    }

    @Override
    public void trimMemory(int level) {
        // The trim is posted to the main thread. Any Throwable from the Glide lookup or trim is
        // caught and logged, so it does not escape the posted task.
        MainThreadUtils.runOnMain(() -> {
            try {
                GlideServiceHelper.getGlideService().get(getApplication()).trimMemory(level);
            } catch (Throwable throwable) {
                KTLog.e("MainApplicationDelegate", "[onTrimMemory] error", throwable);
            }
        });
    }

    /**
     * 行车过程中对播放路由进行拦截，不允许时给出提示。
     */
    private RouterAdapter.RouteFilter safeDriverInterceptor = routeRequest -> {
        // 如果音频视频都可以播放，则不拦截
        if (PlayerModuleManager.isAudioPlayerSupported()) return true;

        // Reached only when the audio player is not supported. For example, with audio unsupported
        // and isLimitAllowed() false, a toast is shown and the route is refused.
        boolean limitAllowed = CarLimitHelper.isLimitAllowed();
        if (!limitAllowed) {
            // The toast uses the top activity when one exists, otherwise the BasicConfig context;
            // the text always comes from the BasicConfig context.
            ToastUtils.showShortToast(ActivityListManager.getTopActivity() != null ? ActivityListManager.getTopActivity() : BasicConfig.getContext(), BasicConfig.getContext().getString(R.string.safe_driver_tips_before_play));
        }
        // true lets the route through; false blocks it.
        return limitAllowed;
    };
}
