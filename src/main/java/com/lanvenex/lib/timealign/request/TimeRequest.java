/*
 * Adapts one time-check URL to the CommonRequest base class. The URL is fixed at construction and
 * returned from makeRequestUrl, and TimeRequestHelper turns the response body into ServerTimeInfo.
 * Body escaping, cookies and access-quality reporting are overridden to pass the text through,
 * send no common cookie and report nothing.
 */
package com.lanvenex.lib.timealign.request;

import com.lanvenex.lib.timealign.ServerTimeInfo;
import com.lanvenex.lib.timealign.util.TimeAlignLog;
import com.tencent.qqlive.core.CommonRequest;

public class TimeRequest extends CommonRequest<ServerTimeInfo> {

    private String url;

    public TimeRequest(String url) {
        this.url = url;
    }

    @Override
    public String getRequstName() {
        return "request_check_time";
    }

    @Override
    public ServerTimeInfo parse(String s) {
        TimeAlignLog.debug("parse : " + s);
        ServerTimeInfo result = null;
        try {
            result = TimeRequestHelper.parseServerTime(s);
        } catch (Exception e) {
            TimeAlignLog.error(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String makeRequestUrl() {
        return url;
    }

    @Override
    public String escapeQZOutputJson(String s) {
        return s;
    }

    @Override
    public String getCommonCookie() {
        return null;
    }

    @Override
    public void reportCgiAccessQuality(String url, String serverIp, int statusCode, int returnCode, int bodySize, int connectTime, int transferTime, int optype, String extra, int reportRate, int isRetry, int retryCount, int reserved) {

    }
}
