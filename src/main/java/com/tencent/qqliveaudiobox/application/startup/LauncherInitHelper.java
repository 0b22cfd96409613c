/*
 * Runs application startup in a fixed order and then forwards lifecycle events to a delegate
 * chosen for the current process. attachApplication stores the application and runs preInitSync to
 * set up BasicConfig, two AppContext holders, MMKV and the cache. It then posts monitor and
 * crash-reporter setup to a compute thread. Finally, on the calling thread, it registers a
 * connectivity receiver, installs MultiDex on old releases and builds the delegate. The later
 * callbacks reach the delegate only if one was built.
 */
package com.tencent.qqliveaudiobox.application.startup;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.tencent.qqlive.utils.ExceptionUtils;
import com.tencent.qqliveaudiobox.application.delegate.ApplicationDelegate;
import com.tencent.qqliveaudiobox.application.delegate.MainApplicationDelegate;
import com.tencent.qqliveaudiobox.application.delegate.TvApplicationDelegate;
import com.tencent.qqliveaudiobox.application.delegate.VoiceApplicationDelegate;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkMonitorReceiver;
import com.tencent.qqliveaudiobox.basicapi.pmonitor.PMonitorManager;
import com.tencent.qqliveaudiobox.cache.CacheInitializer;
import com.tencent.qqliveaudiobox.crash.CrashReporter;
import com.tencent.qqliveaudiobox.monitor.AppStartRenderTracker;
import com.tencent.qqliveaudiobox.util.BindAuthCallback;
import com.tencent.qqliveaudiobox.util.ProcessNameUtils;
import com.tencent.qqlivetv.base.log.DailyLogPaths;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

/**
 * app启动helper，负责分配初始化的时机
 */
public class LauncherInitHelper {
    private static final String TAG = "LauncherInitHelper";

    private BasicApplication mApplication;
    /**
     * Null until initSyncOnAttach runs, and null for good in a process that createDelegate does
     * not match, hence the null check before each forwarding call.
     */
    private ApplicationDelegate mDelegate;

    private static LauncherInitHelper sInstance = new LauncherInitHelper();

    private ApplicationDelegate createDelegate() {
        // Checked in order and the first match wins: main process, then services, then AI-agent;
        // any other process gets null.
        return ProcessNameUtils.isMainProcess() ? new MainApplicationDelegate() :
                ProcessNameUtils.isServicesProcess() ? new TvApplicationDelegate() :
                        ProcessNameUtils.isAiAgentProcess() ? new VoiceApplicationDelegate() :
                                null;
    }

    public static LauncherInitHelper getInstance() {
        return sInstance;
    }

    private void initAsyncOnAttach() {
        // Runs on a pool thread with no ordering against initSyncOnAttach, which starts right
        // after this is posted.
        ThreadPools.executeCompute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "initOnApplicationAttachByAsync begin init");

                PMonitorManager.getInstance().init(mApplication);
                CrashReporter.init();
            }
        });
    }

    private void initSyncOnAttach() {
        Log.i(TAG, "initOnApplicationAttachBySync begin init");
        // Registers through BasicConfig.getContext(), which stays null until preInitSync has
        // called BasicConfig.init.
        registerNetworkReceiver();
        installMultiDex(mApplication);
        mDelegate = createDelegate();
        if (mDelegate != null) {
            mDelegate.init(mApplication);
        }
        // getCustomTag is inherited and returns null in the shown AppConfig, so the log root path
        // is left as it is.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getCustomTag())) {
            DailyLogPaths.setRootDirPath(AppConfig.getInstance().getCustomTag());
        }
    }

    private void installMultiDex(Context context) {
        // From API 23 on nothing happens; below that, MultiDex is looked up by class name and its
        // static install(Context) is invoked, with any exception caught so startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        try {
            Class<?> multiDex = Class.forName("android.support.multidex.MultiDex");
            multiDex.getMethod("install", Context.class).invoke(null, context);
        } catch (Exception e) {

        }
    }

    private void preInitSync() {
        // first
        BasicConfig.init(BasicApplication.getInstance(), mApplication.isDebug(), mApplication.getAppVersionCode(),
                mApplication.getVersionName());

        // init appcontext
        com.tencent.qqlive.modules.baseinjector.AppContext.init(mApplication);
        com.tencent.qqlive.modules.baseinjector.AppContext.setDebug(mApplication.isDebug());
        AppContext.setContext(mApplication);

        MMKV.initialize(mApplication);

        // cache
        CacheInitializer.init();

        Log.i(TAG, "preInitApplicationBySync init done");
    }

    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络连接变化
            NetworkMonitorReceiver receiver = new NetworkMonitorReceiver();
            // A failure to register is caught and logged, and attachApplication continues without
            // the receiver.
            BasicConfig.getContext().registerReceiver(receiver, filter);
        } catch (Exception e) {
            KTLog.e(TAG, ExceptionUtils.stackTraceToString(e));
        }
    }

    public void initAfterPrivacy() {
        if (mDelegate != null) {
            mDelegate.initAfterPrivacy(mApplication);
        }
    }

    public void attachApplication(BasicApplication application) {
        // BasicApplication.getApplicationContext returns the static instance set in
        // attachBaseContext, so calling this before attachBaseContext also throws.
        if (application == null || application.getApplicationContext() == null) {
            throw new RuntimeException("application is must not be null");
        }
        this.mApplication = application;
        // preInitSync must come first because the later steps read what it sets; the async task is
        // posted before the synchronous steps and may overlap them.
        preInitSync();
        initAsyncOnAttach();
        initSyncOnAttach();
    }

    public void onConfigurationChanged(Configuration config) {
        if (mDelegate != null) {
            mDelegate.onConfigChanged(config);
        }
    }

    public void onAppForeground() {
        if (mDelegate != null) {
            mDelegate.initLater();
        }
        AppStartRenderTracker.getInstance().recordAppCreatedTime(ProcessNameUtils.isMainProcess());
        // isPlayerReady returns false in the shown AppConfig, so no bind-auth callback is set here
        // or cleared in onAppBackground.
        if (AppConfig.getInstance().isPlayerReady()) {
            VideoServiceLocator.getAccountService().setBindAuthCallback(new BindAuthCallback(mApplication));
        }
    }

    public void onAppBackground() {
        if (AppConfig.getInstance().isPlayerReady()) {
            VideoServiceLocator.getAccountService().setBindAuthCallback(null);
        }
    }

    public void onTrimMemory(int level) {
        if (mDelegate != null) {
            mDelegate.trimMemory(level);
        }
    }

}
