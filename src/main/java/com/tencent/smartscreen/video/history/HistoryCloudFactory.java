/*
 * Sends watch-history changes and queries to the cloud service over HTTP and keeps no local data.
 * Single and batch adds and deletes go through CloudBatchTask, which builds a HistoryRequest per
 * batch and parses each reply with parseHistoryResult; clean and query send one HistoryRequest
 * whose reply CloudResponseCallback parses on a compute thread. Each request first checks login
 * state, and results reach callers only through ResponseCallback, so the returned int only says
 * whether a request was started or rejected. Update maps onto add, and the count, get, list,
 * addImmediate and deleteByStoreType overrides do nothing.
 */
package com.tencent.smartscreen.video.history;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback.RespError;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.CollectionUtils;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.cloud.CloudDataWrapper;
import com.tencent.smartscreen.video.cloud.CloudResponseHelper;
import com.tencent.smartscreen.video.cloud.ConcurrentRequester;
import com.tencent.smartscreen.video.cloud.ResponseCallback;
import com.tencent.smartscreen.video.cloud.ResponseInfo;
import com.tencent.smartscreen.video.data.dto.HistoryInfoDTO;
import com.tencent.smartscreen.video.data.dto.HistoryResultDTO;
import com.tencent.smartscreen.video.data.factory.BaseDataFactory;
import com.tencent.smartscreen.video.data.po.HistoryInfo;
import com.tencent.smartscreen.video.utils.VSConst;

import java.util.ArrayList;
import java.util.List;

public class HistoryCloudFactory extends BaseDataFactory<HistoryInfo> {
    public HistoryCloudFactory() {
        // Constructed with no dependent factory.
        super(null);
    }

    /**
     * Checks run in order: null gives -3, a clear bit 2 in operate gives -5, and a missing or
     * expired login gives -4. E.g. operate 3 passes (3 & 2 == 2) while operate 1 gives -5. Only
     * the single-record add and delete use it; the list variants check login only.
     */
    private int validateInfo(HistoryInfo historyInfo) {
        if (historyInfo == null) {
            return -3;
        }

        if ((historyInfo.operate & 2) != 2) {
            return -5;
        }

        if (isLoginRequired()) {
            return -4;
        }

        return 0;
    }

    private boolean isLoginRequired() {
        // True when not logged in, or when logged in but the login has expired.
        return !(AccountConfig.isLoggedIn()) || AccountConfig.isLoginExpired();
    }

    private ResponseInfo<HistoryInfo> parseHistoryResult(String response, int reqPage, int cloudAction) {
        HistoryResultDTO historyResult = null;
        // Gson throws on malformed JSON; the exception is logged and the null result falls into
        // the -10001 failure below.
        try {
            historyResult = JsonUtils.getGson().fromJson(response, HistoryResultDTO.class);
        } catch (Exception e) {
            KTLog.printStackTrace(e);
        }

        if (historyResult == null || historyResult.result == null || historyResult.data == null) {
            KTLog.e("HistoryCloudManager", "historyResult or result or data is null");
            return CloudResponseHelper.failureResponse(-10001, "result is empty");
        }

        if (historyResult.result.ret != 0) {
            KTLog.e("HistoryCloudManager",
                    "History response error code=" + historyResult.result.ret + ", message=" + historyResult.result.msg);

            // A non-zero server code is reported to AccountConfig before the failure is returned.
            AccountConfig.handleCloudError("history", historyResult.result.ret);
            return CloudResponseHelper.failureResponse(historyResult.result.ret, historyResult.result.msg);
        }

        List<HistoryInfo> historyInfoList = new ArrayList<>();
        if (CollectionUtils.isListEmpty(historyResult.data.viewInfo)) {
            // An empty viewInfo counts as success with zero items and a null list, not an empty
            // one.
            return CloudResponseHelper.successResponse(cloudAction, reqPage, 0, 0, null);
        }

        for (HistoryInfoDTO historyInfoDTO : historyResult.data.viewInfo) {
            // 没有vid的记录丢弃
            if (TextUtils.isEmpty(historyInfoDTO.vVid)) {
                continue;
            }

            HistoryInfo historyInfo = CloudDataWrapper.toHistoryInfo(historyInfoDTO);
            historyInfoList.add(historyInfo);
        }

        // The count is taken after records without a vid are dropped, so it can be smaller than
        // the size of viewInfo.
        return CloudResponseHelper.successResponse(cloudAction, reqPage, 0, historyInfoList.size(), historyInfoList);
    }

