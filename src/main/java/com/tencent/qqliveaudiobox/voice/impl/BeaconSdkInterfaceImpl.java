/*
 * Sets up the QIMEI and Beacon reporting SDKs from AgentConfig values and hands out the QIMEI they
 * produce, either synchronously through getQIMEI or through callbacks in getQimeiAsync.
 * initBeaconSdk configures QimeiSDK first, then starts BeaconReport and asks it for the QIMEI; the
 * listener stores the value in the qimei field and the "beacon_qimei" preference, then flushes
 * waiting callbacks. The callback list and the qimeiReady flag are guarded together by the list's
 * monitor. qimeiReady is true only from the start of initBeaconSdk until the QIMEI arrives or the
 * config check fails, and async callers are queued only in that window.
 */
package com.tencent.qqliveaudiobox.voice.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.NetworkUtils;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.util.guid.BeaconSdkInterface;
import com.lanvenex.tvagent.util.guid.QimeiCallback;
import com.tencent.ktsdk.qimei.log.IObservableLog;
import com.tencent.ktsdk.qimei.sdk.IAsyncQimeiListener;
import com.tencent.ktsdk.qimei.sdk.IQimeiSDK;
import com.tencent.ktsdk.qimei.sdk.Qimei;
import com.tencent.ktsdk.qimei.sdk.QimeiSDK;
import com.tencent.ktsdkbeacon.base.util.BeaconLogger;
import com.tencent.ktsdkbeacon.event.open.BeaconConfig;
import com.tencent.ktsdkbeacon.event.open.BeaconInitException;
import com.tencent.ktsdkbeacon.event.open.BeaconReport;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.utils.DebugConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BeaconSDK实现类
 */
public class BeaconSdkInterfaceImpl implements BeaconSdkInterface {
    private static final String TAG = "BoxBeaconSDKInterfaceImpl";

    public BeaconSdkInterfaceImpl() {
    }

