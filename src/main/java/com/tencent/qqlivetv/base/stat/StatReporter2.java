/*
 * Assembles analytics events from lazily cached device and session fields and hands them to a
 * pluggable StatReporter. Custom events, UA-stream records, dt_* events and network quality
 * samples all reach reportEventInternal, which folds props into one map. That map then goes to
 * reportOrCache, which either forwards it to the reporter or parks it in StatCache. Parking lasts
 * until setAppInitFinished(true), setQimei36InitSuccess(true) and setReporter have all happened,
 * and only the two flag setters replay the backlog. Static page-tracking fields such as
 * currentType and refType are shared across every call.
 */
package com.tencent.qqlivetv.base.stat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.tencent.httpdns.HttpDNSService;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkAddressUtils;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.storage.GlobalStorage;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.qqlivetv.base.utils.RandomUtils;
import com.tencent.qqlivetv.base.utils.VersionUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatReporter2 {
    public static String vuid;
    private static String qua = "";
    private static String guid = "";
    private static String apkName = "";
    private static String pageId = "";
    private static String refPageId = "";
    private static String currentType = "";
    private static String refType = "";
    private static String elementShowType = "";
    private static String pullFrom = "10000";
    private static int pageStep = 0;
    private static String appSession;
    private static String ethMac = "";
    private static String wifiMac = "";
    private static String clientIp = "";
    private static StatReporter reporter;
    private static int cgiSampleRate = 0;
    private static volatile boolean appInitFinished = false; // 重要约束：初始化未完成前不上报
    private static volatile boolean qimei36InitSuccess = false; // qimei36未初始化成功前不上报

    /**
     * Returns an empty string when page is empty. Otherwise it builds a query-style key over all
     * five parts: page=home, module=nav and the rest null gives
     * page=home&module=nav&sub_module=null&position=null&sub_position=null, because StringBuffer
     * appends null as the text null.
     */
    private static String buildPageKey(String page, String module, String subModule, String position, String subPosition) {
        String pageKey = "";
        if (TextUtils.isEmpty(page)) {
            return pageKey;
        }
        StringBuffer key = new StringBuffer();
        pageKey = key.append("page").append("=").append(page).append("&")
                .append("module").append("=").append(module).append("&")
                .append("sub_module").append("=").append(subModule).append("&")
                .append("position").append("=").append(position).append("&")
                .append("sub_position").append("=").append(subPosition).toString();
        return pageKey;
    }

    private static String extractPath(int start, String url) {
        int end = url.indexOf("?", start);
        final String path =
                (end == -1) ?
                        url.substring(start) :
                        url.substring(start, end);
        if (TextUtils.isEmpty(path)) {
            // cgi名字为空,则用域名作为cgi名
            final int doubleSlashIndex = url.indexOf("://");
            if (doubleSlashIndex >= 0) {
                int hostStartIndex = doubleSlashIndex + 3;
                final int h1SlashIndex = url.indexOf("/", hostStartIndex);
                if (h1SlashIndex >= 0) {
                    hostStartIndex = h1SlashIndex;
                }
                if (end > hostStartIndex) {
                    return url.substring(hostStartIndex, end);
                }
                return url.substring(hostStartIndex);
            }
        }
        return path;
    }

    /**
     * Uses a fresh SimpleDateFormat on each call; the result fills the time field of the
     * smart-screen error description.
     */
    private static String getDateTime() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);
        KTLog.d("KTReporter", "getDateTime: : " + time);
        return time;
    }


    /**
     * Each identifier field is fetched only while it is still empty, so the first successful
     * lookup is reused by later calls and by fillCommonParams. Login-related fields are always
     * blank here. The extraInfo.params map is created so that setUniformStatElement can add to it.
     */
    public static StatReportData newReportData() {
        StatReportData data = new StatReportData();
        data.extraInfo.params = new HashMap<>();

        if (TextUtils.isEmpty(qua)) {
            qua = AppConfig.getPlayerSign();
        }
        if (TextUtils.isEmpty(guid)) {
            guid = AppConfig.getTvGuid();
        }
        if (TextUtils.isEmpty(apkName)) {
            apkName = AppContext.getContext().getPackageName();
        }
        if (TextUtils.isEmpty(ethMac)) {
            ethMac = NetworkAddressUtils.getEthernetMacAddress();
        }
        if (TextUtils.isEmpty(wifiMac)) {
            wifiMac = NetworkAddressUtils.getWifiMacAddress(AppContext.getContext());
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);

        data.deviceInfo.apkName = (apkName != null) ? apkName : "";
        data.deviceInfo.ethMac = (ethMac != null) ? ethMac : "";
        data.deviceInfo.wifiMac = wifiMac;
        data.deviceInfo.guid = (guid != null) ? guid : "";
        data.deviceInfo.pullFrom = (pullFrom != null) ? pullFrom : "";
        data.deviceInfo.qua = (qua != null) ? qua : "";
        data.deviceInfo.appSession = (appSession != null) ? appSession : "";
        data.deviceInfo.time = time;
        String omgId = AppConfig.getLegacyValueK();
        String omgBizId = AppConfig.getLegacyValueL();
        data.deviceInfo.omgId = TextUtils.isEmpty(omgId) ? "" : omgId;
        data.deviceInfo.omgBizId = TextUtils.isEmpty(omgBizId) ? "" : omgBizId;
        data.deviceInfo.licenseAccount = GlobalStorage.getGlobalString("license_account", "");
        data.deviceInfo.openId = "";
        data.deviceInfo.mainLogin = "";
        data.deviceInfo.ktUserId = "";
        data.deviceInfo.openId = "";
        data.deviceInfo.vUserId = "";
        data.deviceInfo.vuSession = "";
        data.deviceInfo.pt = AppConfig.getPt();
        data.deviceInfo.channelId = AppConfig.getOemId();

        // Relies on splitVersion returning at least two entries: index 0 is used as the version
        // and index 1 as the build part.
        String[] versions = VersionUtils.splitVersion(AppConfig.getVersionName());
        data.deviceInfo.version = versions[0];
        data.deviceInfo.versionBuild = versions[1];
        data.deviceInfo.versionCode = Integer.toString(AppConfig.getVersionCode());

        return data;
    }

    /**
     * Returns null when the URL lacks :// or a slash after the host. The name starts after the
     * last slash anywhere in the URL, and extractPath trims off the query.
     */
    private static String getSimpleCgiName(String url) {
        // example 'scheme://host/dir/name' will return 'name'
        final int doubleSlashIndex = url.indexOf("://");
        if (doubleSlashIndex == -1) {
            KTLog.e("KTReporter", "getSimpleCgiName, domain \"://\" NOT found!");
            return null;
        }
        final int h1SlashIndex = url.indexOf("/", doubleSlashIndex + 3);
        if (h1SlashIndex == -1) {
            KTLog.e("KTReporter", "getSimpleCgiName, domain \"/\" NOT found!");
            return null;
        }
        final int cgiNameStartIndex = url.lastIndexOf("/");
        if (cgiNameStartIndex == -1) {
            KTLog.e("KTReporter", "getSimpleCgiName, cgiName \"/\" NOT found!");
            return null;
        }
        final String simpleCgiName = extractPath(cgiNameStartIndex + 1, url);
        return simpleCgiName;
    }

    private static String getValidDomain(String url) {
        // example 'scheme://host/dir/name' will return 'host'
        final int doubleSlashIndex = url.indexOf("://");
        if (doubleSlashIndex == -1) {
            KTLog.e("KTReporter", "getValidDomain, domain \"://\" NOT found!");
            return null;
        }
        final int h1SlashIndex = url.indexOf("/", doubleSlashIndex + 3);
        if (h1SlashIndex == -1) {
            KTLog.e("KTReporter", "getValidDomain, domain \"/\" NOT found!");
            return null;
        }
        final String validDomain = url.substring(doubleSlashIndex + 3, h1SlashIndex);
        return validDomain;
    }

    /**
     * Follows the same null rules as getValidDomain; the result keeps its leading slash because
     * extractPath starts at the first path slash.
     */
    private static String getWholeCgiName(String url) {
        // example 'scheme://host/dir/name?a=1' will return '/dir/name'
        final int doubleSlashIndex = url.indexOf("://");
        if (doubleSlashIndex == -1) {
            KTLog.e("KTReporter", "getWholeCgiName, domain \"://\" NOT found!");
            return null;
        }
        final int h1SlashIndex = url.indexOf("/", doubleSlashIndex + 3);
        if (h1SlashIndex == -1) {
            KTLog.e("KTReporter", "getWholeCgiName, domain \"/\" NOT found!");
            return null;
        }
        final String wholeCgiName = extractPath(h1SlashIndex, url);
        return wholeCgiName;
    }

    /**
     * Replacing the reporter does not replay cached events. Only setAppInitFinished and
     * setQimei36InitSuccess drain StatCache, so the reporter should be in place before the later
     * of those two calls.
     */
    public static void setReporter(StatReporter newReporter) {
        reporter = newReporter;
    }

    /**
     * Reads the cdn rate from the cgi_report_cfg JSON, so {"cdn":30} gives 30. An empty value, a
     * missing key or unparsable JSON keeps the default of 10.
     */
    private static boolean isCdnSampled() {
        int sampleRate = 10;
        String cfgValue = com.tencent.qqlivetv.base.config.ConfigManager2.getInstance().getConfig("cgi_report_cfg");
        boolean isNull = TextUtils.isEmpty(cfgValue);

        if (!isNull) {
            try {
                JSONObject jsonObject = new JSONObject(cfgValue);
                sampleRate = jsonObject.optInt("cdn", sampleRate);
            } catch (JSONException e) {
                KTLog.printStackTrace(e);
            }
        }
        return isSampleHit(sampleRate);
    }

    /**
     * Does the same lookup as isCdnSampled with the cgi key. The rate is also kept in
     * cgiSampleRate so that reportQualityInternal can send it as fSampleRate.
     */
    private static boolean isCgiSampled() {
        int sampleRate = 10;
        String cfgValue = com.tencent.qqlivetv.base.config.ConfigManager2.getInstance().getConfig("cgi_report_cfg");
        boolean isNull = TextUtils.isEmpty(cfgValue);

        if (!isNull) {
            try {
                JSONObject jsonObject = new JSONObject(cfgValue);
                sampleRate = jsonObject.optInt("cgi", sampleRate);
            } catch (JSONException e) {
                KTLog.printStackTrace(e);
            }
        }
        boolean isSampleHit = isSampleHit(sampleRate);
        cgiSampleRate = sampleRate;
        return isSampleHit;
    }

    /**
     * Synchronized on the class together with setAppInitFinished and shouldCache, so a flag change
     * and the replay it triggers run under one lock. Replay needs both flags to be true.
     */
    public static synchronized void setQimei36InitSuccess(boolean initSuccess) {
        KTLog.i("KTReporter", "setQimei36InitSuccess qimei36InitSuccess = " + initSuccess);
        qimei36InitSuccess = initSuccess;
        if (initSuccess && appInitFinished) {
            reportCachedStats();
        }
    }

    /**
     * Rates are percentages: 0 or below never hits, 100 or above always hits, and values in
     * between are decided by RandomUtils.isWithinPercentage.
     */
    private static boolean isSampleHit(int sampleRate) {
        if (sampleRate <= 0) {
            return false;
        }
        if (sampleRate >= 100) {
            return true;
        }

        return RandomUtils.isWithinPercentage(sampleRate);
    }

    /**
     * Mirrors setQimei36InitSuccess: whichever of the two flags becomes true second triggers the
     * replay of cached events.
     */
    public static synchronized void setAppInitFinished(boolean initFinished) {
        KTLog.i("KTReporter", "setAppInitFinished finished = " + initFinished);
        appInitFinished = initFinished;
        if (initFinished && qimei36InitSuccess) {
            reportCachedStats();
        }
    }

    /**
     * Does nothing for a null event. Otherwise it derives the page key and lets fillTypeParams
     * update the shared page-type state and write tupe and ref_tupe into extraMap.
     */
    private static void fillEventParams(StatReportData.EventInfo event, final String action, Map<String, String> extraMap, String extraParams) {
        if (event == null) {
            return;
        }

        final String page = buildPageKey(event.page, event.module, event.subModule, event.position, event.subPosition);

        fillTypeParams(extraMap, action, extraParams, page);
    }

    /**
     * Changes the caller's map in place. The identifier fields reuse the lazily cached statics
     * shared with newReportData, so apkName comes from whichever of the two methods fills it
     * first. Wifi MAC, device model and version data are looked up on every call.
     */
    private static void fillCommonParams(Map<String, String> map) {
        if (TextUtils.isEmpty(qua)) {
            qua = AppConfig.getPlayerSign();
        }
        if (TextUtils.isEmpty(guid)) {
            guid = AppConfig.getTvGuid();
        }
        if (TextUtils.isEmpty(apkName)) {
            apkName = AppConfig.getPackageName();
        }
        if (TextUtils.isEmpty(ethMac)) {
            ethMac = NetworkAddressUtils.getEthernetMacAddress();
        }

        map.put("guid", (guid != null) ? guid : "");

        String omgIdString = AppConfig.getLegacyValueK();
        map.put("omg_id", TextUtils.isEmpty(omgIdString) ? "" : omgIdString);
        String omgBizIdString = AppConfig.getLegacyValueL();
        map.put("omg_biz_id", TextUtils.isEmpty(omgBizIdString) ? "" : omgBizIdString);

        map.put("qua", (qua != null) ? qua : "");
        map.put("apk_name", (apkName != null) ? apkName : "");
        map.put("page_step", pageStep + "");
        map.put("page_id", (pageId != null) ? pageId : "");
        map.put("ref_page_id", (refPageId != null) ? refPageId : "");
        map.put("pull_from", (pullFrom != null) ? pullFrom : "");
        map.put("eth_mac", (ethMac != null) ? ethMac : "");
        map.put("wifi_mac", NetworkAddressUtils.getWifiMacAddress(AppContext.getContext()));
        map.put("app_session", (appSession != null) ? appSession : "");
        map.put("pt", AppConfig.getPt());
        map.put("channel_id", AppConfig.getOemId());

        String[] versions = VersionUtils.splitVersion(AppConfig.getVersionName());
        map.put("version", versions[0]);
        map.put("version_build", versions[1]);
        map.put("version_code", String.valueOf(AppConfig.getVersionCode()));

        map.put("apk_version", AppConfig.getAppVersionName());
        map.put("dev_mode", DeviceUtil.getModel());
        map.put("dev_board", DeviceUtil.getBoard());
        map.put("dev_device", DeviceUtil.getDevice());
        map.put("os_version", Build.VERSION.SDK_INT + "");

        KTLog.i("KTReporter", "s_PageStep = " + pageStep);
    }

    /**
     * Keeps a two-step page history: show and click move currentType into refType and store the
     * new page. For example, a show of A followed by a click of B leaves currentType B and refType
     * A, so the map gets tupe B and ref_tupe A. elementShow only records elementShowType and keeps
     * ref_tupe from the last show or click. Any other action writes an empty tupe.
     */
    private static void fillTypeParams(Map<String, String> extraMap, String action, String extraParams, String page) {
        if (TextUtils.equals(action, "show")) {
            refType = currentType;
            currentType = "";
            currentType = page;
        } else if (TextUtils.equals(action, "elementShow")) {
            elementShowType = "";
            elementShowType = page;
        } else if (TextUtils.equals(action, "click")) {
            refType = currentType;
            currentType = "";
            currentType = page;
        } else {
            page = "";
        }

        extraMap.put("tupe", page);
        extraMap.put("ref_tupe", refType);
    }

    /**
     * Stamps page_step, page_id and ref_page_id into extraParams and copies it into
     * data.extraInfo.params, which must already exist as newReportData creates it. The copy
     * happens before fillEventParams runs, so the tupe and ref_tupe keys it adds reach only the
     * map passed in, not data. For click, show and elementShow, data.type and data.refType take
     * the shared state even when eventInfo has no page.
     */
    public static void setUniformStatElement(StatReportData data, Map<String, String> extraParams, String path, String action, String extraInfo) {
        if (data == null) {
            KTLog.e("KTReporter", "setUniformStatElement: UniformStatData is null!");
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            data.path = path;
        }
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        extraParams.put("page_step", pageStep + "");
        extraParams.put("page_id", (pageId != null) ? pageId : "");
        extraParams.put("ref_page_id", (refPageId != null) ? refPageId : "");
        data.extraInfo.params.putAll(extraParams);

        if (!TextUtils.isEmpty(action)) {
            data.actionInfo.action = action;
            if (TextUtils.equals(action, "click") || TextUtils.equals(action, "show") || TextUtils.equals(action, "elementShow")) {
                if (data.eventInfo != null && !TextUtils.isEmpty(data.eventInfo.page)) {
                    fillEventParams(data.eventInfo, data.actionInfo.action, extraParams, extraInfo);
                }
                data.type = currentType;
                data.refType = refType;
            }
        }

        if (!TextUtils.isEmpty(extraInfo)) {
            data.actionInfo.extra = extraInfo;
        }
    }

    /**
     * 上报错误信息
     */
    public static void reportSmartScreenError(Context context, int level, String pageName, int errType, int errCode, String errMsg) {
        // The business key falls back to the current pageId when pageName is null. clientIp is
        // read from storage only while the cached value is still empty.
        String version = AppConfig.getVersionName();
        if (TextUtils.isEmpty(clientIp)) {
            clientIp = GlobalStorage.getGlobalString("client_ip", "");
        }

        String sBiz = "ktcp_smartscreen." + AppConfig.getPt() + "." + (pageName == null ? pageId : pageName);
        Map<String, String> map = new HashMap<String, String>();
        map.put("sBiz", sBiz);
        map.put("sOp", "");
        map.put("level", level + "");
        map.put("iSta", errType + "");
        map.put("srcfile", "");
        // The error code is carried in srcline and the version name in func.
        map.put("srcline", errCode + "");
        map.put("func", version != null ? version : "");
        map.put("sIp", clientIp);
        map.put("pname", AppConfig.getPackageName());

        // The description is a fixed sequence of keys with errtype, errcode, time, guid and qua
        // filled in and the other keys left blank; errMsg is appended after des=.
        String desc = "errtype" + errType + "&errcode" + errCode + "&time=" + getDateTime() + "&guid=" + AppConfig.getTvGuid() + "&qua=" + AppConfig.getPlayerSignFor(false)
                + "&domain=" + "&ip=" + "&row=-1" + "&box=-1" + "&key=" + "&des=";
        desc += (errMsg == null ? "" : errMsg);
        map.put("errmsg", desc);
        KTLog.d("KTReporter", "sBiz == " + sBiz + "level == " + level + "iSta == " + errType + "errmsg == " + desc);
        reportCustomEvent("smartscreen_error_feedback", map);
    }

    /**
     * 上报自定义事件，包含事件名称和带的参数
     */
    public static void reportCustomEvent(String eventId, Map<String, String> props1) {
        // Empty event ids are dropped. A non-null map is changed in place and gains the common
        // fields and event_name, so callers should not reuse it expecting its original contents.
        if (TextUtils.isEmpty(eventId)) {
            KTLog.e("KTReporter", "reportCustomeEvent: eventId is null or empty!");
            return;
        }

        if (props1 == null) {
            props1 = new HashMap<String, String>();
        }

        fillCommonParams(props1);

        trackCustomEventSafe(eventId, props1);
    }

    /**
     * Skips fillCommonParams and the exception guard; the map goes straight to reportEvent with no
     * category.
     */
    public static void trackCustomEventRaw(String eventId, Map<String, String> event) {
        reportEventByName(eventId, event);
    }

    /**
     * event_name is added only when props is non-null. Any exception from the reporting chain,
     * including one from the reporter itself, is logged instead of thrown.
     */
    public static void trackCustomEventSafe(String eventId, Map<String, String> props) {
        if (props != null) {
            props.put("event_name", eventId);
        }

        try {
            StatReporter2.trackCustomEventRaw(eventId, props);
        } catch (Exception e1) {
            KTLog.e("KTReporter", "trackCustomEventProxy WDKService.trackCustomEvent failed Exception:" + e1.toString());
        }
    }

    /**
     * Sends the same map twice: first as tv_video_uastream, then under an action-specific name for
     * click, show or elementShow. Each send copies or serializes the map in reportEventInternal at
     * call time, so rewriting event_name for the second send does not change the first. The null
     * check comes after the first send because trackCustomEventSafe accepts null props.
     */
    public static void reportUaStream(StatReportData data) {
        if (data == null) {
            KTLog.e("KTReporter", "reportUAStream: data is null!");
            return;
        }
        final Map<String, String> props = data.toMap();
        trackCustomEventSafe("tv_video_uastream", props);

        if (props == null) {
            KTLog.e("KTReporter", "reportUAStream: props is null!");
            return;
        }
        final String action = props.get("action");
        if (TextUtils.equals(action, "click")) {
            trackCustomEventSafe("tv_video_action_click", props);
        } else if (TextUtils.equals(action, "show")) {
            trackCustomEventSafe("tv_video_page_show", props);
        } else if (TextUtils.equals(action, "elementShow")) {
            trackCustomEventSafe("tv_video_element_show", props);
        }
    }

    public static void reportEvent(String category, String event, Map<String, String> props) {
        reportEventInternal(category, event, props, null);
    }

    /**
     * Builds a new map. commonProps1 is copied in flat. props1 is then either merged flat, when it
     * already has a udf_kv key, with its values winning on clashes, or stored as one JSON string,
     * so {a=1} becomes udf_kv={"a":"1"}. Null or empty maps add nothing, so an event can go out
     * with an empty map.
     */
    public static void reportEventInternal(String category, String event, Map<String, String> props1, Map<String, String> commonProps1) {
        if (TextUtils.isEmpty(event)) {
            KTLog.e("KTReporter", "report event fail: event name is empty");
            return;
        }

        Map<String, String> commonProps = new HashMap<String, String>();
        if (commonProps1 != null && commonProps1.size() > 0) {
            commonProps.putAll(commonProps1);
        }
        if (props1 != null && props1.size() > 0) {
            if (props1.containsKey("udf_kv")) {
                commonProps.putAll(props1);
            } else {
                commonProps.put("udf_kv", JsonUtils.getGson().toJson(props1));
            }
        }
        reportOrCache(category, event, commonProps);
    }

    public static void reportEventByName(String event, Map<String, String> props) {
        reportEvent(null, event, props);
    }

    private static synchronized boolean shouldCache() {
        return !(appInitFinished && qimei36InitSuccess && reporter != null);
    }

    /**
     * Only the eligibility check and the cache insert run under the class lock; the reporter is
     * read and called after the lock is released. A blank category selects reportEvent, and any
     * other category selects reportEventWithCategory.
     */
    public static void reportOrCache(String category, String event, Map<String, String> props) {
        synchronized (StatReporter2.class) {
            if (shouldCache()) {
                KTLog.i("KTReporter", "Not eligible for reporting, add to cache list"); // 当Application尚未初始化Reporter，可以先做数据缓存，缓存完成后将会根据实际需要决定是否上报
                StatCache.addCachedStat(category, event, props);
                return;
            }
        }
        if (TextUtils.isEmpty(category)) {
            reporter.reportEvent(event, props);
        } else {
            reporter.reportEventWithCategory(category, event, props);
        }
    }

    /**
     * Runs inside the synchronized flag setters. Each drained entry goes back through
     * reportOrCache, so it is queued again if reporting is still not possible, for example when no
     * reporter is set. An exception ends the loop, and drained entries not yet sent are not put
     * back.
     */
    private static void reportCachedStats() {
        try {
            List<StatCache.CachedStat> cached = StatCache.drainCachedStats();
            if (cached.isEmpty()) {
                return;
            }

            KTLog.i("KTReporter", "reportAllCachedStatData size=" + cached.size());
            for (int i = 0; i < cached.size(); i++) {
                StatCache.CachedStat cachedStat = cached.get(i);
                if (cachedStat != null) {
                    reportOrCache(cachedStat.category, cachedStat.eventName, cachedStat.props);
                }
            }
            cached.clear();
        } catch (Exception e1) {
            KTLog.e("KTReporter", "reportAllCachedStatData fail Exception : " + e1.toString());
        }
    }

    /**
     * sampleCgi chooses the rate: true maps to 1 and the cgi rate, false maps to 2 and the cdn
     * rate. With isSampled false, every call reports. With isSampled true, a call goes through
     * only when isSampleHit accepts the configured rate.
     */
    private static void reportQualityInternal(
            ArrayMap<String, Integer> args,
            boolean isSampled,
            boolean sampleCgi,
            String url, String ipAddress, String isp, String customEvent,
            String selectEvent
    ) {
        // 需要采样时按cgi或cdn的采样率决定是否上报，否则总是上报
        int sampleForThis = (sampleCgi ? 1 : 2);
        boolean isReportCgi = sampleForThis == 1;
        boolean isReportCdn = sampleForThis == 2;
        boolean shouldReport = !isSampled || (isReportCgi && isCgiSampled()) || (isReportCdn && isCdnSampled());
        if (!shouldReport) {
            return;
        }

        KTLog.i("KTReporter", "reportQuality url=" + url);
        // All six keys must be present: ArrayMap.get returns null for a missing key, and unboxing
        // that null into an int throws NullPointerException.
        int retCode = args.get("ARGS_HTTP_CODE");
        int jceBodyCode = args.get("ARGS_RETURN_CODE");
        int packetLen = args.get("ARGS_DATA_LENGTH");
        int cTime = args.get("ARGS_CONNECT_COST_TIME");
        int transportTime = args.get("ARGS_TRANSFER_COST_TIME");
        int retry = args.get("ARGS_RETRY_FLAG");

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Non-200 results are skipped while the network is disconnected; a 200 is reported even
        // then.
        if (retCode != 200 && !NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            KTLog.i("KTReporter", "reportQuality not allow,network not connected! httpCode = " + retCode + " retCode = " + jceBodyCode + " connectCostTime = " + cTime + " transferCostTime = " + transportTime);
            return;
        }

        String sHost = getValidDomain(url);
        String sFunc = sampleCgi ? getWholeCgiName(url) : getSimpleCgiName(url);
        // Only logs the problem; the report continues and may carry a null sHost or sFunc.
        if (TextUtils.isEmpty(sHost) || TextUtils.isEmpty(sFunc)) {
            KTLog.e("KTReporter", "domain or cgiName empty, url = " + url);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("sServerIp", "" + ipAddress);
        map.put("cgi_pic_format", selectEvent);
        map.put("sHost", sHost);
        map.put("sFunc", sFunc);
        map.put("iRetry", "" + retry);
        map.put("iCTime", "" + cTime);
        map.put("iTransportTime", "" + transportTime);
        map.put("iPacketLen", "" + packetLen);
        map.put("iJceBodyCode", "" + jceBodyCode);
        map.put("iRetCode", "" + retCode);
        map.put("sGuid", AppConfig.getTvGuid());
        map.put("qua", AppConfig.getPlayerSignFor(false));
        map.put("vuid", vuid);
        map.put("av", AppConfig.getVersionName());
        map.put("iChannelId", "" + AppConfig.getOemId());
        // The total time is the connect cost plus the transfer cost, so 40 + 160 gives 200.
        map.put("iTotalTime", "" + (cTime + transportTime));

        final String appPro = HttpUrlHelper.getScheme();
        if (!TextUtils.isEmpty(appPro) && appPro.contains("https")) {
            map.put("AppPro", "https");
        } else {
            map.put("AppPro", "http");
        }

        map.put("iCallee", "ktcgi");
        map.put("iSLongLinkRequest", "0");
        // fSampleRate holds the rate from the most recent isCgiSampled call. For cdn or unsampled
        // calls it is whatever was last computed, and 0 before the first such call.
        map.put("fSampleRate", String.valueOf(cgiSampleRate));
        map.put("iAppid", "APP_ID_PLACEHOLDER");
        map.put("iPlatform", "8");

        // The same map feeds both reports. setUniformStatElement first adds page_step, page_id and
        // ref_page_id, then reportCustomEvent adds the common fields and event_name. Finally, the
        // host, server IP and HTTP code go to HttpDNSService.
        StatReportData data = newReportData();
        data.fillEventInfo(null, null, null, customEvent, null, null, customEvent);

        //上报统一统计
        setUniformStatElement(data, map, null, null, null);
        reportUaStream(data);

        //上报自定义事件
        reportCustomEvent(customEvent, map);

        //上报cgi调用情况
        HttpDNSService.updateHttpResult(sHost, ipAddress, retCode);
    }

    /**
     * Always uses the cgi rate and the full path as sFunc, with an empty cgi_pic_format.
     */
    public static void reportOttCarQuality(
            ArrayMap<String, Integer> args,
            boolean isSampled,
            String url, String ipAddress, String isp
    ) {
        final String customEvent = "ott_car_cgi_quality";
        StatReporter2.reportQualityInternal(
                args,
                isSampled,
                true,
                url, ipAddress, isp, customEvent, "");
    }

    /**
     * dt_appin, dt_vst and dt_act pass their map as flat common props, so each key goes out on its
     * own; dt_appout sends data as the udf_kv JSON string and extraData flat.
     */
    public static void reportDtAppIn(Map<String, String> props) {
        StatReporter2.reportEventInternal(null, "dt_appin", null, props);
    }

    public static void reportDtAppOut(Map<String, String> data, Map<String, String> extraData) {
        StatReporter2.reportEventInternal(null, "dt_appout", data, extraData);
    }


    public static void reportDtVst(Map<String, String> data) {
        StatReporter2.reportEventInternal(null, "dt_vst", null, data);
    }

    public static void reportDtAct(Map<String, String> data) {
        StatReporter2.reportEventInternal(null, "dt_act", null, data);
    }
}
