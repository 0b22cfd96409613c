/*
 * Holds process-wide SDK settings in static fields that the host sets before and after init, and
 * hands out one shared proxy factory. setHostConfigBeforeInitSDK parses a host JSON and pushes its
 * hosts into the video-info host, Config2's logo host and the ad config's domain. initSdkWithGuid
 * records the app key and guid, stores the application context and raises isInit. getProxyFactory
 * returns null until isInit is set, then creates the factory once under the class lock. postEvent
 * tracks whether the app is in the background, and the remaining setters store values or forward
 * them to other holders.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

import com.tencent.ads.service.AppAdConfig;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlive.tvkplayer.logic.TVKProxyFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.Config2;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HttpProcessorHolder;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.manager.TPMgr;

import org.json.JSONObject;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

/**
 * 播放器SDK入口: takes the host's settings before and at init, and hands out the proxy factory
 * that creates players, video views and the cache manager.
 */
public class TVKSDKMgr {
    private static final String TAG = "TVKPlayer[TVKSDKMgr]";
    private static final String SDK_VERSION = "V8.2.000.1200";
    private static final String PLATFORM = "10303";

    /**
     * Volatile, so getProxyFactory on any thread sees the flag that initSdkWithGuid sets; nothing
     * in this class clears it.
     */
    public static volatile boolean isInit = false;

    /**
     * Most string settings start as "" so readers such as getSdtfrom get "" rather than null
     * before they are set; proxyHost has no such default.
     */
    private static String appKey = "";
    private static String guid = "";
    private static String hostConfig = "";
    private static String vinfoHost = "";
    private static String proxyHost;
    private static int proxyPort;
    private static String subModel = "";
    private static String deviceModel = "";
    private static String androidId = "";
    private static String wifiMacAddress = "";
    private static String upc = "";
    private static int upcState;
    private static boolean debugEnable;
    private static boolean appInBackground;
    private static OnLogListener onLogListener;
    private static OnLogReportListener onLogReportListener;
    private static AppReportListener appReportListener;
    private static DnsResolver dnsResolver;
    private static ITVKProxyFactory proxyFactory;

    public interface OnLogListener {
        int e(String logTag, String msg);

        int w(String logTag, String msg);

        int i(String logTag, String msg);

        int d(String logTag, String msg);

        int v(String logTag, String msg);
    }

    public interface OnLogReportListener {
        void onLogReport(Map<String, String> appLogSummary);
    }

    public interface AppReportListener {
        void report(String eventName, Map<String, ?> params);
    }

    public interface DnsResolver {
        List<InetAddress> lookup(String host);
    }

    /**
     * Must come before init. The hosts JSON holds a "player_host_config" object; its
     * "vinfo_cgi_host" is where video info is requested, "logo_cgi_host" where logo configs are.
     */
    public static void setHostConfigBeforeInitSDK(String hostConfigJson) {
        // A null argument is stored as "", which org.json fails to parse, so the catch below runs
        // and every host stays unchanged.
        hostConfig = hostConfigJson == null ? "" : hostConfigJson;
        try {
            // optJSONObject gives null when the key is missing or is not an object, so such JSON
            // changes nothing.
            JSONObject hosts = new JSONObject(hostConfig).optJSONObject("player_host_config");
            if (hosts != null) {
                // Each optString takes the current value as its fallback, so a missing key keeps
                // what was there; e.g. {"player_host_config":{"logo_cgi_host":"h"}} changes only
                // the logo host.
                vinfoHost = hosts.optString("vinfo_cgi_host", vinfoHost);
                Config2.logoServerHost = hosts.optString("logo_cgi_host", Config2.logoServerHost);
                // The ad domain is set only for a non-empty ad_host; a missing key reads as "" and
                // is skipped.
                if (!hosts.optString("ad_host").isEmpty()) AppAdConfig.getInstance().setDomain(hosts.optString("ad_host"));
            }
        } catch (Exception e) {
            // Any parse error is logged and swallowed; hostConfig keeps the raw string and any
            // host assigned before the failing step stays assigned.
            TVKLogger.error(TAG, "setHostConfigBeforeInitSDK, bad host config: " + e);
        }
    }

