/*
 * Builds statistics reports for the agent and sends them through a pluggable AppEventReporter.
 * createStatData fills a UniformStatData, and fillCommonProperties fills a Properties bag, with
 * the same device and app identity values; both cache those values in static fields the first time
 * they find them empty. reportDTEvent sends an event at once when appInitFinished is true, and
 * otherwise queues it in StatEventQueue; setAppInitFinished(true) replays that queue. setContext
 * and setReporter should be called before reporting: without a context the package name and crash
 * counters are skipped, and without a reporter events are logged and dropped. Page tracking state
 * (pageStep, pageId, tupe, refTupe) is static and shared by every caller.
 */
package com.lanvenex.tvagent.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.NetworkUtils;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.app.AppEventReporter;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.http.UrlHelper;
import com.lanvenex.tvagent.http.VoiceApiPaths;
import com.lanvenex.tvagent.util.guid.BeaconSdkProxy;
import com.lanvenex.tvagent.util.report.ReportParamUtils;
import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 数据统计工具类
 */
public class StatUtil {
    private static final String TAG = "StatUtil";
    /**
     * Set by setContext. While it is null, apkName stays unresolved and recordCrash does nothing.
     */
    private static Context context = null;
    /**
     * Public and replaceable at any time through setReporter. When it is null, reportDTEvent and
     * reportCachedData log an error and drop the event.
     */
    public static AppEventReporter reporter;
    /**
     * Loaded lazily from AgentConfig.getQua(true) whenever it is found empty, so an empty result
     * is fetched again on the next call.
     */
    private static String qua;
    private static String pageId = "";
    private static String refPageId = "";
    /**
     * tupe holds the page-parameter string of the latest show or click, refTupe the one before it,
     * and elementTupe the latest elementShow. fillTupe updates them.
     */
    private static String tupe = "";
    private static String refTupe = "";
    private static String elementTupe = "";
    /**
     * Loaded lazily from AgentConfig.getDeviceId() when empty.
     */
    private static String guid;
    /**
     * Despite their names, ethMac is filled from AgentConfig.getAppKey() and wifiMac from
     * AgentConfig.getNetId(), and only outside voice remote control mode.
     */
    private static String ethMac = "";
    private static String wifiMac = "";
    private static String pullFrom = "10000";
    private static int pageStep = 0;
    private static String apkName;
    /**
     * While false, reportDTEvent queues events instead of sending them.
     */
    private static boolean appInitFinished = false;
    /**
     * Loaded lazily from the "client_ip" preference when empty.
     */
    private static String clientIp = "";
    private static String appSession;