    @Override
    public int add(HistoryInfo historyInfo) {
        // Sends through the callback variant with no callback.
        return addWithCallback(historyInfo, null);
    }

    /**
     * Returns validateInfo's code; on 0 the single record goes through the batch path, and the
     * outcome arrives only through responseCallback.
     */
    public int addWithCallback(HistoryInfo historyInfo, ResponseCallback<HistoryInfo> responseCallback) {
        int flag = validateInfo(historyInfo);
        if (flag != 0) {
            return flag;
        }

        List<HistoryInfo> historyList = new ArrayList<>();
        historyList.add(historyInfo);

        addListWithCallback(historyList, responseCallback);
        return flag;
    }

    @Override
    public int addImmediate(List<HistoryInfo> list) {
        // Nothing is sent to the cloud for this call.
        return 0;
    }

    @Override
    public int addList(List<HistoryInfo> list) {
        return addListWithCallback(list, null);
    }

    /**
     * Returns -3 for an empty list, -4 without a valid login, and otherwise 0 once the batched
     * requests are started. The operate bit of each record is not checked here.
     */
    public int addListWithCallback(List<HistoryInfo> list, ResponseCallback<HistoryInfo> responseCallback) {
        if (CollectionUtils.isListEmpty(list)) {
            return -3;
        }

        if (isLoginRequired()) {
            KTLog.e("HistoryCloudManager", "history add list fail: need login");
            return -4;
        }

        CloudBatchTask cloudReq = new CloudBatchTask(list,
                VSConst.CloudReqType.CLOUD_REQUEST_HISTORY_ADD, responseCallback);
        int reqPage = 0;
        // Requests start at page 0 with 50 as the page size argument.
        cloudReq.requestPages(reqPage, 50);

        return 0;
    }

    /**
     * Batches records for add or delete requests; cloudAction is set in createRequest and read in
     * parseResponse, so replies are parsed with the action of the request type this task was built
     * with.
     */
    private class CloudBatchTask extends ConcurrentRequester<HistoryInfo, HistoryInfo> {
        private int cloudAction;
        private final VSConst.CloudReqType requestType;

        CloudBatchTask(List<HistoryInfo> allDatas, VSConst.CloudReqType requestType,
                       ResponseCallback<HistoryInfo> responseCallback) {
            super(allDatas, responseCallback);

            this.cloudAction = 0;
            this.requestType = requestType;
        }

        @Override
        public StringRequest createRequest(List<HistoryInfo> subDatas, int reqPage) {
            // Only history add (action 1) and delete (action 2) are handled; any other type leaves
            // cloudAction at 0.
            switch (requestType) {
                case CLOUD_REQUEST_HISTORY_ADD:
                    cloudAction = 1;
                    break;
                case CLOUD_REQUEST_HISTORY_DEL:
                    cloudAction = 2;
                    break;
                default:
                    break;
            }

            if (cloudAction == 0) {
                KTLog.e("HistoryCloudManager", "req type is invalid");
                // For an unsupported type the error is logged and no request is built.
                return null;
            }

            return new HistoryRequest(reqPage, requestType, subDatas);
        }

        @Override
        public ResponseInfo<HistoryInfo> parseResponse(String responseStr, int reqPage) {
            return parseHistoryResult(responseStr, reqPage, cloudAction);
        }
    }

    /**
     * Handles replies to the single clean and query requests; requestType holds the numeric cloud
     * action (3 clean, 5 paged list, 6 full list) and is passed to parseHistoryResult as
     * cloudAction.
     */
    private class CloudResponseCallback extends StringCallbackRequest {
        private final int pageIndex;
        private final int requestType;
        private final ResponseCallback<HistoryInfo> callback;

        CloudResponseCallback(int pageIndex, int requestType, ResponseCallback<HistoryInfo> callback) {
            this.pageIndex = pageIndex;
            this.requestType = requestType;
            this.callback = callback;
        }

        private void dispatchResponse(final String response) {
            parseAndDeliver(response);
        }

        private void parseAndDeliver(String response) {
            final ResponseInfo<HistoryInfo> responseInfo =
                    parseHistoryResult(response, pageIndex, requestType);
            CloudResponseHelper.callbackResponse(responseInfo, callback);
        }

