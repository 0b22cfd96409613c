/*
 * Every string field starts as "" and eventInfo starts as null. toMap walks the fields in a fixed
 * order into a LinkedHashMap and skips any value that is null or empty. The uploaded map therefore
 * carries only filled keys, in that order. Event keys appear only after fillEventInfo has run.
 * Extra parameters come last and can replace an earlier value.
 */
package com.tencent.qqlivetv.base.stat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report of the unified statistics: who sends it (deviceInfo), where in the UI it happened
 * (eventInfo, path, type), what was done (actionInfo) and extra parameters. toMap gives the flat
 * key-value form that is uploaded.
 */
public class StatReportData {
    /**
     * Every field defaults to "", so a field never set is left out of toMap.
     */
    public static class DeviceInfo {
        public String apkName = "";
        public String ethMac = "";
        public String wifiMac = "";
        public String guid = "";
        public String pullFrom = "";
        public String qua = "";
        public String appSession = "";
        public String time = "";
        public String omgId = "";
        public String omgBizId = "";
        public String licenseAccount = "";
        public String openId = "";
        public String mainLogin = "";
        public String ktUserId = "";
        public String vUserId = "";
        public String vuSession = "";
        public String pt = "";
        public String channelId = "";
        public String version = "";
        public String versionBuild = "";
        public String versionCode = "";
    }

    /**
     * Created only by fillEventInfo; until then toMap writes no event keys at all.
     */
    public static class EventInfo {
        public String page = "";
        public String module = "";
        public String subModule = "";
        public String position = "";
        public String subPosition = "";
        public String event = "";
        public String eventId = "";
    }

    public static class ActionInfo {
        public String action = "";
        public String extra = "";
    }

    /**
     * A HashMap, so the order in which extra keys land at the end of toMap's map is not fixed.
     */
    public static class ExtraInfo {
        public Map<String, String> params = new HashMap<>();
    }

    /**
     * The three final fields can't be swapped for other objects, but their own fields are public
     * and may be changed freely. eventInfo is replaced whole instead.
     */
    public final DeviceInfo deviceInfo = new DeviceInfo();
    public EventInfo eventInfo;
    public final ActionInfo actionInfo = new ActionInfo();
    public final ExtraInfo extraInfo = new ExtraInfo();
    public String path = "";
    public String type = "";
    public String refType = "";

    /**
     * A fresh EventInfo is built and swapped in at the end, so a caller that holds the previous
     * one sees no change. Null arguments stay null and are later skipped by toMap.
     */
    public void fillEventInfo(String page, String module, String subModule, String position, String subPosition,
                              String event, String eventId) {
        EventInfo info = new EventInfo();
        info.page = page;
        info.module = module;
        info.subModule = subModule;
        info.position = position;
        info.subPosition = subPosition;
        info.event = event;
        info.eventId = eventId;
        eventInfo = info;
    }

    /**
     * Keys go in the order written below. A LinkedHashMap keeps that order for whoever serialises
     * the map.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        put(map, "apk_name", deviceInfo.apkName);
        put(map, "eth_mac", deviceInfo.ethMac);
        put(map, "wifi_mac", deviceInfo.wifiMac);
        put(map, "guid", deviceInfo.guid);
        put(map, "pull_from", deviceInfo.pullFrom);
        put(map, "qua", deviceInfo.qua);
        put(map, "app_session", deviceInfo.appSession);
        put(map, "time", deviceInfo.time);
        put(map, "omg_id", deviceInfo.omgId);
        put(map, "omg_biz_id", deviceInfo.omgBizId);
        put(map, "license_account", deviceInfo.licenseAccount);
        put(map, "openid", deviceInfo.openId);
        put(map, "main_login", deviceInfo.mainLogin);
        put(map, "kt_userid", deviceInfo.ktUserId);
        put(map, "vuserid", deviceInfo.vUserId);
        put(map, "vusession", deviceInfo.vuSession);
        put(map, "pt", deviceInfo.pt);
        put(map, "channel_id", deviceInfo.channelId);
        put(map, "version", deviceInfo.version);
        put(map, "version_build", deviceInfo.versionBuild);
        put(map, "version_code", deviceInfo.versionCode);
        // Without this check, a report with no fillEventInfo call would throw on its first event
        // field.
        if (eventInfo != null) {
            put(map, "page", eventInfo.page);
            put(map, "module", eventInfo.module);
            put(map, "sub_module", eventInfo.subModule);
            put(map, "position", eventInfo.position);
            put(map, "sub_position", eventInfo.subPosition);
            put(map, "event", eventInfo.event);
            put(map, "event_id", eventInfo.eventId);
        }
        put(map, "path", path);
        put(map, "type", type);
        put(map, "ref_type", refType);
        put(map, "action", actionInfo.action);
        put(map, "action_extra", actionInfo.extra);
        // params is public and not final, so it may have been set to null; then no extra keys are
        // added.
        if (extraInfo.params != null) {
            for (Map.Entry<String, String> e : extraInfo.params.entrySet()) {
                // An extra key equal to an earlier one replaces its value but keeps its earlier
                // position. For example, params {"page": "home"} with eventInfo.page "detail"
                // leaves page=home where page first went. An extra with an empty value is skipped
                // and does not remove the earlier key.
                put(map, e.getKey(), e.getValue());
            }
        }
        return map;
    }

    /**
     * Only null and "" are dropped; a value such as " " is kept.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }
}
