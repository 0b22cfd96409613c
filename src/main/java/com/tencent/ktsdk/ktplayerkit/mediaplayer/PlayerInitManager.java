/*
 * Sets up the player SDK, the ad SDK and the download proxy. initPlayerSdk checks its inputs and
 * returns early once a run has finished. Otherwise it pushes privacy values, network hooks and a
 * merged host config before calling initSdkWithGuid, then applies the play-control parameter and
 * player settings. Later changes to the play-control parameter reach the SDK through
 * PlayControlListener, applyControlParam and initSdkConfig. Each of these paths goes through
 * disableDolbyPreview first. The nested listener classes forward the player SDK's logs and reports
 * to KTPlayerLog, SdkDependence.report() and BeaconReporter.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.base.config.IConfigUpdateListener;
import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.base.KitContext;
import com.tencent.ktsdk.ktplayerkit.base.dependence.INetWorkConfig;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.errortips.TvErrorTips;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.util.PlayerKitConfig;
import com.tencent.ktsdk.ktplayerkit.report.beacon.BeaconReporter;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.main.SLog;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * 播放器SDK初始化
 */
final public class PlayerInitManager {


    /**
     * Package-level entry used by PlayControlListener; it goes through initSdkConfig, so every
     * pushed update also gets Dolby preview switched off.
     */
    static void applyControlParam(String playControlParam) {
        PlayerInitManager.initSdkConfig(playControlParam);
    }

    /**
     * Parses the string as JSON, treating null or empty as an empty object, and forces
     * player_config.enable_dolby_preview to false, creating player_config when it is missing or
     * not an object. For example "" becomes {"player_config":{"enable_dolby_preview":false}}. If
     * the input does not parse, the input string is returned unchanged.
     */
    private static String disableDolbyPreview(String playControlParam) {

        String result = playControlParam;
        try {
            JSONObject playControlJson;
            if (!TextUtils.isEmpty(playControlParam)) {
                playControlJson = new JSONObject(playControlParam);
            } else {
                playControlJson = new JSONObject();
            }
            JSONObject playerConfig = playControlJson.optJSONObject("player_config");
            if (null != playerConfig) {
                playerConfig.put("enable_dolby_preview", false);
            } else {
                JSONObject enableDolbyJson = new JSONObject();
                enableDolbyJson.put("enable_dolby_preview", false);
                playControlJson.put("player_config", enableDolbyJson);
            }
            // result is only replaced once the whole rewrite has succeeded, so a failure part way
            // through leaves the caller's original string in place.
            result = playControlJson.toString();
        } catch (Exception ex) {
            KTPlayerLog.e("KTPlayer-MP[PlayerInitMng]", "### dealControlParamDisableDolbyPreview Exception: " + ex.toString());
        }

        return result;
    }

    private static void initSdkConfig(String playControlParam) {

        playControlParam = disableDolbyPreview(playControlParam);
        if (!TextUtils.isEmpty(playControlParam)) {
            TVKSDKMgr.initSdkConfig(playControlParam);
            KTPlayerLog.d("KTPlayer-MP[PlayerInitMng]", "### initSdkConfig playControlParam: " + playControlParam);
        }
    }
    /**
     * Set true only as the last step of a successful initPlayerSdk; any exception leaves it false,
     * so the next call runs the whole sequence again, including steps that already ran.
     */
    private static boolean initialized = false;

