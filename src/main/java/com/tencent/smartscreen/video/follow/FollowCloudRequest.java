/*
 * Builds the cloud request that carries a batch of follow records. The constructor copies the
 * given records and fixes the request mode and method. getUrl joins the base URL, the follow CGI
 * path, the getQAS() query string and the common parameters. getParams builds the body from the
 * copied records, the request type and the cloud type through CloudDataWrapper.
 */
package com.tencent.smartscreen.video.follow;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.cloud.CloudDataWrapper;
import com.tencent.smartscreen.video.data.po.FollowInfo;
import com.tencent.smartscreen.video.utils.VSConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收藏记录的云端请求
 */
class FollowCloudRequest extends StringRequest {

    private static final String TAG = "FollowRequest";

    private final int cloudType;

    private final List<FollowInfo> followList;

    private final VSConst.CloudReqType reqType;

    FollowCloudRequest(int cloudType, VSConst.CloudReqType type, List<FollowInfo> followList) {
        this.cloudType = cloudType;
        this.reqType = type;
        // The records are copied into a list owned by this request, so later changes to the
        // caller's list do not alter what gets sent; a null or empty argument leaves an empty
        // list.
        this.followList = new ArrayList<>();
        if (followList != null && !followList.isEmpty()) {
            this.followList.addAll(followList);
        }
        setRequestMode(3);
        setMethod(1);
    }

    @Override
    public String getUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        // The follow CGI path and the getQAS() query are joined with '&', and HttpUrlHelper then
        // adds the common parameters to the same builder.
        urlBuilder.append(HttpUrlHelper.getBaseUrl())
                .append(VSConst.FOLLOW_CGI)
                .append("&")
                .append(getQAS());
        //append common params
        HttpUrlHelper.appendCommonParams(urlBuilder);
        // The whole URL is logged each time it is built.
        KTLog.i(TAG, "makeRequestUrl=" + urlBuilder.toString());
        return urlBuilder.toString();
    }

    @Override
    public String getRequestName() {
        return "FollowRequest";
    }

    @Override
    public Map<String, String> getParams() {
        // The body is rebuilt from the copied list on every call, with both extra flags passed as
        // false.
        Map<String, String> mapParams = CloudDataWrapper.buildRequestParamsWithFlags(followList, reqType, cloudType,
                false, false);
        KTLog.i(TAG, "getParams=" + mapParams);
        return mapParams;
    }

}
