/*
 * Wraps outcomes in ResponseInfo and delivers them to a ResponseCallback on the main thread.
 * callbackResponse picks success or failure out of a ResponseInfo. callbackSuccess and
 * callbackFailure run the callback inline when already on the main thread, and post it there
 * otherwise. The Inner methods build a fresh result object and invoke the callback.
 */
package com.tencent.smartscreen.video.cloud;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

import java.util.List;

public class CloudResponseHelper {
    public static <T> ResponseInfo<T> failureResponse(int code, String message) {
        FailureInfo failureInfo = new FailureInfo.FailureInfoBuilder()
                .setCode(code).setMessage(message).build();
        return new ResponseInfo<>(failureInfo);
    }

    /**
     * The builder copies items; a null or empty list leaves items null.
     */
    public static <T> ResponseInfo<T> successResponse(int code,
                                                      int pageIndex, int pageSize, int total,
                                                      List<T> items) {
        SuccessInfo<T> successInfo = new SuccessInfo.SuccessInfoBuilder<T>()
                .setCode(code)
                .setPageIndex(pageIndex).setPageSize(pageSize)
                .setTotal(total)
                .setItems(items)
                .build();
        return new ResponseInfo<>(successInfo);
    }

    /**
     * Success takes precedence. A ResponseInfo holding neither result makes no callback at all,
     * and a null one is only logged.
     */
    public static <T> void callbackResponse(ResponseInfo<T> respInfo,
                                            ResponseCallback<T> callback) {
        if (respInfo == null) {
            KTLog.e(TAG,  "callbackResponse fail: responseInfo is null");
            return;
        }

        SuccessInfo<T> successInfo = respInfo.success;
        if (successInfo != null) {
            callbackSuccess(callback, successInfo.code, successInfo.total, successInfo.items);
        } else {
            FailureInfo failureInfo = respInfo.failure;
            if (failureInfo != null) {
                callbackFailure(callback, failureInfo.code, failureInfo.message);
            }
        }
    }

    /**
     * Posting keeps callback code on the main thread whatever thread parsed the response. A null
     * callback is only logged, and that happens after the thread hop.
     */
    public static <T> void callbackSuccess(ResponseCallback<T> callback,
                                           int code, int total, List<T> items) {
        if (HandlerUtils.isMainThread()) {
            callbackSuccessInner(callback, code, total, items);
        } else {
            HandlerUtils.postToMain(() ->
                    callbackSuccessInner(callback, code, total, items));
        }
    }

    private static <T> void callbackSuccessInner(ResponseCallback<T> callback,
                                                 int code, int total, List<T> items) {
        if (callback == null) {
            KTLog.e(TAG,  "callbackResponseSuccessInner fail: callback is null");
            return;
        }

        // Only code, total and items reach the callback; pageIndex and pageSize arrive as 0
        // whatever the response held.
        SuccessInfo<T> successInfo = new SuccessInfo.SuccessInfoBuilder<T>()
                .setCode(code).setTotal(total).setItems(items).build();
        callback.onSuccess(successInfo);
    }

    public static <T> void callbackFailure(ResponseCallback<T> callback, int code, String message) {
        if (HandlerUtils.isMainThread()) {
            callbackFailureInner(callback, code, message);
        } else {
            HandlerUtils.postToMain(() ->
                    callbackFailureInner(callback, code, message));
        }
    }

    private static <T> void callbackFailureInner(ResponseCallback<T> callback, int code, String message) {
        if (callback == null) {
            KTLog.e(TAG,  "callbackResponseFailureInner fail: callback is null");
            return;
        }

        // A new FailureInfo is built for each delivery instead of reusing the one from a
        // ResponseInfo.
        FailureInfo failureInfo = new FailureInfo.FailureInfoBuilder()
                .setCode(code).setMessage(message).build();
        callback.onFailure(failureInfo);
    }

    private static final String TAG = "CloudResponseHelper";
}
