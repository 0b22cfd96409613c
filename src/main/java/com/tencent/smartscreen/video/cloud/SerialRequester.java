/*
 * Loads pages one after another, asking for the next page only after the current one is parsed,
 * and gathers all items into one list. loadPage sends from the main thread. The listener parses on
 * a compute thread with the subclass's parseResponse, appends the items, and either loads the next
 * page or hands the full list to onItemsLoaded and the success callback. A failure stops the
 * chain.
 */
package com.tencent.smartscreen.video.cloud;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback.RespError;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.account.AccountConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class SerialRequester<T> {
    public SerialRequester(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    private void requestPage(int pageIndex) {
        StringRequest request = createRequest(pageIndex);
        SerialResponseListener responseListener = new SerialResponseListener(pageIndex);
        HttpHelper.send(request, responseListener);
    }

    private void requestPageDirect(int pageIndex) {
        requestPage(pageIndex);
    }

    /**
     * Requests are always sent from the main thread; when called from another thread, the send is
     * posted there.
     */
    public void loadPage(int pageIndex) {
        if (HandlerUtils.isMainThread()) {
            requestPage(pageIndex);
        } else {
            HandlerUtils.postToMain(() -> requestPageDirect(pageIndex));
        }
    }

    public abstract StringRequest createRequest(int pageIndex);

    public abstract ResponseInfo<T> parseResponse(String responseBody, int pageIndex);

    public abstract void onItemsLoaded(final List<T> cachedItems);

    private class SerialResponseListener extends StringCallbackRequest {
        SerialResponseListener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        private void handleResponseBody(String responseBody) {
            processResponse(responseBody);
        }

        private void processResponse(String responseBody) {
            final ResponseInfo<T> respResult = parseResponse(responseBody, pageIndex);
            // pageSize and total come from each page's own answer.
            if (respResult != null && respResult.success != null) {
                pageSize = respResult.success.pageSize;
                total = respResult.success.total;
                appendItems(respResult.success.items);
            } else if (respResult != null && respResult.failure != null) {
                CloudResponseHelper.callbackFailure(callback,
                        respResult.failure.code,
                        respResult.failure.message);
                return;
            }

            int nextPage = pageIndex + 1;
            // When loading starts at page 0, pageSize * nextPage is the count fetched so far. For
            // example, with pageSize 30 and total 70, pages 0, 1 and 2 are loaded, and after page
            // 2 the value 90 is not below 70, so loading ends. A null answer leaves both at 0 and
            // ends as a success with code 0.
            if (pageSize * nextPage < total) {
                loadPage(nextPage); // 加载一页
            } else {
                int responseCode = 0;
                if (respResult != null && respResult.success != null) {
                    responseCode = respResult.success.code;
                }
                // onItemsLoaded gets the live list, while the callback receives a copy made by the
                // builder.
                onItemsLoaded(items); // 最后一页加载完成
                CloudResponseHelper.callbackSuccess(callback, responseCode,
                        items.size(), items);
            }
        }

        private void appendItems(List<T> newItems) {
            if (newItems != null && !newItems.isEmpty()) {
                items.addAll(newItems);
            }
        }

        @Override
        public void onSuccess(final String receivedData, boolean fromCache) {
            ThreadPools.executeCompute(() -> handleResponseBody(receivedData));
        }

        @Override
        public void onFailure(RespError data) {
            KTLog.e("SerialRequester", "LocalResponse failure code=" + data.errCode
                    + ", biz=" + data.bizCode + ", msg=" + data.errMsg);

            AccountConfig.handleCloudFailure("follow", data.bizCode);

            CloudResponseHelper.callbackFailure(callback, data.bizCode, data.errMsg);
        }

        private final int pageIndex;
        private int pageSize;
        private int total;
    }

    private final List<T> items = new ArrayList<>();
    private final ResponseCallback<T> callback;
}
