/*
 * Fetches cover details for one cid over HTTP and delivers the parsed result to a caller's
 * ResponseCallback. requestCoverInfo wraps the cid in a one-element list for CoverInfoRequest and
 * pairs it with a CoverInfoResponse. On success the raw body is parsed on the compute thread pool
 * and the result is handed to CloudResponseHelper. On failure the HTTP error code and message go
 * straight to the callback. An empty or null cid returns at once and never reaches the callback.
 */
package com.tencent.smartscreen.video.history;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.cloud.CloudDataWrapper;
import com.tencent.smartscreen.video.cloud.CloudResponseHelper;
import com.tencent.smartscreen.video.cloud.ResponseCallback;
import com.tencent.smartscreen.video.cloud.ResponseInfo;
import com.tencent.smartscreen.video.data.bo.CoverInfo;
import com.tencent.smartscreen.video.data.dto.CoverInfoNDTO;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class CoverInfoManager {

    public static void requestCoverInfo(String cid, ResponseCallback<CoverInfo> callback) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        List<String> cids = new ArrayList<>();
        cids.add(cid);

        // Index 0 is carried through unchanged and becomes the page index of the success response
        // built in parseCoverInfo.
        HttpHelper.send(new CoverInfoRequest(cids), new CoverInfoResponse(0, callback));
    }

    /**
     * Malformed JSON makes Gson throw and an empty body makes it return null; both give a -1
     * failure. If CloudDataWrapper maps the cover to null, the result is still a success, with an
     * empty list and a size of 0.
     */
    private static ResponseInfo<CoverInfo> parseCoverInfo(String response, int index) {
        CoverInfoNDTO cover;
        try {
            cover = JsonUtils.getGson().fromJson(response, CoverInfoNDTO.class);
        } catch (JsonParseException e) {
            return CloudResponseHelper.failureResponse(-1, "result is invalid");
        }
        if (cover == null) {
            return CloudResponseHelper.failureResponse(-1, "result is empty");
        }

        List<CoverInfo> dataItems = new ArrayList<>();
        CoverInfo item = CloudDataWrapper.toCoverInfo(cover);
        if (item != null) {
            dataItems.add(item);
        }

        return CloudResponseHelper.successResponse(0, index, 0, dataItems.size(), dataItems);
    }

    private static class CoverInfoResponse extends StringCallbackRequest {

        private final int index;
        private final ResponseCallback<CoverInfo> listener;

        public CoverInfoResponse(int index, ResponseCallback<CoverInfo> listener) {
            this.index = index;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String result, boolean fromCache) {
            // Parsing is moved off the HTTP callback thread onto the compute pool. onFailure makes
            // no such hop and calls back on whatever thread invokes it.
            ThreadPools.executeCompute(() -> dispatchResponse(result));
        }

        private void dispatchResponse(String response) {
            parseAndDeliver(response);
        }

        private void parseAndDeliver(String response) {
            final ResponseInfo<CoverInfo> responseInfo = parseCoverInfo(response, index);
            CloudResponseHelper.callbackResponse(responseInfo, listener);
        }

        @Override
        public void onFailure(com.tencent.qqlivetv.base.http.ResponseCallback.RespError error) {
            KTLog.e("CoverInfoManager", "CoverInfoResponse,onFailure." +
                    "errcode=" + error.errCode + ", bizcode=" + error.bizCode + ", errmsg=" + error.errMsg);

            // Only errCode and errMsg reach the caller; bizCode is logged but not passed on.
            CloudResponseHelper.callbackFailure(listener, error.errCode, error.errMsg);
        }
    }
}