    /**
     * The context argument is not used; the store comes from MMKVPoolManager. Hook support
     * defaults to true when HookSpConfig has no data.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        HookSpConfig data = HookSpConfig.getData();
        boolean isSupportHookSp = data != null ? data.isSupportHookSp : true;
        return MMKVPoolManager.obtainSharedPreferences(name, mode, isSupportHookSp);
    }

    /**
     * Returns "" when page is empty. Otherwise the five keys always appear in this order, and a
     * null component is appended as the text "null". For example, home, m, s, 1, 2 gives
     * "page=home&module=m&sub_module=s&position=1&sub_position=2".
     */
    public static String buildPageParams(String page, String module, String subModule, String position, String subPosition) {
        if (TextUtils.isEmpty(page)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("page").append("=").append(page).
                append("&").append("module").append("=").append(module).
                append("&").append("sub_module").append("=").append(subModule).
                append("&").append("position").append("=").append(position).
                append("&").append("sub_position").append("=").append(subPosition);
        return sb.toString();
    }

    /**
     * Yields a name only when appPro equals VoiceApiPaths.voicerecoPath. The name is the text
     * between the first "cmd=" and the first "&" in the whole url, so "...?cmd=query&x=1" gives
     * "query". If the first "&" comes before "cmd=", the result stays "".
     */
    private static String getBizName(String appPro, String url) {
        String bizName = "";
        if (TextUtils.equals(appPro, VoiceApiPaths.voicerecoPath)) {
            int indexCmdStart = url.indexOf("cmd=");
            int indexCmdEnd = url.indexOf("&");
            if (indexCmdStart != -1 && indexCmdEnd != -1 && indexCmdStart < indexCmdEnd) {
                bizName = url.substring(indexCmdStart + "cmd=".length(), indexCmdEnd);
            }
        }
        return bizName;
    }

    private static String extractCgiPath(int cgiStartPos, String url) {
        String cgiName = "";
        int cgiEndPos = url.indexOf("?", cgiStartPos);
        if (cgiEndPos == -1) {
            cgiName = url.substring(cgiStartPos);
        } else {
            cgiName = url.substring(cgiStartPos, cgiEndPos);
        }
        // Fallback for an empty path: restart at the first "/" after "://", or right after "://"
        // when there is no slash.
        if (TextUtils.isEmpty(cgiName)) {
            int domainIndex = url.indexOf("://");
            if (domainIndex >= 0) {
                domainIndex += "://".length();
                cgiStartPos = url.indexOf("/", domainIndex);
                if (cgiStartPos < 0) {
                    cgiStartPos = domainIndex;
                }
                // cgiEndPos is -1 when no "?" was found, so this branch then takes the rest of the
                // url.
                if (cgiEndPos > cgiStartPos) {
                    cgiName = url.substring(cgiStartPos, cgiEndPos);
                } else {
                    cgiName = url.substring(cgiStartPos);
                }
            }
        }
        return cgiName;
    }

    /**
     * Uses the default locale, unlike the Locale.CHINA formatter in createStatData. The result has
     * second precision and is used only inside reportVoiceError's errmsg.
     */
    private static String getDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String timestamp = formatter.format(curDate);
        Logger2.debug(TAG, "getDateTime: : " + timestamp);
        return timestamp;
    }

    /**
     * Each call returns a new object with its own Properties. Every identity string is set to ""
     * rather than null when its source returns null.
     */
    public static UniformStatData createStatData() {
        UniformStatData statData = new UniformStatData();
        statData.params.properties = new Properties();
        if (TextUtils.isEmpty(qua)) {
            qua = AgentConfig.getQua(true);
        }
        if (TextUtils.isEmpty(guid)) {
            guid = AgentConfig.getDeviceId();
        }
        if (TextUtils.isEmpty(apkName)) {
            if (context != null) {
                apkName = context.getPackageName();
            }
        }
        // In voice remote control mode, ethMac and wifiMac are neither loaded nor set, so the stat
        // fields keep whatever UniformStatData gives them by default.
        if (!VoiceAgentMode.isVoiceRemoteControl()) {
            if (TextUtils.isEmpty(ethMac)) {
                ethMac = AgentConfig.getAppKey();
            }
            if (TextUtils.isEmpty(wifiMac)) {
                wifiMac = AgentConfig.getNetId();
            }
            statData.stat.ethMac = ethMac == null ? "" : ethMac;
            statData.stat.wifiMac = wifiMac;
        }
        // The time is formatted at call time with second precision, for example "2000-01-01
        // 12:00:00" style.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        String timestamp = formatter.format(curDate);

        statData.stat.apkName = apkName == null ? "" : apkName;
        statData.stat.guid = guid == null ? "" : guid;
        statData.stat.pullFrom = pullFrom == null ? "" : pullFrom;
        statData.stat.qua = qua == null ? "" : qua;
        statData.stat.appSession = appSession == null ? "" : appSession;
        statData.stat.time = timestamp;
        String omgId = AgentConfig.getOmgId();
        String omgbizid = AgentConfig.getOmgBizId();
        statData.stat.omgId = omgId == null ? "" : omgId;
        statData.stat.omgBizId = omgbizid == null ? "" : omgbizid;
        statData.stat.licenseAccount = AgentConfig.getPrefString("license_account", "");
        // These device-id fields are always sent empty from here.
        statData.stat.qimei36 = "";
        statData.stat.tvAppDevid = "";
        statData.stat.tvDevid = "";
        statData.stat.qimei36 = "";
        statData.stat.tvDevidSeq = "";
        statData.stat.qimei = "";
        statData.stat.pt = AgentConfig.getPt();
        statData.stat.channelId = Integer.toString(AgentConfig.getChannelId());
        String appVersion = AgentConfig.getAppVersion();
        // Only elements 0 and 1 of the split are read, so splitVersion must return at least two
        // entries or this throws ArrayIndexOutOfBoundsException.
        String[] vnSplit = AgentConfig.splitVersion(appVersion);
        statData.stat.version = vnSplit[0];
        statData.stat.versionBuild = vnSplit[1];
        statData.stat.versionCode = Integer.toString(AgentConfig.getVnCode());
        return statData;
    }

