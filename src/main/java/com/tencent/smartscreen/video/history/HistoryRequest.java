/*
 * HTTP request to the cloud history endpoint for one page and one request type. It carries its own
 * copy of the history entries, which getParams encodes through
 * CloudDataWrapper.buildRequestParams.
 */
package com.tencent.smartscreen.video.history;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.cloud.CloudDataWrapper;
import com.tencent.smartscreen.video.data.po.HistoryInfo;
import com.tencent.smartscreen.video.utils.VSConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HistoryRequest extends StringRequest {

    private final int page;
    private final VSConst.CloudReqType reqType;
    private final List<HistoryInfo> histories;

    HistoryRequest(int page, VSConst.CloudReqType reqType, List<HistoryInfo> histories) {
        this.page = page;
        this.reqType = reqType;
        // The caller's list is copied, so later changes to it do not alter the request. Null or
        // empty input leaves an empty list, never null.
        this.histories = new ArrayList<>();

        if (histories != null && !histories.isEmpty()) {
            this.histories.addAll(histories);
        }

        setRequestMode(3);
        setMethod(1);
    }
    @Override
    public Map<String, String> getParams() {
        // The parameters are rebuilt on every call from the stored entries, request type and page,
        // so repeated calls give the same content.
        final Map params = CloudDataWrapper.buildRequestParams(histories, reqType, page);
        KTLog.i("HistoryRequest", "getParams=" + params);
        return params;
    }

    @Override
    public String getUrl() {
        // The URL is built in this order: base URL, history path, "&" plus getQAS(), common
        // parameters, then tvskey.
        final StringBuilder url = new StringBuilder();
        url.append(HttpUrlHelper.getBaseUrl());
        url.append(VSConst.HISTORY_CGI);
        url.append("&").append(getQAS());

        HttpUrlHelper.appendCommonParams(url);
        // tvskey is added last, after the common parameters, and uses the GUID code rather than
        // the plain TV GUID.
        url.append("&tvskey").append("=").append(AppConfig.getTvGuidCode());

        KTLog.i("HistoryRequest", "makeRequestUrl=" + url.toString());
        return url.toString();
    }

    @Override
    public String getRequestName() {
        return "History request";
    }

}
