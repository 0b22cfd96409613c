/*
 * Holds one shared set of ad settings that are sent down from the server, backed by a ConfigStore
 * that is chosen once when the singleton is first built. Most getters read one
 * "/root/controller/..." path and pass a default for when the store has no value. The splash
 * realtime-download settings work differently: parseSplashGlobalOptimalConfig reads a JSON string
 * from the store, picks one sub-object, and caches its values in volatile fields. The realtime
 * getters read those fields and fall back to the defaults when a field is zero or less. Until the
 * parse has run, they therefore return the defaults, and isGlobalOptimalEnabled reflects only the
 * live support flag.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.adcore.service.ConfigStore;
import com.tencent.adcore.service.SharedConfigStore;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.utility.TadUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 管理远程下发的参数配置
 */
public class RemoteConfigManager {
    private static final String TAG = "RemoteConfig";

    /**
     * 链路上报间隔
     */
    private static final long DEFAULT_LINK_REPORT_INTERVAL          = 120L;

    /**
     * 链路上报重试次数
     */
    private static final int DEFAULT_LINK_REPORT_RETRY_COUNT        = 5;

    /**
     * 暂停广告图片缓存阈值
     */
    private static final long DEFAULT_PAUSE_IMAGE_CACHE_MAX_SIZE    = 100 * 1024 * 1024L;

    /**
     * 暂停广告图片缓存过期时间
     */
    private static final long DEFAULT_PAUSE_IMAGE_CACHE_EXPIRE      = 24 * 60 * 60 * 1000L;

    /**
     * 总超时时间
     */
    private static final long DEFAULT_TOTAL_TIMEOUT = 1200L;

    /**
     * 实时下载时间阈值
     */
    private static final long DEFAULT_REALTIME_DOWNLOAD_THRESHOLD = 400L;

    /**
     * 实时下载超时时间
     */
    private static final long DEFAULT_REALTIME_DOWNLOAD_TIMEOUT = 380L;

    /**
     * Keys read inside the selected JSON sub-object, not store paths.
     */
    private static final String KEY_TOTAL_SPLASH_GLOBAL_OPTIMAL_TIMEOUT = "totalSplashGlobalOptimalTimeout";
    private static final String KEY_REALTIME_DOWNLOAD_TIME_THRESHOLD = "realTimeDownloadTimeThreshold";
    private static final String KEY_REALTIME_DOWNLOAD_TIMEOUT = "realTimeDownloadTimeout";
    /**
     * Key of the nested object that is used instead of experiment lookup when the support flag is
     * set.
     */
    private static final String KEY_GLOBAL_OPTIMAL_CONFIG = "gloabal_optimal_config";
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile RemoteConfigManager instance;

    /**
     * Fixed at construction, so changing the AdToggle value later does not switch stores for this
     * process.
     */
    private final ConfigStore config;

    /**
     * These four are written only by parseSplashGlobalOptimalConfig and may be read on other
     * threads, hence volatile. They start at false and 0, which makes the getters return defaults
     * before the first parse.
     */
    private volatile boolean globalOptimalEnabled;
    private volatile long totalTimeout;
    private volatile long realTimeDownloadThreshold;
    private volatile long realTimeDownloadTimeout;

    private RemoteConfigManager() {
        if (AdToggle.getInstance().isOptStartVideoTasksEnabled()) {
            config = SharedConfigStore.getInstance();
        } else {
            config = new ConfigStore(AdCoreUtils.CONTEXT);
        }
    }

    /**
     * 获取开屏实时下载配置项
     */
    private String getGlobalOptimalConfigString() {
        return config.getString("/root/controller/splashRealtimeGlobalOptimalConfig", null);
    }

    /**
     * Read live from the store on every call. Both isGlobalOptimalEnabled and the parse consult
     * it, so a change in the store takes effect without a re-parse for the enabled check.
     */
    private boolean isSupportSplashGlobalOptimal() {
        return config.getBoolean("/root/controller/supportSplashGlobalOptimal", false);
    }

