/*
 * Starts the Beacon reporting SDK and hands its QIMEI to callers who may ask before it is known.
 * initBeaconSdk configures and starts the SDK, then asks it for the QIMEI. The SDK listener caches
 * the value in memory and in the "beacon_qimei" preference, then answers every callback parked in
 * qimeiWaiters. getQimeiAsync answers at once from that cache, answers empty if init never began
 * or was rejected, and otherwise parks the callback until the listener or its own timeout task
 * takes it.
 */
package com.lanvenex.tvagent.util.guid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.tvagent.config.AgentConfig;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.qimei.IAsyncQimeiListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconSdkInterfaceImpl implements BeaconSdkInterface {

    private static final String TAG = "AgentBeaconSDKInterfaceImpl";

    /**
     * Volatile so a value written by the SDK listener is seen by getQIMEI on other threads without
     * the lock; "" means not yet known.
     */
    private volatile String cachedQimei = "";
    /**
     * Each entry leaves exactly once, through either the listener's drain or its own timeout task,
     * so a callback is never answered twice; the lock on this list also guards sdkInitialized.
     */
    private final List<QimeiCallback> qimeiWaiters = new ArrayList<>();
    private boolean sdkInitialized;

    @Override
    public void getQimeiAsync(QimeiCallback callback, long timeoutMs) {
        if (callback == null) {
            return;
        }
        String qimei = getQIMEI();
        if (!TextUtils.isEmpty(qimei)) {
            Logger2.info(TAG, "getQIMEIAsync, has gained QIMEI");
            callback.onQimeiGained(qimei);
            return;
        }
        // Check again under the lock, because the listener stores cachedQimei before taking this
        // lock to drain waiters; without the recheck a callback could join after the drain and
        // only ever get the empty timeout answer.
        synchronized (qimeiWaiters) {
            qimei = getQIMEI();
            if (!TextUtils.isEmpty(qimei)) {
                Logger2.info(TAG, "getQIMEIAsync, has gained QIMEI");
                callback.onQimeiGained(qimei);
                return;
            }
            // Nothing will ever drain the list before init or after a rejected config, so answer
            // empty now instead of waiting out the timeout.
            if (!sdkInitialized) {
                Logger2.info(TAG, "getQIMEIAsync don't waiting, onQIMEIGained empty QIMEI");
                callback.onQimeiGained("");
                return;
            } else {
                Logger2.info(TAG, "getQIMEIAsync waiting: " + callback);
                qimeiWaiters.add(callback);
            }
        }

        // remove() is true only if the listener has not drained this callback yet; with timeoutMs
        // 2000 and a QIMEI arriving after 500 ms, the task finds nothing and stays silent.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean hasWaiting = false;
                synchronized (qimeiWaiters) {
                    hasWaiting = qimeiWaiters.remove(callback); // 超时后，从等待列表里移除
                }
                if (hasWaiting) {
                    Logger2.info(TAG, "getQIMEIAsync timeout, onQIMEIGained empty QIMEI");
                    callback.onQimeiGained("");
                }
            }
        }, timeoutMs);
    }

    @Override
    public void initBeaconSdk(Context context) {
        long startMillis = System.currentTimeMillis();
        Log.i(TAG, "initBeaconSDK");
        synchronized (qimeiWaiters) {
            // Set before the slow setup below so callers arriving during init wait for the QIMEI
            // instead of getting an immediate empty answer.
            sdkInitialized = true;
        }
        deleteOldBeaconSo();

        String appKey = AgentConfig.getBeaconAppKey();
        String policyDomain = AgentConfig.getBeaconPolicyDomain();
        String logDomain = AgentConfig.getBeaconLogDomain();

        // 检查配置有效性
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(policyDomain) || TextUtils.isEmpty(logDomain)) {
            Logger2.error(TAG, "ERROR CONFIG!!! appKey=" + appKey
                    + " policyDomain=" + policyDomain
                    + " logDomain=" + logDomain);
            synchronized (qimeiWaiters) {
                // With any of the three settings empty the SDK is never started, so later callers
                // get an empty QIMEI at once.
                sdkInitialized = false;
            }
            return;
        }

        BeaconConfig config = BeaconConfig.builder()
                .collectIMEIEnable(false)
                .collectMACEnable(false)
                .auditEnable(false)
                .bidEnable(false)
                .setUploadHost(logDomain)
                .setConfigHost(policyDomain)
                .setExecutorService(ThreadPools.getScheduledPool())
                .build();
        BeaconReport.getInstance().setUserID(AgentConfig.getGuid());
        BeaconReport.getInstance().setLogAble(DebugConfig.debugEnabled);
        BeaconReport.getInstance().start(context, appKey, config);
        BeaconReport.getInstance().setChannelID(String.valueOf(AgentConfig.getChannelId()));
        BeaconReport.getInstance().setAppVersion(AgentConfig.getAppVersion());

        Map<String, String> params = new HashMap<>();
        params.put("PR", AgentConfig.getPr());
        params.put("PT", AgentConfig.getPt());
        params.put("CHID", "" + AgentConfig.getChannelId());
        params.put("DV", AgentConfig.getDeviceModel());
        params.put("MD", AgentConfig.getModel());
        params.put("BD", AgentConfig.getBoardModel());
        BeaconReport.getInstance().setAdditionalParams(params);

        // Waiting callbacks are invoked while the lock is held, on whatever thread the SDK
        // dispatches from; the value is also persisted so getQIMEI has it on the next launch.
        BeaconReport.getInstance().getQimei(new IAsyncQimeiListener() {
            @Override
            public void onQimeiDispatch(String qimei) {
                cachedQimei = qimei;
                AgentConfig.setPrefString("beacon_qimei", qimei);
                synchronized (qimeiWaiters) {
                    for (QimeiCallback callback : qimeiWaiters) {
                        callback.onQimeiGained(qimei);
                    }
                    qimeiWaiters.clear();
                }
                Logger2.info(TAG, "initBeaconSDK getQimeiAsync, result QIMEI=" + qimei);
            }
        });

        Logger2.info(TAG, "initBeaconSDK done, take millis: " + (System.currentTimeMillis() - startMillis));
    }

    @Override
    public String getQIMEI() {
        // An empty cache re-reads the preference on every call, so a QIMEI from an earlier run is
        // usable before the SDK dispatches.
        if (TextUtils.isEmpty(cachedQimei)) {
            cachedQimei = AgentConfig.getPrefString("beacon_qimei", "");
        }
        return cachedQimei;
    }

    private void deleteOldBeaconSo() {
        try {
            String path = AppContextHolder.getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator
                    + "beacon/comp/libBeacon.so";
            File file = new File(path);
            if (file.exists()) {
                Logger2.info(TAG, "delete old so in beacon/comp/libBeacon.so.");
                file.delete();
            }
        } catch (Throwable throwable) {
            Logger2.error(TAG, "deleteOldBeaconSo Throwable:" + throwable.toString());
        }
    }

}