    public static String getValidDomain(String url) {
        String domain = null;
        int domainStartPos = url.indexOf("://");
        if (domainStartPos == -1) {
            Logger2.error(TAG, "getValidDomain, domain \"://\" NOT found!");
            return null;
        }
        domainStartPos += "://".length();
        int domainEndPos = url.indexOf("/", domainStartPos);
        if (domainEndPos == -1) {
            Logger2.error(TAG, "getValidDomain, domain \"/\" NOT found!");
            return null;
        }
        domain = url.substring(domainStartPos, domainEndPos);
        return domain;
    }

    public static String getWholeCgiName(String url) {
        int domainEndPos = 0;
        int cgiNameStartPos = url.indexOf("://");
        if (cgiNameStartPos == -1) {
            Logger2.error(TAG, "getWholeCgiName, domain \"://\" NOT found!");
            return null;
        }
        cgiNameStartPos += "://".length();
        domainEndPos = url.indexOf("/", cgiNameStartPos);
        if (domainEndPos == -1) {
            Logger2.error(TAG, "getWholeCgiName, domain \"/\" NOT found!");
            return null;
        }
        return extractCgiPath(domainEndPos, url);
    }


    /**
     * 初始化公共参数中关于页面的字段
     */
    public static void fillPageElement(UniformStatData.PageElement pageElement, String action, Properties properties, String eventType) {
        // A null page element leaves properties untouched, including the tupe and ref_tupe keys,
        // and leaves the static tupe state unchanged.
        if (null == pageElement) {
            return;
        }
        String params = "";
        // The page-parameter string is what fillTupe stores as the new tupe for show and click
        // actions.
        params = buildPageParams(pageElement.page, pageElement.module, pageElement.subModule, pageElement.position, pageElement.subPosition);
        fillTupe(properties, action, eventType, params);
    }