    /**
     * 开屏实时下载配置
     */
    private JSONObject getGlobalOptimalConfigObject() {
        // This local shadows the config field, so below it means the JSON text, not the store.
        final String config = getGlobalOptimalConfigString();
        AdCoreLog.i(TAG, "getConfigObject, config: " + config);
        if (TextUtils.isEmpty(config)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(config);

            // The support flag takes priority over experiments: when it is set, the experiment
            // keys are never examined, and the result is null if the nested key is missing.
            if (isSupportSplashGlobalOptimal()) {
                AdCoreLog.i(TAG, "hit enable global optimal.");
                return object.optJSONObject(KEY_GLOBAL_OPTIMAL_CONFIG);
            }

            // Each top-level key is treated as an experiment id. The first key in the object's
            // iteration order that TadUtil.hitExperiment accepts supplies the config, and later
            // hits are ignored.
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String id = iterator.next();
                if (TadUtil.hitExperiment(id)) {
                    AdCoreLog.i(TAG, "hit experiment, experimentId: " + id);
                    return object.optJSONObject(id);
                }
            }
        } catch (Throwable e) {
            // Malformed JSON is only logged, and the null return sends the parse to its fallback
            // branch.
            AdCoreLog.e(TAG, "parse splash global optimal config error.", e);
        }
        return null;
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from each building an instance.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取最大缓存值
     */
    public long getPauseImageCacheMaxSize() {
        // The default 100 * 1024 * 1024 is 104,857,600, which is 100 MiB when read as bytes.
        return config.getLong("/root/controller/pauseImageCacheMaxSize",
                DEFAULT_PAUSE_IMAGE_CACHE_MAX_SIZE);
    }

    public long getPauseImageCacheExpire() {
        // The default 24 * 60 * 60 * 1000 is 86,400,000, which is one day in milliseconds.
        return config.getLong("/root/controller/pauseImageCacheExpire",
                DEFAULT_PAUSE_IMAGE_CACHE_EXPIRE);
    }

    /**
     * 全屏播放时是否使用暂停广告
     */
    public boolean isEnableFullScreenPauseAd() {
        return config.getBoolean("/root/controller/enableFullScreenPauseAd", true);
    }

    /**
     * 双流广告没有创意图时，显示此默认背景图
     */
    public String getDefaultDualStreamAdImageUrl() {
        return config.getString("/root/controller/defaultDualStreamAdImageUrl",
                "https://static-cdn.example/video/ad_profile/default_stream_ad_bg.png");
    }

    /**
     * 异步等待播放器stop
     *
     * @return 是否开启异步等待
     */
    public boolean isEnableAsyncStopPlayerCountDownLatch() {
        return config.getBoolean("/root/controller/enableAsyncStopPlayerCountDownLatch", false);
    }

    /**
     * 是否允许等待向磁盘读取开屏广告缓存
     *
     * @return 是否允许等待向磁盘读取开屏广告缓存
     */
    public boolean isEnableWaitReadSplashCache() {
        return config.getBoolean("/root/controller/enableWaitReadSplashCache", true);
    }

    /**
     * 等待读取开屏广告缓存的最大超时时间
     *
     * @return 超时时间
     */
    public long getWaitReadSplashCacheTimeOut() {
        return config.getLong("/root/controller/waitReadSplashCacheTimeOut", 3000L);
    }

    public boolean isPointRealMidUseFix() {
        return config.getBoolean("/root/controller/pointRealMidUseFix", true);
    }

    /**
     * 是否开启cpd实时加载
     * 默认关闭
     */
    public boolean isEnableCPDRealtimeSelect() {
        return config.getBoolean("/root/controller/enableCPDRealtimeSelect", false);
    }

    public String getCpdRealtimeSelectExperimentId() {
        return config.getString("/root/controller/cpdRealtimeSelectExperimentId", "");
    }

    /**
     * 获取设备分级阈值
     * 默认为1
     */
    public int getDeviceLevelThreshold() {
        return config.getInt("/root/controller/deviceLevelThreshold", 1);
    }

    /**
     * The store's result is narrowed with a cast to float before it is returned.
     */
    public float getFloat(String key, float defVal) {
        return (float) config.getFloat(key, defVal);
    }

    /**
     * 开屏是否开启实时下载
     */
    public boolean isGlobalOptimalEnabled() {
        // True if either the store's support flag is set right now or the last parse found a
        // config object.
        return isSupportSplashGlobalOptimal() || globalOptimalEnabled;
    }