    public static String getVinfoHost() {
        return vinfoHost;
    }

    /**
     * The third argument is not read. A null key or guid becomes "", and a null context stores a
     * null application context.
     */
    public static void initSdkWithGuid(Context context, String key, String unused, String sdkGuid) {
        appKey = key == null ? "" : key;
        guid = sdkGuid == null ? "" : sdkGuid;
        TVKCommParams.setApplicationContext(context == null ? null : context.getApplicationContext());
        // Written after appKey, guid and the context, so a thread that reads isInit as true
        // through this volatile field also sees those values.
        isInit = true;
        TVKLogger.info(TAG, "initSdkWithGuid, version:" + SDK_VERSION + ", guid:" + guid);
    }

    /**
     * Applies the play control JSON (its "player_config" switches).
     */
    public static void initSdkConfig(String playControlParam) {
        try {
            // Any exception from applying the control JSON is logged and not rethrown, so a bad
            // string does not stop init.
            TVKMediaPlayerConfig.applyControlParam(playControlParam);
        } catch (Exception e) {
            TVKLogger.error(TAG, "initSdkConfig, bad config: " + e);
        }
    }

    public static void setPlayConfig(String key, Object value) {
        TVKMediaPlayerConfig.setPlayConfig(key, value);
    }

    public static ITVKProxyFactory getProxyFactory() {
        // Returns null before initSdkWithGuid, so callers must init first.
        if (!isInit) {
            return null;
        }
        // Creation happens once under the class lock, so concurrent first calls share one
        // TVKProxyFactory and every later call returns it.
        synchronized (TVKSDKMgr.class) {
            if (proxyFactory == null) {
                proxyFactory = new TVKProxyFactory();
            }
        }
        return proxyFactory;
    }

    public static void setHttpProcessor(ITVKHttpProcessor processor) {
        // A null processor is ignored, keeping whatever HttpProcessorHolder already holds.
        if (processor != null) {
            HttpProcessorHolder.setProcessor(processor);
        }
    }

    public static void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setOnLogListener(OnLogListener listener) {
        onLogListener = listener;
    }

    public static OnLogListener getOnLogListener() {
        return onLogListener;
    }

    public static void setOnLogReportListener(OnLogReportListener listener) {
        onLogReportListener = listener;
    }

    public static void setAppReportListener(AppReportListener listener) {
        appReportListener = listener;
    }

    public static AppReportListener getAppReportListener() {
        return appReportListener;
    }

    public static void setDnsResolverListener(DnsResolver resolver) {
        dnsResolver = resolver;
    }

    public static void setQUA(String qua) {
        TVKCommParams.setQUA(qua);
    }

    public static void setSubModel(String model) {
        subModel = model;
    }

    public static void setDeviceModel(String model) {
        deviceModel = model;
    }

    public static void setAndroidId(String id) {
        androidId = id;
    }

    public static void setWifiMacAddress(String mac) {
        wifiMacAddress = mac;
    }

    public static void setUpc(String value) {
        // Null is stored as ""; the other device setters store null as given.
        upc = value == null ? "" : value;
    }

    public static void setUpcState(int state) {
        upcState = state;
    }

    /**
     * 100001: the app went to the background; 100002: it came to the front.
     */
    public static void postEvent(int event, int arg1, int arg2, Object extra) {
        // Only these two codes change the flag; any other event is just logged along with the
        // current value.
        if (event == 100001) {
            appInBackground = true;
        } else if (event == 100002) {
            appInBackground = false;
        }
        TVKLogger.info(TAG, "postEvent:" + event + ", background:" + appInBackground);
    }

    public static boolean isAppInBackground() {
        return appInBackground;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The distribution source of requests: the app key the SDK was initialised with. */
    public static String getSdtfrom() {
        // Returns "" until initSdkWithGuid stores a key.
        return appKey;
    }

    /** The channel the SDK reports under: its platform id. */
    public static String getChannelId() {
        return PLATFORM;
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    public static boolean isSelfPlayerAvailable(Context context) {
        // The context argument is not consulted; the answer comes from TPMgr.
        return TPMgr.isSelfDevPlayerAvailable();
    }
}