    /**
     * 初始化播放器SDK
     */
    public static boolean initPlayerSdk() {

        try {
            Context context = KitContext.getInstance().context;

            // A missing app key or context fails even after a successful init, because this check
            // comes before the initialized check.
            if (TextUtils.isEmpty(SdkDependence.config().appKey()) || null == context) {
                KTPlayerLog.e("KTPlayer-MP[PlayerInitMng]", "### initPlayerSdk param err.");
                return false;
            }

            if (initialized) {
                KTPlayerLog.d("KTPlayer-MP[PlayerInitMng]", "### initPlayerSdk already init return");
                return true;
            }

            // Device model, Android ID and Wi-Fi MAC are handed to the player SDK before
            // initSdkWithGuid is called.
            setupPrivacyData();

            // 播放器网络配置
            TVKSDKMgr.setHttpProcessor(SdkDependence.netWorkConfig().tvkHttpProcessor());

            /**
             * 设置播放器HOST配置前提是在初始化之前！.
             * 合并 extHost 到原始host
             */
            String sdkHostInfo = PlayerSdksHostConfig.baseHostConfig;
            // Remote player_sdk_config value; it is the last overlay, so its keys win over both
            // inputs merged before it.
            String extHost = PlayerKitConfigs.player_sdk_config.get();
            // mergeHostConfig parses its first argument as the base, so playerHost() is the base
            // here and baseHostConfig overlays it. If the base does not parse, "" comes back and
            // the next merge also yields "".
            sdkHostInfo = PlayerSdksHostConfig.mergeHostConfig(SdkDependence.host().playerHost() , sdkHostInfo);
            sdkHostInfo = PlayerSdksHostConfig.mergeHostConfig(sdkHostInfo, extHost);
            KTPlayerLog.d("KTPlayer-MP[PlayerInitMng]", "### initPlayerSdk sdkHostInfo = " + sdkHostInfo);
            // 配置化接入
            if (sdkHostInfo != null) {
                // Must run before initSdkWithGuid further down; a "" result from a failed merge is
                // still passed on, because only null is skipped.
                TVKSDKMgr.setHostConfigBeforeInitSDK(sdkHostInfo);
            }

            //设置广告域名验证与CA检查
            HostnameVerifier adHostnameVerifier = SdkDependence.netWorkConfig().adHostnameVerifier();
            // The hostname verifier and SSL socket factory are optional; when null, the ad SDK's
            // existing settings are left as they are.
            if (null != adHostnameVerifier) {
                AppAdConfig.getInstance().setHostnameVerifier(adHostnameVerifier);
            }

            SSLSocketFactory sls = SdkDependence.netWorkConfig().adSslSocketFactory();
            if (null != sls) {
                AppAdConfig.getInstance().setSSLSocketFactory(sls);
            }

            // Routes the ad SDK's log output, including the throwable overload, into KTPlayerLog.
            SLog.setOnLogListener(new SLog.OnLogListener() {
                public final void v(String tag, String msg) {
                    KTPlayerLog.v(tag, msg);
                }

                public final void d(String tag, String msg) {
                    KTPlayerLog.d(tag, msg);
                }

                public final void i(String tag, String msg) {
                    KTPlayerLog.i(tag, msg);
                }

                public final void w(String tag, String msg) {
                    KTPlayerLog.w(tag, msg);
                }

                public final void e(String tag, String msg) {
                    KTPlayerLog.e(tag, msg);
                }

                public final void e(String tag, String msg, Throwable e) {
                    KTPlayerLog.e(tag, msg, e);
                }
            });

            // 获取广告配置器实例
            IAdConfig adConfig = AdManager.getAdConfig();
            // When no ad config is available, the whole ad block is skipped, including
            // AdManager.start; player init still continues.
            if (null != adConfig) {

                // 设置pt来源
                adConfig.setAppChannel(SdkDependence.config().getPt());
                // 设置tv渠道号
                adConfig.setTvChid(SdkDependence.config().getChannel());
                // 不启用VIP点播视频前贴开屏广告的TV端剩余广告时间倒计时显示
                AppAdConfig.getInstance().setEnableVipCountdown(false);
                // 不启用Login态后的视频前贴广告官方免广
                AppAdConfig.getInstance().setEnableLoginFreeAd(false);
                adConfig.setInterceptList(null, false);
                // 设置落地页打开方式
                adConfig.setOpenLandingPageWay(1);

                // 支持mma上传
                adConfig.setUseMma(true);

                adConfig.setShowAdLog(true);
                // init runs after all the setters above, so the channel, chid, landing-page and
                // MMA settings are in place when it runs.
                adConfig.init();
                new AdConfigWrapper(adConfig).setAdServiceHandler(null);

                if(SdkDependence.config().isDisableAdCountdown()) {
                    KTPlayerLog.e("KTPlayer-MP[PlayerInitMng]", "### configPlayerAd disableAdCountdown");
                    // This AppAdConfig comes from com.tencent.ads.service, not the tads.main one
                    // used above; all six UI flags are turned off when ad countdown is disabled.
                    com.tencent.ads.service.AppAdConfig.getInstance().setAppUI(false, false, false, false, false, false);
                }

                // 初始化广告
                AdManager.getInstance().start(KitContext.getInstance().context, "");
            }
            KitContext.getInstance();
            //关闭调试
            TVKSDKMgr.setDebugEnable(false);

            TVKSDKMgr.setOnLogListener(new PlayerLogListenerImpl());
            TVKSDKMgr.setOnLogReportListener(new PlayerLogReportImpl());

            // 播放器HTTP代理配置
            if (SdkDependence.netWorkConfig().tvkHttpProxyEnable()) {
                INetWorkConfig.Proxy httpproxy = SdkDependence.netWorkConfig().tvkHttpProxy();
                // The proxy is set only when proxying is enabled and a proxy object is actually
                // supplied.
                if (httpproxy != null)   TVKSDKMgr.setProxy(httpproxy.host, httpproxy.port);
            }

            //自定义DNS解析
            TVKSDKMgr.setDnsResolverListener(SdkDependence.netWorkConfig().tvkDns());

            //定制SUBMODEL标记
            String subModel = SdkDependence.config().subModule(context);
            // If UTF-8 encoding throws UnsupportedEncodingException, the empty string is sent as
            // the sub model. A null subModel makes URLEncoder throw NullPointerException instead,
            // which the outer catch turns into a false return.
            String encodingSubModel = "";
            try {
                encodingSubModel = URLEncoder.encode(subModel, "utf-8");
            } catch (UnsupportedEncodingException e) {
                KTPlayerLog.e("KTPlayer-MP[PlayerInitMng]", "encodeUrlParam UnsupportedEncodingException-->" + e);
            }
            TVKSDKMgr.setSubModel(encodingSubModel);

            TVKSDKMgr.setQUA(SdkDependence.config().qua(context));

            // 根据tvk_open_report_enable配置是否上报日志
            int playerOpenReport = PlayerKitConfigs.tvk_open_report_enable.get();
            // Only the exact value 1 installs the app-report listener; any other value leaves SDK
            // event reporting unforwarded.
            if (playerOpenReport == 1) {
                 TVKSDKMgr.setAppReportListener(new TvkAppReportImpl());
            }

            //SDK初始化
            TVKSDKMgr.initSdkWithGuid(context, SdkDependence.config().appKey(), "", SdkDependence.config().guid());
            // 设置是否ott
            TVKCommParams.setOttFlag(SdkDependence.config().ottFlag());

            // 播控参数：读取默认值并监听配置更新
            String playControlParam = PlayerKitConfig.getString(PlayerKitConfigs.play_control_param.key(), "");

            // This is the local default read from PlayerKitConfig; the remote value read next
            // replaces it when non-empty.
            KTPlayerLog.e("KTPlayer-MP[PlayerInitMng]", "updateAndWatchPlayControlParam,default = " + playControlParam);

            String controlParam = PlayerKitConfigs.play_control_param.get();
            if (!TextUtils.isEmpty(controlParam)) {
                playControlParam = controlParam;
            }

            initSdkConfig(playControlParam);
            // The listener is seeded with the value just applied, so it only reapplies when a
            // later update differs from this value.
            PlayerKitConfigs.play_control_param.registerConfigUpdateListener(new PlayControlListener(playControlParam));

            TVKSDKMgr.setPlayConfig("surface_destroy_opt_strategy", PlayerKitConfigs.tvk_surface_destroy_opt_strategy.get());
            // These flags are stored as ints and sent as booleans: only 1 means true, so 2 or -1
            // both mean false. The surface strategy above is sent as the raw value.
            TVKSDKMgr.setPlayConfig("audio_track_m3u8_directly", PlayerKitConfigs.tvk_audio_track_m3u8_directly.get() == 1);
            TVKSDKMgr.setPlayConfig("support_realtime_debug_info", PlayerKitConfigs.tvk_support_realtime_debug_info.get() == 1);
            TVKSDKMgr.setPlayConfig("support_aac_5_1_pay", PlayerKitConfigs.tvk_support_aac_5_1_pay.get() == 1);
            TVKSDKMgr.setPlayConfig("use_cgi_cache_mobile_network", PlayerKitConfigs.tvk_use_cgi_cache_mobile_network.get() == 1);
            TVKSDKMgr.setPlayConfig("use_cgi_cache_audio_track", PlayerKitConfigs.tvk_use_cgi_cache_audio_track.get() == 1);

            TvErrorTips.getInstance().init(context);

            String platformId = TVKSDKMgr.getPlatform();

            // 设置预加载最大使用内存
            int mem = SdkDependence.p2pMem().getMemSize();
            KTPlayerLog.i("KTPlayer-MP[PlayerInitMng]", "### setMemory: " + mem);
            // getPlatform is parsed as an int. A non-numeric platform throws here, after the SDK
            // is already initialized, so the call returns false and initialized stays false.
            TPDownloadProxyFactory.getTPDownloadProxy(Integer.parseInt(TVKSDKMgr.getPlatform()))
                    .setUserData("max_use_memory",mem);

            KTPlayerLog.i("KTPlayer-MP[PlayerInitMng]", "### initPlayerSdk platformId: " + platformId);
            initialized = true;

        } catch (Throwable e) {
            // Throwable is caught rather than Exception, so errors from the SDKs during init also
            // end in a false return instead of propagating.
            KTPlayerLog.e("KTPlayer-MP[PlayerInitMng]", "initPlayerSdk Exception, e: " + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }


    private static void setupPrivacyData() {

        String deviceModel = SdkDependence.privacyConfig().devicesModel();
        String androidId = SdkDependence.privacyConfig().androidId();
        String wifiMacAddr = SdkDependence.privacyConfig().wifiMacAddress();


        KTPlayerLog.i("KTPlayer-MP[PlayerInitMng]", "setupPrivacyData : " +
                "deviceModel = " + deviceModel +
                " ; androidId = " + androidId +
                " ; wifiMacAddress = " + wifiMacAddr);

        TVKSDKMgr.setDeviceModel(deviceModel);
        TVKSDKMgr.setAndroidId(androidId);
        TVKSDKMgr.setWifiMacAddress(wifiMacAddr);
    }

    /**
     * Keeps the last value it applied and calls applyControlParam only when an update carries a
     * different string; TextUtils.equals treats two nulls as equal.
     */
    public static final class PlayControlListener implements IConfigUpdateListener {
        private String playControlParam;

        public PlayControlListener(String playControlParam) {
            this.playControlParam = playControlParam;
        }

        @Override
        public void onUpdated(Object oldValue, Object newValue) {

            // The new value is cast straight to String; a non-String value throws
            // ClassCastException out of onUpdated.
            String afterPlayControlParam = (String) newValue;
            if (!TextUtils.equals(playControlParam, afterPlayControlParam)) {
                KTPlayerLog.d("KTPlayer-MP[PlayerInitMng]",
                        "### SdkConfig playControlParam changed : before = "
                                + playControlParam + " -> after = " + afterPlayControlParam);
                playControlParam = afterPlayControlParam;
                PlayerInitManager.applyControlParam(playControlParam);
            }
        }
    }



    // log上报
    public static final class PlayerLogReportImpl implements TVKSDKMgr.OnLogReportListener {
        /**
         * A non-empty invalid_vinfo_request entry is reported as a short req/except string. Every
         * other summary, including a null map, is forwarded whole to reportTvkCommonLog.
         */
        @Override
        public void onLogReport(Map<String, String> appLogSummary) {
            String jsonReq = "";
            if (appLogSummary != null && appLogSummary.containsKey("invalid_vinfo_request")) {
                jsonReq = appLogSummary.get("invalid_vinfo_request");
            }
            if (!TextUtils.isEmpty(jsonReq)) {
                KTPlayerLog.i("KTPlayer[PlayerLogReportImpl]", "onLogReport.do report player sdk json fail.");

                String json_exception = null;
                if (appLogSummary != null) {
                    json_exception = appLogSummary.get("invalid_vinfo_exception");
                }

                // Exception text longer than 100 characters is cut to its first 99, so 150
                // characters become 99; text of exactly 100 characters is kept whole.
                if (null != json_exception && json_exception.length() > 100) {
                    json_exception = json_exception.substring(0, 99);//playerSDK异常信息小于100
                }
                // A missing exception entry appears as the text "null" in the report, because null
                // is joined as a string.
                String report_reqs = "req=" + jsonReq + ",except=" + json_exception;
                SdkDependence.report().reportTvkInvalidVInfoRequest(10000, report_reqs);
            } else {
                KTPlayerLog.i("KTPlayer[PlayerLogReportImpl]", "onLogReport.do report.");
                SdkDependence.report().reportTvkCommonLog(appLogSummary);
            }
        }
    }



    // 播放器SDK事件上报，只转发字符串参数
    static final class TvkAppReportImpl implements TVKSDKMgr.AppReportListener {

        /**
         * Null params are dropped without reporting. Only String values are copied, so {a:"x",
         * b:3} is sent as {a:"x"}.
         */
        @Override
        public void report(String eventName, Map<String, ?> params) {

            if (params == null) return;
            Map<String, String> beaconParams = new HashMap<>(params.size());
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() instanceof String) beaconParams.put(entry.getKey(), (String) entry.getValue());
            }
            BeaconReporter.sendEvent(eventName, beaconParams, null);
            KTPlayerLog.i("KTPlayer[TvkAppReportImpl]",
                    eventName + " : " + beaconParams);
        }
    }


    /**
     * Each level returns whatever KTPlayerLog returns for that level.
     */
    static final class PlayerLogListenerImpl implements TVKSDKMgr.OnLogListener {

        @Override
        public int e(String logTag, String msg) {
            return KTPlayerLog.e(logTag, msg);
        }

        @Override
        public int w(String logTag, String msg) {
            return KTPlayerLog.w(logTag, msg);
        }

        @Override
        public int i(String logTag, String msg) {
            return KTPlayerLog.i(logTag, msg);
        }

        @Override
        public int d(String logTag, String msg) {
            return KTPlayerLog.d(logTag, msg);
        }

        @Override
        public int v(String logTag, String msg) {
            return KTPlayerLog.v(logTag, msg);
        }
    }


}