    /**
     * Forwards each Beacon SDK log level to the matching Logger2 method unchanged; being static,
     * one instance serves all objects and is installed through setLogger in initBeaconSdk.
     */
    private static final BeaconLogger beaconLogger = new BeaconLogger() {
        @Override
        public void d(String tag, String msg) {
            Logger2.debug(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Logger2.error(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            Logger2.info(tag, msg);
        }

        @Override
        public void printStackTrace(Throwable t) {
            Logger2.printStackTrace(t);
        }

        @Override
        public void v(String tag, String msg) {
            Logger2.verbose(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Logger2.warn(tag, msg);
        }
    };

    /**
     * Beacon缓存的QIMEI
     */
    private volatile String qimei = "";
    /**
     * 获取QIMEI的回调
     */
    private final List<QimeiCallback> qimeiCallbacks = new ArrayList<>();
    /**
     * Qimei是否就绪
     */
    private boolean qimeiReady;

   /**
    * Returns a host name, not the Beacon app key: with OTT host H it yields "snowflake.play.H",
    * and getOlaUrl is its only caller here.
    */
   private String getAppKey() {
        String host = HttpUrlHelper.getOttHost();
        return "snowflake.play." + host;
    }

    /**
     * Joins the HTTPS prefix, that host and "/ola"; initQimeiSdk passes the result to the QIMEI
     * strategy as its report domain.
     */
    private String getOlaUrl() {
        return HttpUrlHelper.getHttpsPrefix() + getAppKey() + "/ola";
    }

    /**
     * 初始化QImeiSDK
     */
    private void initQimeiSdk(Context context, String appKey) {
        String host = getOlaUrl();
        Logger2.info(TAG, "initQimeiSdk, host=" + host);

        // Looked up by the Beacon app key, the same key initBeaconSdk later passes to
        // BeaconReport.getQimei.
        final IQimeiSDK qimeiSDK = QimeiSDK.getInstance(appKey);
        qimeiSDK.getStrategy()
                .enableOAID(false)
                .enableIMEI(false)
                .enableIMSI(false)
                .enableAndroidId(false)
                .enableMAC(false)
                .enableCid(false)
                .enableProcessInfo(false)
                .enableBuildModel(false)
                .enableAudit(false)
                .setReportDomain(host);

        // After every listed enable flag is switched off, the MAC, Android ID and model are handed
        // in explicitly from the app's own sources.
        qimeiSDK.getStrategy().setMAC(NetworkUtils.getEthernetMacAddress())
                .setAndroidId(DeviceUtil.getAndroidId(context))
                .setBuildModel(AgentConfig.getModel());
        if (DebugConfig.debugEnabled) {
            qimeiSDK.setLogAble(true).setLogObserver(new IObservableLog() {
                @Override
                public void onLog(String str) {
                    Logger2.info("QImeiService", str);
                }
            });
        }
        // init(context) comes last, after the strategy, the "GUID" user id, the channel id as text
        // and the app version are set.
        qimeiSDK.addUserId("GUID", AgentConfig.getGuid())
                .setChannelID(String.valueOf(AgentConfig.getChannelId()))
                .setAppVersion(AgentConfig.getAppVersion())
                .init(context);
    }

    /**
     * 通过回调方式获取QIMEI字符串
     *
     * @param callback 回调
     * @param timeout  超时毫秒
     */
    @Override
    public void getQimeiAsync(final QimeiCallback callback, long timeout) {
        if (callback == null) {
            return;
        }
        // A cached or stored QIMEI is delivered at once on the caller's thread, with no queuing or
        // timer.
        String qIMEI = getQIMEI();
        if (!TextUtils.isEmpty(qIMEI)) {
            Logger2.info(TAG, "getQIMEIAsync, has gained QIMEI");
            callback.onQimeiGained(qIMEI);
            return;
        }
        synchronized (qimeiCallbacks) {
            // When no QIMEI is pending, for example before initBeaconSdk runs or after its config
            // check fails, the caller gets an empty string immediately instead of waiting.
            if (!qimeiReady) {
                Logger2.info(TAG, "getQIMEIAsync don't waiting, onQIMEIGained empty QIMEI");
                callback.onQimeiGained("");
                return;
            }
            Logger2.info(TAG, "getQIMEIAsync waiting: " + callback);
            qimeiCallbacks.add(callback);
        }
        // remove succeeds only if the dispatch listener has not already taken the entry, so each
        // queued entry is answered by just one of the two paths. With timeout 3000 and no QIMEI
        // within 3000 ms, the callback receives an empty string.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean callFlag;
                synchronized (qimeiCallbacks) {
                    callFlag = qimeiCallbacks.remove(callback);
                }
                if (callFlag) {
                    // 超时回调空字符串
                    Logger2.info(TAG, "getQIMEIAsync timeout, onQIMEIGained empty QIMEI");
                    callback.onQimeiGained("");
                }
            }
        }, timeout);
    }

    /**
     * 初始化BeaconSDK
     *
     * @param context 上下文
     */
    @Override
    public void initBeaconSdk(final Context context) {
        final long start = System.currentTimeMillis();
        Log.i(TAG, "init BeaconSDK");
        // Raised before the config check so that getQimeiAsync calls arriving during
        // initialization are queued rather than answered empty.
        synchronized (qimeiCallbacks) {
            qimeiReady = true;
        }

        String appKey = AgentConfig.getBeaconAppKey();
        String policyDomain = AgentConfig.getBeaconPolicyDomain();
        String logDomain = AgentConfig.getBeaconLogDomain();

        // If any of the three settings is empty, neither SDK is initialized and qimeiReady is
        // lowered; callbacks queued meanwhile are answered empty by their own timeouts.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(policyDomain) || TextUtils.isEmpty(logDomain)) {
            String fmt = "ERROR CONFIG!!! appKey=%s policyDomain=%s logDomain=%s";
            fmt = String.format(fmt, appKey, policyDomain, logDomain);
            Logger2.error(TAG, fmt);
            synchronized (qimeiCallbacks) {
                qimeiReady = false;
            }
            return;
        }

