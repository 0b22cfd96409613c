/*
 * Splits a list of items into pages of a fixed size, sends one request per page without waiting
 * for earlier answers, and merges the answers into one callback. requestPages takes items from
 * pendingItems under lock and recurses until none remain. Each page's listener parses its body on
 * a compute thread through the subclass's parseResponse and feeds onBatchResponse. That method
 * stores answers until batchCount of them have arrived.
 */
package com.tencent.smartscreen.video.cloud;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback.RespError;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.smartscreen.video.account.AccountConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class ConcurrentRequester<T, J> {
    public ConcurrentRequester(List<T> items, ResponseCallback<J> callback) {
        this.callback = callback;
        if (items != null && !items.isEmpty()) {
            pendingItems.addAll(items);
        }
    }

    /**
     * Computes the page count by ceiling division on the first call only; for example, 120 items
     * with pageSize 50 gives 2 plus 1 for the remainder, so 3 pages. Later recursive calls see
     * fewer pending items, and the batchCount guard keeps them from overwriting it.
     */
    private void updateBatchCount(int totalItemCount, int pageSize) {
        if (batchCount > 0 || totalItemCount <= 0 || pageSize <= 0) {
            return;
        }

        batchCount = totalItemCount / pageSize;
        if (totalItemCount % pageSize > 0) {
            batchCount++;
        }
    }

    /**
     * Runs once per answer, from compute threads or the HTTP failure path, so it is synchronized.
     * Answers are handled in arrival order, not page order. The first failure found is reported
     * alone; otherwise items are merged in that order and the code comes from the first success.
     */
    private synchronized void onBatchResponse(ResponseInfo<J> responseInfo) {
        if (responseInfo != null) {
            // A null answer is not stored and does not count toward batchCount.
            batchResults.add(responseInfo);
        }
        if (batchResults.size() < batchCount) {
            return; // 没有接收到所有应答，继续等待
        }

        // 接收到所有应答，处理结果
        List<J> allResponses = null;
        int responseCode = 0;

        for (ResponseInfo<J> batchRespInfo : batchResults) {
            FailureInfo failureInfo = batchRespInfo.failure;
            if (failureInfo != null) { // 批次失败，终止处理
                CloudResponseHelper.callbackFailure(callback,
                        failureInfo.code, failureInfo.message);
                return;
            }

            if (batchRespInfo.success != null) {
                if (allResponses == null) {
                    allResponses = new ArrayList<>();
                    responseCode = batchRespInfo.success.code;
                }

                List<J> responses = batchRespInfo.success.items;
                if (responses != null && responses.size() > 0) {
                    allResponses.addAll(batchRespInfo.success.items);
                }
            }
        }

        if (allResponses != null) {
            // total here is the merged item count, not a server total.
            CloudResponseHelper.callbackSuccess(callback, responseCode, allResponses.size(),
                    allResponses);
        }
    }

    private void requestBatch(List<T> batchItems, int pageIndex) {
        StringRequest request = createRequest(batchItems, pageIndex);
        ConcurrentResponseListener responseListener = new ConcurrentResponseListener(pageIndex);
        HttpHelper.send(request, responseListener);
    }

    /**
     * Each call takes up to pageSize leading items, sends them as page pageIndex, and recurses
     * with pageIndex + 1 while items remain. For example, 120 items from page 0 go out as pages 0,
     * 1 and 2 with 50, 50 and 20 items.
     */
    public void requestPages(int pageIndex, int pageSize) {
        List<T> batchItems = new ArrayList<>(); // 一批个数
        int remainedItems;

        synchronized (lock) {
            int totalItemCount = pendingItems.size();
            updateBatchCount(totalItemCount, pageSize);

            int batchItemCount = Math.min(totalItemCount, pageSize);
            batchItems.addAll(pendingItems.subList(0, batchItemCount));
            // Removes only the leading elements taken for this batch, so equal duplicates later
            // in the list stay pending for their own pages.
            pendingItems.subList(0, batchItemCount).clear();
            remainedItems = pendingItems.size();
        }

        // The request is sent outside the lock.
        requestBatch(batchItems, pageIndex);

        if (remainedItems > 0) {
            requestPages(pageIndex + 1, pageSize);
        }
    }

    public abstract StringRequest createRequest(List<T> batchItems, int pageIndex);

    public abstract ResponseInfo<J> parseResponse(String responseBody, int pageIndex);

    private class ConcurrentResponseListener extends StringCallbackRequest {
        ConcurrentResponseListener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        private void handleResponseBody(String responseBody) {
            processResponse(responseBody);
        }

        private void processResponse(String responseBody) {
            final ResponseInfo<J> respResult = parseResponse(responseBody, pageIndex);
            // parseResponse must not return null; requireNonNull throws for a null result before
            // it reaches onBatchResponse.
            Objects.requireNonNull(respResult, "KTCloudResponseInfo::respResult is null");
            onBatchResponse(respResult); // 逐个应答数据，接收到指定个数后进行处理
        }

        @Override
        public void onSuccess(final String receivedData, boolean fromCache) {
            ThreadPools.executeCompute(() -> handleResponseBody(receivedData));
        }

        @Override
        public void onFailure(RespError data) {
            KTLog.e("ConcurrentRequester", "LocalResponse failure code=" + data.errCode
                    + ", biz=" + data.bizCode + ", msg=" + data.errMsg);

            // The failure is reported to AccountConfig under the history label with its business
            // code, then counted as a failed page.
            AccountConfig.handleCloudFailure("history", data.bizCode);

            final ResponseInfo<J> respInfo = CloudResponseHelper
                    .failureResponse(data.bizCode, data.errMsg);
            onBatchResponse(respInfo); // 逐个应答，接收到指定个数后进行处理
        }

        private final int pageIndex;
    }

    private final Object lock = new Object();
    private final ResponseCallback<J> callback;
    private final List<T> pendingItems = new ArrayList<>();
    private final List<ResponseInfo<J>> batchResults = new ArrayList<>();

    private int batchCount;
}
