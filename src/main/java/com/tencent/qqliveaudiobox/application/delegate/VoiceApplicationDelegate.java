/*
 * Startup for the voice agent. init only stores the application context, and initLater does all
 * the work, so initLater needs init to have run first. initLater fills the agent's context holders
 * and registers app and guid listeners. It then sets up logging, a crash handler that also prunes
 * empty tomb logs in the main process, the Volley network stack with HttpDNS, and beacon
 * statistics, before calling VoiceAgent.init. Several steps hand work to the agent's IO or default
 * pools, so initLater returns before they finish.
 */
package com.tencent.qqliveaudiobox.application.delegate;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.VoiceAgent;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.ProcessUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.RecognitionResult;
import com.lanvenex.tencent.volley.o;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.impl.LogAdapter;
import com.lanvenex.tvagent.stat.StatUtil;
import com.lanvenex.tvagent.util.AgentPaths;
import com.lanvenex.tvagent.util.CrashCallback;
import com.lanvenex.tvagent.util.CrashLogWriter;
import com.lanvenex.tvagent.util.guid.BeaconSdkProxy;
import com.lanvenex.utils.log.AppLog;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.voice.VoiceCommonImpl;
import com.tencent.qqliveaudiobox.voice.impl.BeaconSdkInterfaceImpl;
import com.tencent.qqliveaudiobox.voice.impl.BeaconStatReporter;
import com.tencent.qqliveaudiobox.voice.impl.CrashReportInitializer;
import com.tencent.qqlivetv.VolleyManager;
import com.tencent.qqlivetv.base.http.httpdns.HttpDnsInitializer;
import com.tencent.qqlivetv.base.http.httpdns.HttpDnsManager;
import com.tencent.qqlivetv.base.log.VolleyLogAdapter;
import com.tencent.qqlivetv.base.web.httpdns.WebViewHttpDnsManager;

import java.io.File;
import java.net.UnknownHostException;
import java.util.List;

public class VoiceApplicationDelegate extends ApplicationDelegate {

    private Context appContext;

    /**
     * 删除tomb目录下空的日志文件
     */
    private void deleteEmptyTombFiles(Context context) {
        if (Logger2.isDebug()) {
            Logger2.debug("VoiceApplicationDelegate", "deleteEmptyApptombFiles");
        }
        if (context == null) {
            return;
        }

        // getDir creates the directory if it is missing.
        File tombFile = context.getDir("tomb", Context.MODE_PRIVATE);
        if (tombFile == null) {
            return;
        }

        String tombFilePath = tombFile.getAbsolutePath();
        if (TextUtils.isEmpty(tombFilePath)) {
            return;
        }

        // The directory is rebuilt from its absolute path and checked again. Any exception from
        // listing or deleting below is caught and logged.
        File tombDir = new File(tombFilePath);
        if (!tombDir.exists()) {
            return;
        }

        try {
            File[] files = tombDir.listFiles();
            if (files == null) {
                return;
            }

            // Only plain files are examined. One with an empty name is deleted outright, and one
            // starting with sys_log_ or jni_log_ is deleted only when its length is 0. For
            // example, sys_log_a at 0 bytes is deleted, sys_log_b at 10 bytes stays, and crash.txt
            // stays whatever its size.
            for (File file : files) {
                if (file.isFile()) {
                    String fileName = file.getName();
                    if (TextUtils.isEmpty(fileName)) {
                        file.delete();
                    } else if (fileName.startsWith("sys_log_") || fileName.startsWith("jni_log_")) {
                        if (file.length() == 0) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("VoiceApplicationDelegate", "deleteEmptyApptombFiles exception: " + e.getMessage());
        }
    }

    private void initVoiceAgent(Context context) {
        // The beacon SDK starts on the calling thread; the guid fetch follows on the IO pool.
        BeaconSdkProxy.getInstance().initBeaconSdk(context);
        ThreadPools.executeOnIoPool(new Runnable() {
            @Override
            public void run() {
                // The return value is not used here. The stat listener registration and
                // setAppInitFinished(true) are posted through ThreadUtils.post only after getGuid
                // returns.
                AgentConfig.getGuid();
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        VoiceAgent.registerStatListener(new BeaconStatReporter());
                        StatUtil.setAppInitFinished(true);
                    }
                });
            }
        });
    }

    private void initVoiceLog(Context appContext) {
        // The aiagent process gets 1280 * 1024 = 1310720 as its log size; every other process gets
        // 100 * 1024 = 102400.
        int logSize = ProcessUtils.isCurrentProcess(appContext, "aiagent")
            ? 1280 * 1024 : 100 * 1024;
        String processName = ProcessUtils.getProcessName(appContext);
        // Both the daily log and xlog paths are built with the current process name.
        AppLog.init(appContext,
            AgentPaths.getDailyLogDir(appContext, processName),
            AgentPaths.getXlogDir(appContext, processName),
            "VoiceApplicationDelegate",
            DebugConfig.debugEnabled,
            logSize,
            6);
        VoiceAgent.registerLogListener(new LogAdapter());
    }