        @Override
        public void onFailure(RespError respError) {
            KTLog.e("HistoryCloudManager", "history failure code=" + respError.errCode + ", biz=" + respError.bizCode + ", msg=" + respError.errMsg);

            // The business code, not the transport code, is reported to AccountConfig and to the
            // callback.
            AccountConfig.handleCloudError("history", respError.bizCode);
            CloudResponseHelper.callbackFailure(callback, respError.bizCode, respError.errMsg);
        }

        @Override
        public void onSuccess(String response, boolean isCache) {
            // Parsing and the callback run on the compute pool instead of the thread that
            // delivered the reply.
            ThreadPools.executeCompute(() -> dispatchResponse(response));
        }
    }

    /**
     * Same checks and return codes as addWithCallback, but sends a delete batch.
     */
    public int deleteWithCallback(HistoryInfo historyInfo, ResponseCallback<HistoryInfo> responseCallback) {
        int flag = validateInfo(historyInfo);
        if (flag != 0) {
            return flag;
        }

        List<HistoryInfo> historyList = new ArrayList<>();
        historyList.add(historyInfo);

        deleteListWithCallback(historyList, responseCallback);
        return flag;
    }

    public int deleteListWithCallback(List<HistoryInfo> list, ResponseCallback<HistoryInfo> responseCallback) {
        if (CollectionUtils.isListEmpty(list)) {
            return -3;
        }

        if (isLoginRequired()) {
            KTLog.e("HistoryCloudManager", "history delete list fail: need login");
            return -4;
        }

        CloudBatchTask cloudReq = new CloudBatchTask(list,
                VSConst.CloudReqType.CLOUD_REQUEST_HISTORY_DEL, responseCallback);
        int reqPage = 0;
        cloudReq.requestPages(reqPage, 50);

        return 0;
    }

    @Override
    public void clean() {
        this.cleanWithCallback(null);
    }

    public void cleanWithCallback(ResponseCallback<HistoryInfo> responseCallback) {
        // Unlike queryList, this returns without calling responseCallback when login is missing.
        if (isLoginRequired()) {
            KTLog.e("HistoryCloudManager", "history clean fail: need login");
            return;
        }

        HistoryRequest request = new HistoryRequest(0,
                VSConst.CloudReqType.CLOUD_REQUEST_HISTORY_CLEAN, null);
        // Clean sends one request at page 0 with action 3 and no records.
        HttpHelper.send(request, new CloudResponseCallback(0, 3, responseCallback));
    }

    @Override
    public int count() {
        return 0;
    }

    @Override
    public int delete(HistoryInfo historyInfo) {
        return deleteWithCallback(historyInfo, null);
    }

    @Override
    public int deleteByStoreType(int storeType) {
        return 0;
    }

    @Override
    public int deleteList(List<HistoryInfo> list) {
        return deleteListWithCallback(list, null);
    }

    @Override
    public HistoryInfo get(String cCoverId, String vVid) {
        return null;
    }

    @Override
    public int update(HistoryInfo historyInfo) {
        // A cloud update is sent as an add of the same record, with the same validation codes.
        return add(historyInfo);
    }

    @Override
    public int updateList(List<HistoryInfo> list) {
        return addList(list);
    }

    public void queryList(int reqPage, int pageSize, ResponseCallback<HistoryInfo> responseCallback) {
        // A login failure is reported through responseCallback with -4 rather than through a
        // return value.
        if (isLoginRequired()) {
            KTLog.e("HistoryCloudManager", "history list fail: need login");
            CloudResponseHelper.callbackFailure(responseCallback, -4, "need login");
            return;
        }

        VSConst.CloudReqType cloudType;
        int cloudAction;
        // A positive page asks for that page (action 5); zero or a negative value fetches the full
        // list (action 6) with the page reset to 0.
        if (reqPage > 0) {
            cloudType = VSConst.CloudReqType.CLOUD_REQUEST_HISTORY_GETLIST;
            cloudAction = 5;
        } else {
            cloudType = VSConst.CloudReqType.CLOUD_REQUEST_HISTORY_GETALL;
            reqPage = 0;
            cloudAction = 6;
        }

        HistoryRequest request = new HistoryRequest(reqPage, cloudType, null);
        HttpHelper.send(request, new CloudResponseCallback(reqPage, cloudAction, responseCallback));
    }

    @Override
    public List<HistoryInfo> list(int pageIdx, int pageSize) {
        // Cloud history is read only through queryList's callback.
        return null;
    }
}