    /**
     * 获取实时下载时间阈值
     */
    public long getRealTimeDownloadThreshold() {
        // A cached value of zero or below means there was no parse or a non-positive config value,
        // and yields 400. For example, a config value of -1 gives 400, and 250 gives 250.
        return realTimeDownloadThreshold <= 0 ? DEFAULT_REALTIME_DOWNLOAD_THRESHOLD :
                realTimeDownloadThreshold;
    }

    /**
     * 获取实时下载超时时间
     */
    public long getRealTimeDownloadTimeout() {
        return realTimeDownloadTimeout <= 0 ? DEFAULT_REALTIME_DOWNLOAD_TIMEOUT :
                realTimeDownloadTimeout;
    }

    /**
     * 获取总的超时时间
     */
    public long getTotalSplashGlobalOptimalTimeout() {
        // Same fallback rule as above: for example, 0 gives 1200.
        return totalTimeout <= 0 ? DEFAULT_TOTAL_TIMEOUT : totalTimeout;
    }

    /**
     * 解析开屏最优化配置
     */
    public void parseSplashGlobalOptimalConfig() {
        // Example: the store JSON is {"exp1":{"totalSplashGlobalOptimalTimeout":1500}}, the
        // support flag is false and exp1 is hit. The result is enabled true, totalTimeout 1500,
        // threshold 400 and timeout 380, because each missing key takes its default through
        // optLong.
        JSONObject config = getGlobalOptimalConfigObject();
        AdCoreLog.i(TAG, "parseSplashGlobalOptimalConfig, config: " + config);
        if (config == null) {
            // With no object, the enabled flag follows the support flag. The three numbers are
            // reset to defaults only when it is true; otherwise they keep whatever an earlier
            // parse stored, but isGlobalOptimalEnabled then reports false unless the flag is set.
            globalOptimalEnabled = isSupportSplashGlobalOptimal();
            if (globalOptimalEnabled) {
                realTimeDownloadTimeout = DEFAULT_REALTIME_DOWNLOAD_TIMEOUT;
                realTimeDownloadThreshold = DEFAULT_REALTIME_DOWNLOAD_THRESHOLD;
                totalTimeout = DEFAULT_TOTAL_TIMEOUT;
            }
            return;
        }

        // 开屏实时下载开启
        globalOptimalEnabled = true;

        // 总超时时间
        totalTimeout = config.optLong(KEY_TOTAL_SPLASH_GLOBAL_OPTIMAL_TIMEOUT,
                DEFAULT_TOTAL_TIMEOUT);

        // 实时下载时间阈值
        realTimeDownloadThreshold = config.optLong(KEY_REALTIME_DOWNLOAD_TIME_THRESHOLD,
                DEFAULT_REALTIME_DOWNLOAD_THRESHOLD);

        // 实时下载超时时间
        realTimeDownloadTimeout = config.optLong(KEY_REALTIME_DOWNLOAD_TIMEOUT, DEFAULT_REALTIME_DOWNLOAD_TIMEOUT);
    }

    /**
     * 是否开启动态视频广告服务
     */
    public boolean isEnableDynamicVideoAD() {
        return config.getBoolean("/root/controller/enableDynamicVideoAD", false);
    }

    /**
     * 是否开启合并线程池
     */
    public boolean isEnableMergeThreadPool() {
        return config.getBoolean("/root/controller/enableMergeThreadPool", true);
    }

    /**
     * 是否使用注入的线程池
     */
    public boolean isEnableInjectThreadPool() {
        return config.getBoolean("/root/controller/enableInjectThreadPool", true);
    }

    /**
     * 是否开启线程池监控
     */
    public boolean isEnableMonitorThreadPool() {
        return config.getBoolean("/root/controller/enableMonitorThreadPool", false);
    }

    /**
     * 是否由应用执行
     */
    public boolean isEnableExecuteByApp() {
        return config.getBoolean("/root/controller/enableExecuteByApp", true);
    }

    /**
     * 双流整体逻辑开关
     * 默认打开
     */
    public boolean isEnableStreamAd() {
        return config.getBoolean("/root/controller/enableStreamAd", true);
    }

    /**
     * 双流展示层开关
     */
    public boolean isEnableStreamAdView() {
        return config.getBoolean("/root/controller/enableStreamAdView", true);
    }

