package com.tencent.ktsdk.ktplayerkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ktsdk.ktplayerkit.api.KTPlayerKitApi;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IExecutor;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IHostConfig;
import com.tencent.ktsdk.ktplayerkit.base.dependence.ILog;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IPlayerKitDependenceList;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IReport;
import com.tencent.ktsdk.ktplayerkit.base.dependence.ISdkConfig;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A host of the kit for tests: the ten dependencies (logging to logcat, an executor over the main
 * looper, report events collected), the stand-in backend, and the player SDK set up as the kit's
 * init sets it up.
 */
final class TestHost {
    static BackendServer backend;
    static final List<String> reportedEvents = new ArrayList<>();

    private TestHost() {
    }

    @SuppressWarnings("unchecked")
    private static <T> T plain(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class || r == long.class) return r == int.class ? 0 : 0L;
            if (r == String.class) return "";
            return null;
        });
    }

    static IPlayerKitDependenceList dependencies() {
        final Handler main = new Handler(Looper.getMainLooper());
        final ILog log = new ILog() {
            public int v(String t, String m) { return Log.v(t, m); }
            public int i(String t, String m) { return Log.i(t, m); }
            public int d(String t, String m) { return Log.d(t, m); }
            public int w(String t, String m) { return Log.w(t, m); }
            public int e(String t, String m) { return Log.e(t, m); }
            public int e(String t, String m, Throwable tr) { return Log.e(t, m, tr); }
            public int e(String t, Throwable tr) { return Log.e(t, "", tr); }
        };
        final IExecutor executor = new IExecutor() {
            public void doIO(Runnable r) { Executors.newSingleThreadExecutor().execute(r); }
            public void doComputation(Runnable r) { doIO(r); }
            public void postTaskOnUI(Runnable r, long delay) { main.postDelayed(r, delay); }
            public void removeTaskOnUI(Runnable r) { main.removeCallbacks(r); }
            public void postTaskOnWorker(Runnable r, long delay) { main.postDelayed(r, delay); }
            public void removeTaskOnWorker(Runnable r) { main.removeCallbacks(r); }
        };
        final IReport report = (IReport) Proxy.newProxyInstance(IReport.class.getClassLoader(), new Class[]{IReport.class},
                (p, m, a) -> {
                    if (m.getName().equals("reportDtVVEvent")) reportedEvents.add((String) a[0]);
                    return null;
                });
        final ISdkConfig sdkConfig = (ISdkConfig) Proxy.newProxyInstance(ISdkConfig.class.getClassLoader(),
                new Class[]{ISdkConfig.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "appKey": return "test-app-key";
                        case "guid": return "test-guid";
                        case "qua": case "subModule": return "test";
                        case "versionCode": case "ottFlag": return 1;
                        case "isDisableAdCountdown": return false;
                        default: return "";
                    }
                });
        return new IPlayerKitDependenceList() {
            public ILog getLog() { return log; }
            public com.tencent.ktsdk.ktplayerkit.base.dependence.IAccount getAccount() { return plain(com.tencent.ktsdk.ktplayerkit.base.dependence.IAccount.class); }
            public IExecutor getExecutor() { return executor; }
            public IReport getReport() { return report; }
            public com.tencent.ktsdk.ktplayerkit.base.dependence.IQrCode getQrCode() { return plain(com.tencent.ktsdk.ktplayerkit.base.dependence.IQrCode.class); }
            public ISdkConfig getSdkConfig() { return sdkConfig; }
            public com.tencent.ktsdk.ktplayerkit.base.dependence.IP2pMemCalculator getP2pMemCalculator() { return () -> 64; }
            public IHostConfig getHostConfig() { return plain(IHostConfig.class); }
            public com.tencent.ktsdk.ktplayerkit.base.dependence.INetWorkConfig getNetWorkConfig() { return plain(com.tencent.ktsdk.ktplayerkit.base.dependence.INetWorkConfig.class); }
            public com.tencent.ktsdk.ktplayerkit.base.dependence.IPrivacyConfig getPrivacyConfig() { return plain(com.tencent.ktsdk.ktplayerkit.base.dependence.IPrivacyConfig.class); }
        };
    }

    /** Inits the kit once per process and points the player's video-info host at the backend. */
    static synchronized void init(Context context) throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
        }
        // the app's own base context, which its Application sets before anything plays
        com.tencent.qqlivetv.base.utils.AppContext.setContext(context);
        KTPlayerKitApi.init(context, dependencies());
        TVKSDKMgr.setHostConfigBeforeInitSDK("{\"player_host_config\":{\"vinfo_cgi_host\":\"http://127.0.0.1:"
                + backend.httpPort() + "/getvinfo\"}}");
        TVKSDKMgr.initSdkWithGuid(context, "test-app-key", "", "test-guid");
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
