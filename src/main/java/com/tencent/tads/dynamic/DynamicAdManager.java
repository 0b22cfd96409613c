/*
 * Configures the dynamic ad engines (DKEngine and Mosaic) once per process. configMosaic first
 * checks a remote switch. If the switch is on, it takes a double-checked lock and sets up logging,
 * global context params, device info, service URLs chosen by debug mode and shared executors, then
 * schedules a delayed preload of front-end resources. isEnableDynamicAdView reads the switch value
 * recorded by configMosaic, so it returns false until configMosaic has run with the switch on.
 * Debug mode must be set before the first successful configMosaic call to affect the URLs and the
 * preload delay.
 */
package com.tencent.tads.dynamic;

import android.text.TextUtils;
import android.view.View;

import com.tencent.adcore.network.HttpsConnectionHelper;
import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.ads.utility.NetworkUtils;
import com.tencent.ams.dsdk.core.DKConfiguration;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.mosaic.MosaicConfig;
import com.tencent.tads.dynamic.utils.DynamicLog;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.utility.AdDebugPreferences;
import com.tencent.tads.utility.ViewIdUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class DynamicAdManager {
    private static final String TAG = "DynamicAdManager";
    /**
     * Generated once when the class loads, so every caller sees the same id.
     */
    public static final int VIEW_JSENGINE_ID = ViewIdUtils.generateViewId();
    public static final String MOSAIC_PERFORMANCE_PREFIX = "mosaic_performance:";
    /**
     * Volatile so that the unlocked first check in configMosaic sees a true written inside the
     * lock by another thread.
     */
    private volatile boolean mInited;
    /**
     * Rewritten on every configMosaic call, even after init, so a remote switch turned off later
     * disables views while the engine stays configured.
     */
    private boolean mEnableDynamicAdView;
    private boolean mDebug;

    private void configLog() {
        // One DynamicLog instance is shared by both engines.
        DynamicLog log = new DynamicLog();
        DKConfiguration.setLogSupport(log);
        MosaicConfig.getInstance().setLogSupport(log);
    }

    private void configThreadPool() {
        // Hands the host's immediate, high-priority and low-priority executors to the dsdk
        // WorkThreadManager, so engine work runs on the host's pools.
        com.tencent.ams.dsdk.utils.WorkThreadManager.getInstance().setImmediateExecutor(
                WorkThreadManager.getInstance().getImmediateExecutor());
        com.tencent.ams.dsdk.utils.WorkThreadManager.getInstance().setHighPriorityExecutor(
                WorkThreadManager.getInstance().getHighPriorityExecutor());
        com.tencent.ams.dsdk.utils.WorkThreadManager.getInstance().setLowPriorityExecutor(
                WorkThreadManager.getInstance().getLowPriorityExecutor());
    }

    public static DynamicAdManager getInstance() {
        return DynamicAdManagerHolder.sInstance;
    }

    /**
     * The switch check runs on every call, but the engine setup below runs at most once; after
     * that, debug changes no longer alter the URLs, connection creator or preload delay.
     */
    public void configMosaic() {
        if (!RemoteConfigManager.getInstance().isEnableStreamAdView()) {
            mEnableDynamicAdView = false;
            AdCoreLog.w(TAG, "disable dynamic ad");
            return;
        }
        mEnableDynamicAdView = true;

        // Fast path without the lock; the check is repeated inside because another thread may
        // finish init between this check and taking the lock.
        if (mInited) {
            return;
        }

        synchronized (this) {
            if (mInited) {
                return;
            }

            configLog();

            Map<String, String> contextFields = new HashMap<>();
            contextFields.put("chid", String.valueOf(7));
            contextFields.put("appVersion", DeviceUtils.getAppVersion());
            contextFields.put("ad_sdk_version", AdManager.getInstance().getSdkVersion());

            DKEngine.setDebug(isDebug());
            // The context fields are passed to DKEngine as global params together with the
            // application context.
            DKEngine.setGlobalParams(AdCoreUtils.CONTEXT, contextFields);

            DKConfiguration.setPlatform("ATV");

            // Mosaic gets its own map copied from the extra network headers.
            MosaicConfig.getInstance().setGlobalInfo(new HashMap<>(NetworkUtils.getExtraHeaders()));

            MosaicConfig.getInstance().setCallSizeChangedOnUIThread(true);
            MosaicConfig.getInstance().setNativeBridgeCallbackOnCurrentThread(true);

            // Only the GUID is supplied; the other three device ids return null.
            DKEngine.setDeviceInfoGetter(new DKEngine.DeviceInfoGetter() {
                @Override
                public String getGuid() {
                    return AdCoreSessionManager.getInstance().getGuid();
                }

                @Override
                public String getQimei36() {
                    return null;
                }

                @Override
                public String getOaid() {
                    return null;
                }

                @Override
                public String getTaid() {
                    return null;
                }
            });

            String templateServiceConfigUrl = null;
            String bundleConfigUrl = null;
            String soConfigUrl = null;
            // Debug URLs all come from one base B: template is B, bundle is B + "/module_list",
            // and so is B + "/lib_list". It is built from templateServiceConfigUrl because the
            // append on sb has already changed sb.
            if (isDebug()) {
                final String DEFAULT_DYNAMIC_AD_TEST_TEMPLATE_SERVICE_URL = "test.styles.example/style_factory";
                StringBuilder sb = new StringBuilder("http").append("://").append(DEFAULT_DYNAMIC_AD_TEST_TEMPLATE_SERVICE_URL);
                templateServiceConfigUrl = sb.toString();
                bundleConfigUrl = sb.append("/module_list").toString();
                soConfigUrl = templateServiceConfigUrl + "/lib_list";

                // support debug HttpsURLConnection
                DKConfiguration.setConnectionCreator(url -> {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        if (connection instanceof HttpsURLConnection) {
                            HttpsConnectionHelper.configure((HttpsURLConnection) connection);
                        }
                    } catch (Exception e) {
                        AdCoreLog.e(TAG, "getURLConnection", e);
                    }
                    return connection;
                });
            } else {
                // Release URLs are only built when CLIENT_DOMAIN is non-empty; otherwise all three
                // stay null and the setters below are skipped.
                if (!TextUtils.isEmpty(AdCoreSetting.CLIENT_DOMAIN)) {
                    templateServiceConfigUrl = "https://xsgdt.play." + AdCoreSetting.CLIENT_DOMAIN + "/style_factory";
                    bundleConfigUrl = "https://xsgdt.play." + AdCoreSetting.CLIENT_DOMAIN + "/style_factory/module_list";
                    soConfigUrl = "https://xsgdt.play." + AdCoreSetting.CLIENT_DOMAIN + "/style_factory/lib_list";
                }
            }

            if (!TextUtils.isEmpty(templateServiceConfigUrl)) {
                DKConfiguration.setTemplateServiceConfigUrl(templateServiceConfigUrl);
            }

            if (!TextUtils.isEmpty(bundleConfigUrl)) {
                DKConfiguration.setBundleConfigUrl(bundleConfigUrl);
            }

            if (!TextUtils.isEmpty(soConfigUrl)) {
                DKConfiguration.setSoConfigServiceUrl(soConfigUrl);
            }

            configThreadPool();

            Runnable task = () -> DKEngine.preloadFrontEndSrc();
            // The delay is 0 in debug, otherwise the remote-config value in milliseconds; the
            // preload runs on the host's scheduled executor.
            long preloadJsEngineDelay = isDebug() ? 0 : RemoteConfigManager.getInstance().getPreloadDynamicAdDelay();
            WorkThreadManager.getInstance().getScheduledExecutor()
                    .schedule(task, preloadJsEngineDelay, TimeUnit.MILLISECONDS);

            // Set only after every step above, so a thread taking the fast path never skips a
            // half-finished setup.
            mInited = true;
        }
    }

    public boolean isDebug() {
        // Either the flag set by setDebug or the debug preference turns debug on.
        return mDebug || AdDebugPreferences.isDynamicView();
    }

    public boolean isEnableDynamicAdView() {
        // The isFunvEnabled debug preference forces false even when the remote switch is on.
        return mEnableDynamicAdView && !AdDebugPreferences.isFunvEnabled();
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization ensures there is only one.
     */
    private static class DynamicAdManagerHolder {
        private static final DynamicAdManager sInstance = new DynamicAdManager();
    }

    public interface DynamicAdCreateListener {
        int PARAMS_INVALID = 1;
        int ENGINE_PREWARM_FAILED = 2;

        void onDynamicViewCreateSuccess(View view);

        /**
         * @param errorCode 1.PARAMS_INVALID - 数据无有效参数；2.ENGINE_PREWARM_FAILED - 引擎预热失败
         */
        void onDynamicViewCreateFailed(int errorCode);
    }
}