        initQimeiSdk(context, appKey);
        // The policy domain becomes the config host and the log domain the upload host; SDK work
        // runs on the shared scheduled pool.
        BeaconConfig config = BeaconConfig.builder()
                .setAndroidID(DeviceUtil.getAndroidId(context))
                .setModel(DeviceUtil.getModel())
                .setMac(NetworkUtils.getEthernetMacAddress())
                .setNeedInitQimei(false /* do it by QImeiSDK */)
                .auditEnable(false)
                .bidEnable(false)
                .setUploadHost(logDomain)
                .setConfigHost(policyDomain)
                .setExecutorService(ThreadPools.getScheduledPool())
                .build();
        BeaconReport.getInstance().setUserID(appKey, AgentConfig.getGuid());
        BeaconReport.getInstance().setLogAble(false);
        BeaconReport.getInstance().setChannelID(appKey, String.valueOf(AgentConfig.getChannelId()));
        BeaconReport.getInstance().setAppVersion(AgentConfig.getAppVersion());
        BeaconReport.getInstance().setLogger(beaconLogger);
        // A failed start is only logged; the method still sets the additional params and requests
        // the QIMEI.
        try {
            BeaconReport.getInstance().start(context, appKey, config);
        } catch (BeaconInitException e) {
            Logger2.error(TAG, "BeaconInitException =" + e.getMessage());
        }
        Map<String, String> additionalParams = new HashMap<>();
        additionalParams.put("PR", AgentConfig.getPr());
        additionalParams.put("PT", AgentConfig.getPt());
        additionalParams.put("CHID", "" + AgentConfig.getChannelId());
        additionalParams.put("DV", AgentConfig.getDeviceModel());
        additionalParams.put("MD", AgentConfig.getModel());
        additionalParams.put("BD", AgentConfig.getBoardModel());

        BeaconReport.getInstance().setAdditionalParams(additionalParams);
        BeaconReport.getInstance().getQimei(appKey, context, new IAsyncQimeiListener() {
            @Override
            public void onQimeiDispatch(Qimei qimei) {
                // Kept both in memory and in the preference, so getQIMEI can fall back to the
                // stored copy.
                BeaconSdkInterfaceImpl.this.qimei = qimei.getQimei16();
                AgentConfig.setPrefString("beacon_qimei", BeaconSdkInterfaceImpl.this.qimei);
                Logger2.info(TAG, "initBeaconSDK getQimei, qimei=" + BeaconSdkInterfaceImpl.this.qimei + " androidId=" + com.lanvenex.aiagent.base.device.DeviceUtil.getAndroidId(context) + " costMillis=" + (System.currentTimeMillis() - start));
                // Callbacks run while the lock is held; clearing the list and lowering qimeiReady
                // afterwards means later async callers take the fast path or get an empty string
                // straight away.
                synchronized (qimeiCallbacks) {
                    for (QimeiCallback callback : qimeiCallbacks) {
                        Logger2.info(TAG, "callback onQIMEIGained: " + callback);
                        callback.onQimeiGained(BeaconSdkInterfaceImpl.this.qimei);
                    }
                    qimeiCallbacks.clear();
                    qimeiReady = false;
                }
            }
        });
        // Measures only the setup; the QIMEI may arrive later, and the listener logs its own
        // elapsed time from the same start.
        Logger2.info(TAG, "initBeaconSDK done, take millis: " + (System.currentTimeMillis() - start));
    }

    /**
     * 获取QIMEI字符串
     * 此方法不会产生网络请求，因此可放心进行调用
     *
     * @return QIMEI，若暂无则为空字符串
     */
    @Override
    public String getQIMEI() {
        // The preference is read only while the field is empty; with neither set, the empty string
        // is returned.
        if (TextUtils.isEmpty(qimei)) {
            qimei = AgentConfig.getPrefString("beacon_qimei", "");
        }
        return qimei;
    }
}
