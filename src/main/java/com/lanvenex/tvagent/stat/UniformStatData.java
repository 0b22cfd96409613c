/*
 * Holds one report in the unified stat format as public fields that the caller fills in. The stat
 * part holds device and app identity, event holds the action and element, and params holds free
 * properties. page starts null and is set through setPageElement, which also sets the report's
 * event name.
 */
package com.lanvenex.tvagent.stat;

import java.util.Properties;

/**
 * One report in the unified stat format: device/app fields (stat), the page and event it is about,
 * and free properties (params).
 */
public class UniformStatData {
    public String eventName;
    public String tupe;
    public String refTupe;
    /**
     * stat, params and event are created with the report and are final, so callers fill their
     * fields in place rather than replacing them.
     */
    public final Stat stat = new Stat();
    public final Params params = new Params();
    public final Event event = new Event();
    /**
     * Null until setPageElement runs.
     */
    public PageElement page;

    public static class Stat {
        public String ethMac;
        public String wifiMac;
        public String apkName;
        public String guid;
        public String pullFrom;
        public String qua;
        public String appSession;
        public String time;
        public String omgId;
        public String omgBizId;
        public String licenseAccount;
        public String qimei36;
        public String tvAppDevid;
        public String tvDevid;
        public String tvDevidSeq;
        public String qimei;
        public String pt;
        public String channelId;
        public String version;
        public String versionBuild;
        public String versionCode;
    }

    public static class Params {
        /**
         * Starts null; the report has no free properties until a Properties object is set.
         */
        public Properties properties;
    }

    public static class Event {
        public String action;
        public String element;
    }

    public static class PageElement {
        public String page;
        public String module;
        public String subModule;
        public String position;
        public String subPosition;
    }

    /** The page element the report is about, and the report's event name. */
    public void setPageElement(String page, String module, String subModule, String name, String position, String subPosition) {
        // Each call builds a new element and replaces any earlier page. The name argument goes to
        // eventName, not into the element.
        PageElement element = new PageElement();
        element.page = page;
        element.module = module;
        element.subModule = subModule;
        element.position = position;
        element.subPosition = subPosition;
        this.page = element;
        this.eventName = name;
    }
}
