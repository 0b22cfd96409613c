/*
 * Exposes splash-ad settings, read on every call from the shared core ConfigService by paths under
 * /root/controller and /root/server, each with a built-in default used when the key is absent.
 * Default report endpoints are built from AdCoreService server addresses at class load and rebuilt
 * by refreshUrls. The URL getters accept a configured URL only if it is valid, and they tag
 * non-default ones with a suffix parameter. Two JSON-backed settings are parsed once and cached.
 * The singleton registers itself for config changes and relays them to one optional listener.
 */
package com.tencent.tads.service;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.adcore.common.configservice.ConfigObserver;
import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.service.AdCoreService;
import com.tencent.adcore.utility.AdCoreLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashConfig implements ConfigObserver {

    private static String TAG = "SplashConfig";

    private ConfigService configService;

    /**
     * These defaults are computed once, when the class loads, from the server addresses
     * AdCoreService holds at that moment. If those addresses change later, refreshUrls must run
     * before the getters return the new defaults.
     */
    private static String splashMonitorUrl = AdCoreService.monitorServer + "/stdlog";
    private static String monitorUrl = AdCoreService.monitorServer + "/qqnews/?";
    private static String mediaHlsUrl = AdCoreService.mediaServer + "/getvmind?";
    private static String clickUrl = AdCoreService.getClickServer() + "/lclick?busi=ping&";
    private static String exposureUrl = AdCoreService.getExposureServer() + "/p?";
    private static String lviewUrl = AdCoreService.getAppServer() + "/app?";

    /**
     * Rebuilds all six default URLs with the same paths as the static initialisers. Configured
     * URLs need no refresh because they are read from the config service on each call.
     */
    public static void refreshUrls() {
        splashMonitorUrl = AdCoreService.monitorServer + "/stdlog";
        monitorUrl = AdCoreService.monitorServer + "/qqnews/?";
        mediaHlsUrl = AdCoreService.mediaServer + "/getvmind?";
        clickUrl = AdCoreService.getClickServer() + "/lclick?busi=ping&";
        exposureUrl = AdCoreService.getExposureServer() + "/p?";
        lviewUrl = AdCoreService.getAppServer() + "/app?";
    }

    private static class SplashConfigHolder {
        /**
         * Built on the first getInstance call, which is also when the constructor registers with
         * the config service.
         */
        private static SplashConfig INSTANCE = new SplashConfig();
    }

    public long getSplashPreloadInterval() {
        return configService.getLong("/root/controller/splashPreloadInterval", 600L);
    }

    public long getSplashDp3ReportInterval() {
        return configService.getLong("/root/controller/splashDp3ReportInterval", 120L);
    }

    public int getSplashPreloadDelay() {
        // 默认延迟 1 min
        return configService.getInt("/root/controller/splashPreloadDelay", 60 * 1000);
    }

    public boolean isUpdateCountdownDurationEnabled() {
        return configService.getBoolean("/root/controller/enableUpdateCountdownDuration", true);
    }

    public String getSplashPlayStrategy() {
        return configService.getString("/root/controller/splashPlayStrategy", "1,0,0,0,0;1,0,0,0,0");
    }

    public String getSplashPlayInterval() {
        return configService.getString("/root/controller/splashPlayInterval", "0,0");
    }

    public int getMiniProgramDialogTimeout() {
        return configService.getInt("/root/controller/miniProgramDialogTimeout", 15);
    }

    public boolean isUseSharedCreativeFolder() {
        return configService.getBoolean("/root/controller/useSharedCreativeFolder", true);
    }

    public static SplashConfig getInstance() {
        return SplashConfigHolder.INSTANCE;
    }

    public int getChannelAdInterval() {
        return configService.getInt("/root/controller/channelAdInterval", 600);
    }

    public int getMonitorIntervalMillis() {
        // The value is in seconds. For example, 10 is raised to 30 (30000 ms), 7000 exceeds 6000
        // and is replaced by 180 (180000 ms), and 6000 itself is kept (6000000 ms).
        int f = configService.getInt("/root/controller/monitorInterval", defaultMonitorInterval);

        if (f < 30) {
            f = 30;
        } else if (f > 60 * 100) {
            // 超过6000了 按默认180秒来计算
            f = defaultMonitorInterval;
        }

        int monitorIntervalMillis = f * 1000;
        return monitorIntervalMillis;
    }

    public String getMonitorUrl() {
        // A valid configured URL that differs from the default goes through appendParam with "dp3"
        // plus dp3Suffix. The default comes back untouched, and an invalid configured URL falls
        // back to the default.
        String url = configService.getString("/root/server/monitorUrl", monitorUrl);
        if (URLUtil.isValidUrl(url)) {
            return url.equals(monitorUrl) ? url : AdCoreService.appendParam(url, "dp3" + AdCoreService.dp3Suffix);
        }
        return monitorUrl;
    }

    public int getTotalTimeout() {
        return configService.getInt("/root/controller/totaltimeout", 3); //默认3s,单位秒
    }

    public int getWwanRequestTimeout() {
        return configService.getInt("/root/controller/wwanRequestTimeout", 30);
    }

    public boolean isStandby() {
        return configService.getBoolean("/root/controller/standby", true);
    }

    public boolean isExit() {
        return configService.getBoolean("/root/controller/exit", true);
    }

    public boolean isLaunchCanvas() {
        return configService.getBoolean("/root/controller/launchCanvas", true);
    }

    public int getStandbyWait() {
        return configService.getInt("/root/controller/standbyWait", defaultStandbyWait);
    }

    public long getStandbyPreTime() {
        return configService.getLong("/root/controller/standbyPreTime", 30000L);
    }

    public int getStandbyInterval() {
        return configService.getInt("/root/controller/standbyInterval", defaultStandbyInterval);
    }

    public int getStandbyReportLimit() {
        return configService.getInt("/root/controller/standbyReportLimit", defaultStandbyReportLimit);
    }

    public int getStandbyAnimation() {
        return configService.getInt("/root/controller/standbyAnimation", defaultStandbyAnimation);
    }

    public boolean isAsyncReleaseMediaPlayer() {
        return configService.getBoolean("/root/controller/asyncReleaseMediaPlayer", true);
    }

    private int defaultMonitorInterval = 180;

    private int defaultStandbyWait = 60 * 1000;

    private int defaultStandbyInterval = 5150;

    private int defaultStandbyReportLimit = 10;

    private int defaultStandbyAnimation = 800;


    public HashMap<String, String> getH5Resources() {
        // Built on the first call and kept. Later calls, including calls after onConfigChanged,
        // return the same map without reading the config again.
        if (h5Resources == null) {
            h5Resources = new HashMap<String, String>();
            try {
                // The value is URL-encoded UTF-8 JSON holding an array of objects with "regex" and
                // "url". Entries where either is empty or missing are skipped, and a repeated
                // regex keeps the last url.
                String h5 = configService.getString("/root/controller/h5_resource", "");
                if (!TextUtils.isEmpty(h5)) {
                    String h5decode = URLDecoder.decode(h5, "UTF-8");
                    JSONArray ajson = new JSONArray(h5decode);
                    for (int i = 0; i < ajson.length(); ++i) {
                        JSONObject jsonObject = ajson.getJSONObject(i);
                        String regex = jsonObject.optString("regex");
                        String url = jsonObject.optString("url");
                        if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(url)) {
                            h5Resources.put(regex, url);
                        }
                    }
                }
            } catch (Exception e) {
                // A decoding or parsing failure is only logged. Entries added before the failure
                // remain, and because the map is already non-null, the parse is never retried.
                AdCoreLog.v(TAG, e.toString());
            }
        }
        return h5Resources;
    }

    /**
     * The default for the monitoringRange key. getMonitoringRange turns it into "channel" ->
     * ["100101"] and "adType" -> ["focus"].
     */
    String defaultMonitoringRange = "{\"channel\":\"100101\", \"adType\":\"focus\"}";
    private HashMap<String, String> h5Resources = null;

    public HashMap<String, ArrayList<String>> getMonitoringRange() {
        if (monitoringRange == null) {
            monitoringRange = new HashMap<String, ArrayList<String>>();
            try {
                // Each JSON key maps to its string value split on commas; for example,
                // {"focus":"1,2"} gives "focus" -> ["1","2"]. A value of "," splits to an empty
                // array, so that key is left out. As in getH5Resources, a failure is logged and
                // the map is cached as filled so far.
                String h5 = configService.getString("/root/controller/monitoringRange", defaultMonitoringRange);
                JSONObject ajson = new JSONObject(h5);

                for (Iterator it = ajson.keys(); it.hasNext(); ) {
                    String adType = (String)it.next();
                    String channelStr = ajson.getString(adType);
                    String[] channelArr = channelStr.split(",");
                    if (channelArr.length > 0) {
                        ArrayList<String> channelList = new ArrayList<String>(Arrays.asList(channelArr));
                        monitoringRange.put(adType, channelList);
                    }
                }
            } catch (Exception e) {
                AdCoreLog.v(TAG, e.toString());
            }
        }

        return monitoringRange;
    }

    private HashMap<String, ArrayList<String>> monitoringRange = null;

    private int[] priorityLevels = null;

    public boolean isNeedPreloadCanvas() {
        return configService.getBoolean("/root/controller/needPreloadCanvas", true);
    }

    public String getAppParams() {
        return configService.getString("/root/controller/appParams", "");
    }

    private ConfigChangeListener configChangeListener;
    /**
     * Only one listener is held: setting another replaces it, and null removes it.
     */
    public void setConfigChangeListener(ConfigChangeListener configChangeListener){
        this.configChangeListener = configChangeListener;
    }

    public boolean isUseSurfaceVideoView() {
        return configService.getBoolean("/root/controller/enableUseSurfaceVideoView", false);
    }

    public String getMediaHlsUrl() {
        // Same pattern as getMonitorUrl, with "vv" plus vvSuffix as the appended parameter.
        String url = configService.getString("/root/server/mediahls", mediaHlsUrl);
        if (URLUtil.isValidUrl(url)) {
            return url.equals(mediaHlsUrl) ? url : AdCoreService.appendParam(url, "vv"+AdCoreService.vvSuffix );
        }
        return mediaHlsUrl;
    }

    public int getCacheExpiredTime() {
        return configService.getInt("/root/controller/cacheExpiredTime", 7);
    }

    public int getPvType() {
        return configService.getInt("/root/controller/pvType", 0);
    }

    public String getClickUrl() {
        // getClickUrl, getExposureUrl and getLviewUrl follow the getMonitorUrl pattern, appending
        // "c", "p" and "news" respectively, each followed by reportSuffix.
        String url = configService.getString("/root/server/clickUrl", clickUrl);
        if (URLUtil.isValidUrl(url)) {
            return url.equals(clickUrl) ? url : AdCoreService.appendParam(url, "c"+AdCoreService.reportSuffix);
        }
        return clickUrl;
    }

    public String getExposureUrl() {
        String url = configService.getString("/root/server/exposureUrl", exposureUrl);
        if (URLUtil.isValidUrl(url)) {
            return url.equals(exposureUrl) ? url : AdCoreService.appendParam(url, "p"+AdCoreService.reportSuffix);
        }

        return exposureUrl;
    }

    public String getLviewUrl() {
        String url = configService.getString("/root/server/lviewUrl", lviewUrl);
        if (URLUtil.isValidUrl(url)) {
            return url.equals(lviewUrl) ? url : AdCoreService.appendParam(url, "news"+AdCoreService.reportSuffix);
        }
        return lviewUrl;
    }

    public int getDeviceLevel() {
        return configService.getInt("/root/controller/deviceLevel", 21);
    }

    public String getDefn() {
        return configService.getString("/root/controller/defn", "shd");
    }

    public boolean isUseWebp() {
        return configService.getBoolean("/root/controller/usewebp", true);
    }

    public boolean isUseSplashCpm() {
        return configService.getBoolean("/root/controller/useSplashCPM", true);
    }

    //加速canvas
    public boolean isEarlyLaunchCanvasPreload() {
        return configService.getBoolean("/root/controller/earlyLaunchCanvasPreload", true);
    }

    //容灾超时，控制开屏广告展示时机
    public int getSplashWait() {
        return configService.getInt("/root/controller/splashWait", 1000);
    }

    public boolean isUseMma() {
        return configService.getBoolean("/root/controller/usemma", true);
    }

    //跳转落地页
    public boolean isUseLandingActivity() {
        return configService.getBoolean("/root/controller/useLandingActivity", true);
    }


    //开屏点击关闭
    public boolean isSplashClose() {
        return configService.getBoolean("/root/controller/isSplashClose", false);
    }

    public int getSplashForceCloseDelay() {
        return configService.getInt("/root/controller/splashForceCloseDelay", 1);
    }

    public String getSplashMonitorUrl() {
        String url = configService.getString("/root/server/splashMonitorUrl", splashMonitorUrl);
        if (URLUtil.isValidUrl(url)) {
            return url.equals(splashMonitorUrl) ? url : AdCoreService.appendParam(url, "dp3" + AdCoreService.dp3Suffix);
        }
        return splashMonitorUrl;
    }

    public boolean isCheckSplashMd5() {
        return configService.getBoolean("/root/controller/checkSplashMd5", false);
    }

    public double getSplashCpmTimeout() {
        // getSplashCpmTimeout and getSplashCpmTimeoutDefault read the same key, so they return the
        // same configured value. They differ only in the fallback when the key is absent: 0.25
        // versus 1.
        return configService.getDouble("/root/controller/splashCpmTimeout", 0.25);
    }

    public double getSplashCpmTimeoutDefault() {
        return configService.getDouble("/root/controller/splashCpmTimeout", 1d);
    }

    public double getSplashPreloadTimeout() {
        return configService.getDouble("/root/controller/splashPreloadTimeout", 30d);
    }

    public int getSplashCpmMaxRetryTimes() {
        return configService.getInt("/root/controller/splashCpmMaxRetryTimes", 0);
    }

    public int getSplashPreloadMaxRetryTimes() {
        return configService.getInt("/root/controller/splashPreloadMaxRetryTimes", 3);
    }

    public String getSplashJumpWhiteList() {
        return configService.getString("/root/controller/splashJumpNativeAppWhiteList", "");
    }

    private SplashConfig() {
        // Registering as an observer makes config refreshes call onConfigChanged. The
        // SplashConfigUpdateCallback routes update failures into error reports.
        this.configService = AdCoreService.getInstance().getConfigService();
        this.configService.registerObserver(this);
        AdCoreService.getInstance().setUpdateCallback(new SplashConfigUpdateCallback(this));
    }

    @Override
    public void onConfigChanged(){
        AdCoreLog.d(TAG,"onConfigChange, mAdConfigChangeListener: "+configChangeListener);
        // The listener is copied to a local first, so a concurrent setConfigChangeListener(null)
        // cannot clear it between the null check and the call.
        ConfigChangeListener listener = configChangeListener;
        if(listener != null){
            listener.onConfigChange();
        }
    }

    public interface ConfigChangeListener{
        void onConfigChange();
    }

    public void setAdCoreFlags(boolean enableImp, boolean enableStrategy) {
        // Forwarded unchanged to AdCoreService.setFlags; nothing is kept in this class.
        AdCoreService.getInstance().setFlags(enableImp, enableStrategy);
    }
}
