/*
 * Sends the start, stop and error points of a focus flow as events through the LinkReporter
 * singleton, each with no value and no extra data. Each event is dropped if link reporting is off
 * in the remote config at the moment of the call.
 */
package com.tencent.tads.report;

/**
 * 焦点链路打点上报工具
 */
public class FocusLinkReportHelper {
    private static final String TAG = "FocusLinkReportHelper";

    public @interface FocusStatus {
        int STATUS_1 = 1;
        int STATUS_2 = 2;
        int STATUS_3 = 3;
        int STATUS_4 = 4;
        int STATUS_5 = 5;
        int STATUS_6 = 6;
        int STATUS_7 = 7;
        int STATUS_8 = 8;
        int STATUS_9 = 9;
    }

    @interface FocusLinkEventId {
        // 启动
        int START_EVENT_ID = 7010037;
        // 停止打点
        int STOP_EVENT_ID = 7010018;
        // 上报error code
        int ERROR_EVENT_ID = 7010036;
    }

    public static void reportFocusLinkStart() {
        LinkReporter.readBody().addEventIfEnabled(FocusLinkEventId.START_EVENT_ID,
                LinkReporter.NO_VALUE, null, null, null);
    }

    public static void reportFocusLinkStop() {
        LinkReporter.readBody().addEventIfEnabled(FocusLinkEventId.STOP_EVENT_ID,
                LinkReporter.NO_VALUE, null, null, null);
    }

    public static void reportFocusLinkError(int errorCode) {
        // The error code goes into the event's biz object under "error_code", boxed as an Integer.
        LinkReporter.readBody().addEventIfEnabled(FocusLinkEventId.ERROR_EVENT_ID,
                LinkReporter.NO_VALUE, null, new String[]{"error_code"}, new Object[]{errorCode});
    }

}