    /**
     * Drains the queue and resends each event using the same routing as reportDTEvent. Because the
     * queue is emptied first, events found while reporter is null are lost. An exception stops the
     * remaining events and is only logged.
     */
    private static void reportCachedData() {
        try {
            List<StatEventQueue.StatEvent> list = StatEventQueue.drain();
            if (null != list && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    StatEventQueue.StatEvent statEvent = list.get(i);
                    if (statEvent != null) {
                        if (reporter == null) {
                            Logger2.error(TAG, "sImpl == null");
                        } else {
                            final String eventName = statEvent.name;
                            final Map params = statEvent.params;
                            // In remote control mode, or when getDefaultMode() returns 2, the
                            // report runs asynchronously with the category key and formatted
                            // params. Otherwise it runs synchronously with the raw map.
                            if (VoiceAgentMode.isVoiceRemoteControl() || VoiceAgentMode.getDefaultMode() == 2) {
                                ThreadPools.executeOnDefaultPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads reporter again inside the task, because
                                        // setReporter may have changed or cleared it before the
                                        // task runs.
                                        AppEventReporter impl = reporter;
                                        if (impl != null) {
                                            impl.reportEventWithCategory(AgentConfig.getBeaconAppKey(), eventName,
                                                    ReportParamUtils.formatParams(params, null));
                                        }
                                    }
                                });
                            } else {
                                reporter.reportEvent(eventName, params);
                            }
                        }
                    }
                }
                // Clears the drained list after every event has been handed off.
                list.clear();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "reportAllCachedDtStatData fail Exception : " + e.toString());
        }
    }

    /**
     * Returns silently when url is empty or the network is down. A null domain or path is only
     * logged, and the event is still sent with "" in sHost or iFunc.
     */
    public static void reportCgiAccessQuality(String url, String ip, int ret, int jceBodyRwtCode, int n
            , int cTime, int tTime, int qTime, String port, int cacheQueueTime, int retry
            , int serverRet, int transRet) {
        String domain = "";
        String cgiName = "";

        if (TextUtils.isEmpty(url)) {
            Logger2.error(TAG, "reportCgiAccessQuality, URL is empty!");
            return;
        }

        if (!NetworkUtils.isNetworkConnected(AppContextHolder.getAppContext())) {
            return;
        }
        domain = StatUtil.getValidDomain(url);
        cgiName = StatUtil.getWholeCgiName(url);
        Logger2.info(TAG, "Domain = " + domain
                + ", cgiName = " + cgiName);
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(cgiName)) {
            Logger2.error(TAG, "domain or cgiName empty, url = " + url);
        }

        Properties properties = new Properties();
        // String concatenation turns a null ip into the text "null".
        properties.put("sServerIp", "" + ip);
        properties.put("cgi_pic_format", "");
        properties.put("sHost", domain == null ? "" : domain);
        properties.put("iFunc", cgiName == null ? "" : cgiName);
        properties.put("iRetry", "" + retry);
        properties.put("iCTime", "" + cTime);
        properties.put("iTransportTime", "" + tTime);
        properties.put("iQueueTime", "0");
        properties.put("iCacheQueueTime", "0");
        properties.put("iPacketLen", "" + n);
        properties.put("iJceBodyCode", "" + jceBodyRwtCode);
        properties.put("iRetCode", "" + ret);
        properties.put("sGuid", guid == null ? "" : guid);
        properties.put("qua", qua == null ? "" : qua);
        properties.put("vuid", "");
        properties.put("av", AgentConfig.getVersionName());
        properties.put("iChannelId", "" + AgentConfig.getChannelId());
        // Total time is connect time plus transport time; for example, cTime 120 and tTime 80 give
        // "200".
        properties.put("iTotalTime", "" + (cTime + tTime));
        // The path is passed as appPro, so biz_name is filled only when the path equals
        // voicerecoPath.
        properties.put("biz_name", getBizName(cgiName, url));
        // The protocol comes from UrlHelper's global scheme, not from the url argument. Any scheme
        // containing "https" gives "https".
        String scheme = UrlHelper.getScheme();
        if (!TextUtils.isEmpty(scheme) && scheme.contains("https")) {
            properties.put("AppPro", "https");
        } else {
            properties.put("AppPro", "http");
        }

        properties.put("iCallee", "ktcgi");
        properties.put("iSLongLinkRequest", "0");
        properties.put("fSampleRate", "1.00");
        properties.put("iAppid", "30012");
        properties.put("iPlatform", "8");

        // setUniformStatElement and fillCommonProperties add page and identity keys to properties.
        // That map is what reportDTEvent receives.
        UniformStatData statData = StatUtil.createStatData();
        statData.setPageElement(null, null, null, "ott_access_quality", null, null);
        setUniformStatElement(statData, properties, null, null, null);
        StatUtil.fillCommonProperties(properties);
        StatUtil.reportDTEvent("ott_access_quality", "access_cgi", StatProperties.propertiesToMap(properties));
    }

    /**
     * A caller's map is modified in place, gaining sub_event_type when eventType is non-empty. A
     * null map is replaced by a new one.
     */
    public static void reportDTEvent(final String eventName, String eventType, final Map<String, String> params) {
        Map<String, String> dataMap = params;
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(eventType)) {
            dataMap.put("sub_event_type", eventType);
        }
        if (appInitFinished) {
            try {
                if (reporter == null) {
                    Logger2.error(TAG, "sImpl == null");
                    return;
                }
                if (VoiceAgentMode.isVoiceRemoteControl() || VoiceAgentMode.getDefaultMode() == 2) {
                    // paramsCopy refers to the same map object, not a copy, so the later
                    // asynchronous report sees any changes made to it in the meantime.
                    final Map paramsCopy = dataMap;
                    ThreadPools.executeOnDefaultPool(new Runnable() {
                        @Override
                        public void run() {
                            AppEventReporter impl = reporter;
                            if (impl != null) {
                                impl.reportEventWithCategory(AgentConfig.getBeaconAppKey(), eventName,
                                        ReportParamUtils.formatParams(paramsCopy, null));
                            }
                        }
                    });
                } else {
                    reporter.reportEvent(eventName, dataMap);
                }
            } catch (Exception e) {
                Logger2.error(TAG, "reportDTEvent failed Exception:" + e.toString());
            }
        } else {
            // Queued events keep their sub_event_type and are sent when setAppInitFinished(true)
            // runs.
            StatEventQueue.add(eventName, dataMap);
        }
    }

    /**
     * Sends the error as a properties map under event_voice_error_feedback, through
     * reportDTEvent's queue-or-send path.
     */
    public static void reportVoiceError(Context context, int level, String appId,
                                        int iSta, int errCode, String desp) {
        String bizId = "", op = "", srcfile = "";
        String version = "";
        String sIp = "", pName = "";

        version = AgentConfig.getAppVersion();
        if (TextUtils.isEmpty(clientIp)) {
            clientIp = AgentConfig.getPrefString("client_ip", "");
        }
        StringBuilder errMsg = new StringBuilder();
        // The biz id is "ktcp_video." plus pt plus the app id. When appId is null it uses pageId
        // instead, which gives a trailing dot while pageId is "".
        bizId = "ktcp_video." + AgentConfig.getPt() + "." + (appId == null ? pageId : appId);
        sIp = clientIp;
        pName = AgentConfig.getPackageName();
        // errmsg is a query-like string. domain, ip and key are always empty, row and box are
        // always -1, and a null desp becomes "".
        errMsg.append("errtype").append(iSta).append("&errcode").append(errCode).append("&time=")
                .append(getDateTime())
                .append("&guid=").append(AgentConfig.getDeviceId())
                .append("&qua=").append(AgentConfig.getQua(false))
                .append("&domain=")
                .append("&ip=")
                .append("&row=-1")
                .append("&box=-1")
                .append("&key=")
                .append("&des=").append(desp == null ? "" : desp);

        Properties properties = new Properties();
        properties.put("sBiz", bizId);
        properties.put("sOp", op);
        properties.put("level", "" + level);
        properties.put("iSta", "" + iSta);
        properties.put("srcfile", srcfile);
        properties.put("srcline", String.valueOf(errCode));
        properties.put("func", version == null ? "" : version); //store version number to param "func"
        properties.put("sIp", sIp);
        properties.put("pname", pName);
        properties.put("errmsg", errMsg.toString());

        // The fields are logged separately before sending.
        Logger2.info(TAG, "sBiz == " + bizId);
        Logger2.info(TAG, "level == " + level);
        Logger2.info(TAG, "iSta == " + iSta);
        Logger2.info(TAG, "errmsg == " + errMsg);

        UniformStatData statData = StatUtil.createStatData();
        statData.setPageElement(null, null, null, "event_voice_error_feedback", null, null);
        setUniformStatElement(statData, properties, null, null, null);
        StatUtil.fillCommonProperties(properties);
        StatUtil.reportDTEvent("event_voice_error_feedback", null, StatProperties.propertiesToMap(properties));
    }

    /**
     * Keeps crash counters in the "crash_stat" store and does nothing when context is null.
     * crashType "3" is counted under the anr keys. A main-process crash of any other type records
     * type 1 and the crash type and plugin info, overwriting earlier values. A child-process crash
     * of any other type increments reportstart_childcrash.
     */
    public static void recordCrash(String crashType, String pluginInfo, boolean isMainProcess) {
        if (context != null) {
            SharedPreferences preferences = getSharedPreferences(context,
                    "crash_stat", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (null != editor) {
                    if (isMainProcess) {
                        if (TextUtils.equals(crashType, "3")) {
                            int localAnrNum = preferences.getInt("reportstart_anrnum", 0);
                            // Stops at Integer.MAX_VALUE, so adding one can never wrap the count
                            // to a negative number.
                            if (localAnrNum < Integer.MAX_VALUE) {
                                editor.putInt("reportstart_anrnum", (localAnrNum + 1));
                            }
                        } else {
                            editor.putInt("reportstart_type", 1);
                            editor.putString("reportstart_crashtype", crashType);
                            editor.putString("reportstart_plugininfo", pluginInfo);
                        }
                    } else {
                        if (TextUtils.equals(crashType, "3")) {
                            int localAnrNum = preferences.getInt("reportstart_childanrnum", 0);
                            if (localAnrNum < Integer.MAX_VALUE) {
                                editor.putInt("reportstart_childanrnum", (localAnrNum + 1));
                            }
                        } else {
                            int localCrashNum = preferences.getInt("reportstart_childcrash", 0);
                            if (localCrashNum < Integer.MAX_VALUE) {
                                editor.putInt("reportstart_childcrash", (localCrashNum + 1));
                            }
                        }
                    }
                    // commit writes synchronously, so the record is stored before a crashing
                    // process goes down.
                    editor.commit();
                }
            }
        }
    }

    /**
     * true flushes events queued so far. Setting it back to false makes later events queue again.
     */
    public static void setAppInitFinished(boolean finished) {
        Logger2.info(TAG, "setAppInitFinished finished = " + finished);
        appInitFinished = finished;
        if (appInitFinished) {
            reportCachedData();
        }
    }

    public static void setContext(Context cx) {
        context = cx;
    }

    /**
     * Uses the same lazy caches as createStatData and overwrites any existing keys with the
     * current values. "multimode" is the only value stored as an Integer rather than a String.
     */
    public static void fillCommonProperties(Properties properties) {
        if (TextUtils.isEmpty(qua)) {
            qua = AgentConfig.getQua(true);
        }
        if (TextUtils.isEmpty(guid)) {
            guid = AgentConfig.getDeviceId();
        }
        if (TextUtils.isEmpty(apkName)) {
            if (context != null) {
                apkName = context.getPackageName();
            }
        }
        if (!VoiceAgentMode.isVoiceRemoteControl()) {
            if (TextUtils.isEmpty(ethMac)) {
                ethMac = AgentConfig.getAppKey();
            }
            if (TextUtils.isEmpty(wifiMac)) {
                wifiMac = AgentConfig.getNetId();
            }
            properties.put("eth_mac", ethMac == null ? "" : ethMac);
            properties.put("wifi_mac", wifiMac == null ? "" : wifiMac);
        }
        // Login keys are added before the identity keys below. license_account is the only login
        // key read from preferences; the others are always empty.
        fillLoginProperties(properties);
        if (TextUtils.isEmpty(clientIp)) {
            clientIp = AgentConfig.getPrefString("client_ip", "");
        }
        properties.put("client_ip", clientIp == null ? "" : clientIp);
        properties.put("guid", guid == null ? "" : guid);
        properties.put("tv_app_devid", "");
        properties.put("tv_devid", "");
        properties.put("tv_devid_seq", "");
        properties.put("qua", qua == null ? "" : qua);
        properties.put("apk_name", apkName == null ? "" : apkName);
        properties.put("page_step", "" + pageStep);
        properties.put("page_id", pageId == null ? "" : pageId);
        properties.put("ref_page_id", refPageId == null ? "" : refPageId);
        properties.put("pull_from", pullFrom == null ? "" : pullFrom);
        properties.put("app_session", appSession == null ? "" : appSession);
        properties.put("pt", AgentConfig.getPt());
        properties.put("channel_id", Integer
                .toString(AgentConfig.getChannelId()));
        String appVersion = AgentConfig.getAppVersion();
        String[] vnSplit = AgentConfig.splitVersion(appVersion);
        properties.put("version", vnSplit[0]);
        properties.put("version_build", vnSplit[1]);
        properties.put("version_code", String.valueOf(AgentConfig
                .getVnCode()));
        properties.put("multimode", 0);
        properties.put("license_user_id", "");
        properties.put("qimei36", "");
        properties.put("qimei", BeaconSdkProxy.getInstance().getQIMEI());
        Logger2.info(TAG, "s_PageStep = " + pageStep);
    }

    /**
     * Only license_account has a value, read from preferences; every other login key is sent as
     * "".
     */
    public static void fillLoginProperties(Properties properties) {
        properties.put("license_account", AgentConfig.getPrefString("license_account", ""));
        properties.put("kt_login", "");
        properties.put("main_login", "");
        properties.put("openid", "");
        properties.put("kt_userid", "");
        properties.put("vuserid", "");
        properties.put("vusession", "");
    }

    public static void setReporter(AppEventReporter impl) {
        reporter = impl;
    }

    /**
     * show and click move the current tupe into refTupe and then store the new params: show A
     * followed by click B leaves tupe B and ref_tupe A. elementShow changes only elementTupe. Any
     * other action writes an empty tupe but keeps the previous ref_tupe.
     */
    private static void fillTupe(Properties properties, String action, String eventType, String params) {
        if (TextUtils.equals(action, "show")) {
            refTupe = tupe;
            tupe = params;
        } else if (TextUtils.equals(action, "elementShow")) {
            elementTupe = params;
        } else if (TextUtils.equals(action, "click")) {
            refTupe = tupe;
            tupe = params;
        } else {
            params = "";
        }
        properties.put("tupe", params);
        properties.put("ref_tupe", refTupe);

    }

    /**
     * A non-empty pageName replaces the event name. A null properties is replaced by a new local
     * bag, so the caller sees none of the additions.
     */
    public static void setUniformStatElement(
            UniformStatData statData, Properties properties,
            String pageName, String actionName, String eventType) {
        if (null == statData) {
            Logger2.error(TAG, "setUniformStatElement: UniformStatData is null!");
            return;
        }

        if (!TextUtils.isEmpty(pageName)) {
            statData.eventName = pageName;
        }

        if (null == properties) {
            properties = new Properties();
        }

        // The page keys are added before the copy into statData, so they appear in both the
        // caller's properties and statData.params.properties.
        properties.put("page_step", "" + pageStep);
        properties.put("page_id", pageId == null ? "" : pageId);
        properties.put("ref_page_id", refPageId == null ? "" : refPageId);

        // putAll copies the keys as they stand now, so tupe and ref_tupe written later by
        // fillPageElement land only in properties.
        statData.params.properties.putAll(properties);

        if (!TextUtils.isEmpty(actionName)) {
            statData.event.action = actionName;
            if (TextUtils.equals(actionName, "click")
                    || TextUtils.equals(actionName, "show")
                    || TextUtils.equals(actionName, "elementShow")) {
                // When the page element or page name is missing, the tupe state is left as it was
                // and those earlier values are copied below.
                if (statData.page != null && !TextUtils.isEmpty(statData.page.page)) {
                    fillPageElement(statData.page, statData.event.action, properties, eventType);
                }
                // Read after fillPageElement, so these hold the values just updated by fillTupe.
                statData.tupe = tupe;
                statData.refTupe = refTupe;
            }

        }

        // The eventType argument is stored as the event's element.
        if (!TextUtils.isEmpty(eventType)) {
            statData.event.element = eventType;
        }

    }
}
