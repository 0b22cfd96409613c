/*
 * Base callback for co-binding lookup requests; it reduces a reply to at most one binding entry. A
 * received body is stored for toString and parsed with Gson on the compute pool. The outcome, like
 * a transport failure, is posted to the main-thread handler, so subclasses get onFailed and
 * onSuccess through that post.
 */
package com.tencent.smartscreen.video.account.cobinding;

import com.google.gson.JsonParseException;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.data.dto.CoBindingQueryInfoDTO;
import com.tencent.smartscreen.video.data.dto.CoBindingQueryResultDTO;

public abstract class CoBindingQueryResponse extends StringCallbackRequest {

    private String data;
    private boolean fromCache;
    private ResponseCallback.RespError error;

    private void dispatchFailed(int errCode, String errMsg) {
        onFailed(errCode, errMsg);
    }

    private void dispatchSuccess(CoBindingQueryInfoDTO dto) {
        onSuccess(dto);
    }

    private void handleResponse(String data) {
        parseResult(data);
    }

    private void postFailed(int errCode, String errMsg) {
        HandlerUtils.postToMain(() -> dispatchFailed(errCode, errMsg));
    }

    private void postSuccess(CoBindingQueryInfoDTO dto) {
        HandlerUtils.postToMain(() -> dispatchSuccess(dto));
    }

    private void parseResult(String response) {
        CoBindingQueryResultDTO result = null;
        try {
            // Only JsonParseException is caught; a parse error leaves result null and takes the
            // failure path below.
            result = JsonUtils.getGson().fromJson(response, CoBindingQueryResultDTO.class);
        } catch (JsonParseException e) {
            KTLog.e("CoBindingInfoResponse", "onSuccess JsonParseException", e);
        }

        // A reply without its result field fails with -2150002. A reply that has result but no
        // bindingInfos succeeds with a null entry, meaning no binding.
        if (result == null || result.result == null) {
            postFailed(-2150002, "coBindingResult parse error " + response);
        } else if (result.bindingInfos != null && !result.bindingInfos.isEmpty()) {
            // When several entries come back, only the first is used.
            postSuccess(result.bindingInfos.get(0));
        } else {
            postSuccess(null);
        }
    }

    protected abstract void onFailed(int errCode, String errMsg);

    protected abstract void onSuccess(CoBindingQueryInfoDTO dto);

    @Override
    public void onFailure(ResponseCallback.RespError error) {
        this.error = error;
        // The transport errCode is passed on unmapped, unlike in CoBindingJsonResponse, so callers
        // see raw codes such as 11 rather than values below -2250000.
        postFailed(error.errCode, error.errMsg);
    }

    @Override
    public void onSuccess(String data, boolean fromCache) {
        this.data = data;
        this.fromCache = fromCache;
        // Parsing runs on the compute pool, and the result reaches subclasses only through the
        // later main-thread post.
        ThreadPools.executeCompute(() -> handleResponse(data));
    }

    @Override
    public String toString() {
        return "CoBindingResponse{ " + "fromCache = " + fromCache + ", data = " + data + ", error = " + error + " }";
    }
}
