/*
 * Groups the enumerated codes and JSON key names used by link reporting, with annotation types
 * serving only as namespaces for their constant fields. LinkReporter writes the global keys at the
 * top level of the post body and the event keys inside each event object.
 */
package com.tencent.tads.report;

/**
 * 所有常量均以前缀Link开头
 * LinkBizKey中的Key会作为上报时biz下的key
 */
public class LinkReportConstants {

    public @interface LinkKindCode {
        int VALUE_NONE = -1;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
    }

    public @interface LinkModeCode {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    public @interface LinkTypeCode {
        int VALUE_NONE = -1;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    public @interface LinkStateCode {
        int VALUE_NONE = -1;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    public @interface LinkResultCode {
        int VALUE_NONE = -1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    /**
     * "events" holds the array of queued events, and the other keys are device and app fields set
     * on the base body.
     */
    public @interface LinkGlobalParamKey {
        String PACKAGE_NAME = "pkg";
        String CONNECTION_TYPE = "ct";
        String OS = "os";
        String SDK_STATE = "sdk_st";
        String APP_VERSION = "av";
        String SDK_VERSION = "sv";
        String EVENTS = "events";
    }

    /**
     * "seq" is the event's position in the posted array, and "biz" holds the nested business
     * object.
     */
    public @interface LinkEventKey {
        String SEQUENCE = "seq";
        String EVENT_ID = "ei";
        String VALUE = "vl";
        String TIMESTAMP = "ts";
        String EXTRA = "ext";
        String BUSINESS = "biz";
    }

    public @interface LinkBizKey {
        String LAUNCH_TYPE = "launch_type";
        String LAUNCH_FROM = "launch_from";
        String ENUM_CODE = "enum_code";
        String ERROR_CODE = "error_code";
        String CHANNEL_ID = "chid";
        String APP_CHANNEL = "app_channel";
        String COST_TIME = "cost_time";
        String AD_ID = "aid";
        String RES_TYPE = "res_type";
        String ORDER_TYPE = "order_type";

    }
}