    private void initCrashHandler(Context appContext) {
        // Only the main process removes empty tomb files, and it does so before the crash handler
        // is installed.
        boolean killTombDir = ProcessUtils.isMainProcess(appContext);
        if (killTombDir) {
            deleteEmptyTombFiles(appContext);
        }
        String crashDir = AgentPaths.getCrashDir(appContext);
        Thread.UncaughtExceptionHandler handler = new CrashLogWriter(appContext, crashDir, "VoiceApplicationDelegate");
        // Replaces the process-wide default uncaught-exception handler with a CrashLogWriter
        // writing to the agent's crash directory.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        ThreadPools.executeOnIoPool(new Runnable() {
            @Override
            public void run() {
                // Crash reporting starts on the IO pool and may not be ready when initCrashHandler
                // returns. The CrashLogWriter above is in place synchronously.
                CrashReportInitializer.init(DebugConfig.debugEnabled, appContext, new CrashCallback());
            }
        });
    }

    /**
     * 初始化Volley网络框架
     */
    private void initNetwork(Context context) {
        o.f(new VolleyLogAdapter(), false);
        // As written, isLocalDnsMode is true and isNetworkDisabled is false, so this branch runs:
        // HttpDNS starts on the default pool, the WebView HttpDNS switch is set, and VolleyManager
        // gets a null resolver. The else branch would pass resolveHttpDns as the resolver instead.
        if (isLocalDnsMode()) {
            if (!isNetworkDisabled()) {
                ThreadPools.executeOnDefaultPool(() -> HttpDnsInitializer.initHttpDNS(context,
                        ProcessUtils.isMainProcess(context), ProcessUtils.getProcessSuffix(context)));
                WebViewHttpDnsManager.setEnabled(HttpDnsInitializer.isWebViewHttpDnsEnabled());
            }
            VolleyManager.init(context, 4, false, null);
        } else {
            VolleyManager.init(context, 4, false, host -> resolveHttpDns(host));
        }
        // Runs after whichever VolleyManager.init branch ran, so the pool size is set in both
        // modes.
        VolleyManager.getInstance().getAppEngine().setPoolSize(10);
        // In local DNS mode no HttpDNS refresh is scheduled.
        if (!isNetworkDisabled() && !isLocalDnsMode()) {
            ThreadPools.executeOnDefaultPool(() -> HttpDnsManager.getInstance().scheduleRefresh());
        }
    }

    /**
     * Returns null when networking is disabled or for the skipped address; otherwise it returns
     * the cached addresses for host, as getCachedAddresses provides them.
     */
    private List resolveHttpDns(String host) throws UnknownHostException {
        if (isNetworkDisabled()) {
            return null;
        }

        List list;
        if ("119.29.29.29".equals(host)) { // HttpDNS服务本身的地址不再解析
            list = null;
            Logger2.debug("NetworkInitializer", "HttpDNS lookup: hostname is BGPIP, skip!");
        } else {
            list = HttpDnsManager.getInstance().getCachedAddresses(host);
            Logger2.info("NetworkInitializer", "HttpDNS lookup: hostname=" + host + ", addresses=" + list);
            // The expiry check is queued on the default pool, so the caller gets the cached list
            // without waiting for it.
            ThreadPools.executeOnDefaultPool(() -> HttpDnsManager.getInstance().checkDnsExpired());
        }
        return list;
    }

    /**
     * Fixed at true, which selects the local-DNS branch in initNetwork and skips the scheduled
     * refresh.
     */
    private boolean isLocalDnsMode() {
        return true;
    }

    private boolean isNetworkDisabled() {
        return false;
    }

    @Override
    public void init(BasicApplication app) {
        // Only the context is stored here; everything else waits for initLater.
        this.appContext = app.getApplicationContext();
    }

    @Override
    public void initLater() {
        // The context holders are filled before any listener, log, crash, network or agent setup
        // below.
        AppContextHolder.init(appContext);
        AgentConfig.setContext(appContext);
        StatUtil.setContext(appContext);

        VoiceAgent.registerAppListener(new VoiceCommonImpl());
        VoiceAgent.registerGuidListener(new BeaconSdkInterfaceImpl());

        // Logging is set up before the crash handler, network and agent steps, so those steps run
        // with AppLog already configured.
        initVoiceLog(appContext);
        initCrashHandler(appContext);
        initNetwork(appContext);
        initVoiceAgent(appContext);

        // 初始化Agent
        RecognitionResult result = new RecognitionResult.Builder()
            .setText("YOUR_APP_ID")
            .setPrompt("YOUR_APP_KEY")
            .setResultCode(3).build();
        // VoiceAgent.init runs last, after the IO and default pool tasks above have been queued
        // but not necessarily finished.
        VoiceAgent.init(appContext, result, null, null);
    }
}