    /**
     * 是否开启动态双流广告view
     */
    public boolean isEnableDynamicStreamAdView() {
        return config.getBoolean("/root/controller/enableDynamicStreamAdView", true);
    }

    /**
     * 动态双流广告创建超时时间
     */
    public long getDynamicStreamAdCreateTimeout() {
        return config.getLong("/root/controller/dynamicStreamAdCreateTimeout", 2000L);
    }

    public long getDynamicPauseAdEngineCreateTimeout() {
        return config.getLong("/root/controller/dynamicPauseAdEngineCreateTimeout", 2000L);
    }

    public long getDynamicVideoAdEngineCreateTimeout() {
        return config.getLong("/root/controller/dynamicVideoAdEngineCreateTimeout", 2000L);
    }

    public long getDynamicAdEngineCreateTimeout() {
        return config.getLong("/root/controller/dynamicAdEngineCreateTimeout",
                2000L);
    }

    /**
     * 动态暂停广告图片下载超时时间
     */
    public long getDynamicPauseAdImageDownloadTimeout() {
        return config.getLong("/root/controller/dynamicPauseAdImageDownloadTimeout",
                5000L);
    }

    /**
     * 性能优化开关
     */
    public boolean isEnablePerfOptimization() {
        return config.getBoolean("/root/controller/enablePerfOptimization", true);
    }

    /**
     * 低优先级线程池参数
     */
    public String getLowPriorityThreadPoolConfig() {
        // Returned as raw comma-separated text; splitting and interpreting it is left to the
        // caller.
        return config.getString("/root/controller/lowPriorityThreadPoolConfig", "2, 2, 1");
    }

    /**
     * 线程保留时间，默认1
     */
    public int getThreadKeepAliveTime() {
        return config.getInt("/root/controller/threadKeepAliveTime", 1);
    }

    public long getPreloadExitAdDelay() {
        return config.getLong("/root/controller/preloadExitAdDelay", 60000L);
    }

    public int getPreloadWidgetAdDelay() {
        return config.getInt("/root/controller/preloadWidgetAdDelay", 60000);
    }

    public int getPreloadDynamicAdDelay() {
        return config.getInt("/root/controller/preloadDynamicAdDelay", 60000);
    }

    /**
     * 是否由应用加载drawable
     */
    public boolean isEnableLoadDrawableByApp() {
        return config.getBoolean("/root/controller/enableLoadDrawableByApp", true);
    }

    /**
     * 是否开启透传逻辑
     * 默认开启
     */
    public boolean isEnablePushSessionIdToMobile() {
        return config.getBoolean("/root/controller/enablePushSessionIdToMobile", true);
    }

    /**
     * 链路上报间隔
     */
    public long getLinkReportInterval() {
        return config.getLong("/root/controller/linkReportInterval", DEFAULT_LINK_REPORT_INTERVAL);
    }

    /**
     * 链路上报地址
     */
    public String getLinkReportUrl() {
        // When the store has no URL, the default comes from AdConfig and is fetched at each call.
        return config.getString("/root/controller/linkReportUrl", AdConfig.getDefaultLinkReportUrl());
    }

    /**
     * 链路上报重试次数
     */
    public int getLinkReportRetryCount() {
        return config.getInt("/root/controller/linkReportRetryCount", DEFAULT_LINK_REPORT_RETRY_COUNT);
    }

    /**
     * 是否开启链路上报
     */
    public boolean isEnableLinkReport() {
        return config.getBoolean("/root/controller/enableLinkReport", true);
    }

    /**
     * 是否开启开屏DP3
     * 默认关闭
     */
    public boolean isEnableSplashDp3() {
        return config.getBoolean("/root/controller/enableSplashDp3", false);
    }

    /**
     * 从配置表中获取布尔
     */
    public boolean getBoolean(String key, boolean defVal) {
        // Pass-through for keys that have no dedicated getter. Callers give the full path in the
        // same form the getters above use.
        return config.getBoolean(key, defVal);
    }

    /**
     * 从配置表中获取int
     */
    public int getInt(String key, int defVal) {
        return config.getInt(key, defVal);
    }

    /**
     * 从配置表中获取long
     */
    public long getLong(String key, long defVal) {
        return config.getLong(key, defVal);
    }

    /**
     * 从配置表中获取String
     */
    public String getString(String key, String defVal) {
        return config.getString(key, defVal);
    }
}
