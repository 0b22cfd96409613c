/*
 * Turns player plugin events into a delayed rich media request. Event 10602 stores a TVKVideoInfo.
 * A later 10103 takes its rich URL, rewritten to an OTT host when a suffix is configured, and
 * posts the request one second later on the handler's looper. Network results are posted back onto
 * that same handler. Only the response matching this instance's latest request id reaches the
 * listener, and failures are only logged.
 */
package com.tencent.qqlive.tvkplayer.richmedia.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.richmedia.api.ITVKRichMedia;
import com.tencent.qqlive.tvkplayer.richmedia.api.ITVKRichMedia.OnRichMediaResultListener;
import com.tencent.qqlive.tvkplayer.richmedia.api.RichMediaCallback;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaData;
import com.tencent.qqlive.tvkplayer.richmedia.request.TVKRichMediaRequest;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfigParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * RichMedia 插播 特征通信管理类;
 */
public class TVKRichMediaManager implements ITVKRichMedia {

    private static final String TAG = "TVKRichMedia[TVKRichMediaManager.java]";

    // url拼加的前缀
    private static final String URL_PREFIX = "richmedia.play.";

    /**
     * Delay in milliseconds between event 10103 and sending the request.
     */
    private static final long REQUEST_RICH_MEDIA_DELAY = 1000;

    // 自增的、唯一的请求Id;
    private static final AtomicInteger sRequestId = new AtomicInteger(1000);

    // 当前实例最近一次发出的请求Id;
    private int mRequestId;

    /**
     * Bound to the looper given to the constructor; the delayed sendRequest and both result
     * handlers run on it.
     */
    private final Handler mEventHandler;

    // 插播回调接口
    private OnRichMediaResultListener mRichMediaResultListener;

    private TVKVideoInfo mTVKVideoInfo;

    public TVKRichMediaManager(Looper looper) {
        mEventHandler = new Handler(looper);
    }

    @Override
    public void release() {
        // A request already posted or in flight still runs, but its success result finds a null
        // listener and is not delivered.
        mRichMediaResultListener = null;
        mTVKVideoInfo = null;
    }

    @Override
    public void setOnRichMediaResultListener(OnRichMediaResultListener listener) {
        mRichMediaResultListener = listener;
    }

    // 获取对应Ott地址
    private String getOttUrl(String richUrl) {
        // With no suffix configured the URL is used unchanged.
        if (TextUtils.isEmpty(TVKConfigParams.ottHostSuffix)) {
            return richUrl;
        }

        String[] url = richUrl.split("//");
        if (url.length <= 1 || TextUtils.isEmpty(url[1])) {
            return richUrl;
        }

        int index = url[1].indexOf("/");
        // An index of -1 (no path after the host) or 0 (empty host) leaves the URL unchanged.
        if (index <= 0) {
            return richUrl;
        }

        return url[0] + "//" + URL_PREFIX + TVKConfigParams.ottHostSuffix + url[1].substring(index);
    }

    @Override
    public void onEvent(int type, int arg1, int arg2, String data, Object obj) {
        switch (type) {
            // 携带 TVKVideoInfo 的事件
            case 10602:
                // A non-TVKVideoInfo payload is ignored and any earlier stored info is kept.
                if (obj instanceof TVKVideoInfo) {
                    mTVKVideoInfo = (TVKVideoInfo) obj;
                }
                break;
            case 10103: {
                if (mTVKVideoInfo != null && !TextUtils.isEmpty(mTVKVideoInfo.getRichUrl())) {
                    String url = getOttUrl(mTVKVideoInfo.getRichUrl());

                    // 获取到url，延迟1s发送请求
                    mEventHandler.postDelayed(() -> sendRequest(url), REQUEST_RICH_MEDIA_DELAY);
                    // Clearing the info means a repeated 10103 sends nothing until a new 10602
                    // arrives.
                    mTVKVideoInfo = null;
                }
                break;
            }
            default:
                break;
        }
    }

    // 拼加完，发送请求;
    private void sendRequest(String url) {

        RichMediaCallback richMediaCallback = new RichMediaCallback() {

            // 成功回调；
            private void dispatchSuccess(int requestId,
                    RichMediaData richMediaData) {
                handleOnSuccess(requestId, richMediaData);
            }

            @Override
            public void onSuccess(int requestId, RichMediaData richMediaData) {
                // The request may report on another thread; posting moves the id check and
                // listener call onto the handler's looper.
                mEventHandler.post(() -> dispatchSuccess(requestId, richMediaData));
            }

            // 失败回调
            private void dispatchFailure(int requestId, int retCode,
                    int errorCode, String errorMessage) {
                handleFailure(requestId, retCode, errorCode, errorMessage);
            }

            @Override
            public void onFailure(int requestId, int retCode, int errorCode, String errorMessage) {
                mEventHandler.post(() -> dispatchFailure(
                        requestId, retCode, errorCode, errorMessage));
            }
        };

        // The counter is static, so ids are unique across instances, and the first one is 1001.
        // mRequestId is set before executing, so the success handler compares against this
        // request.
        int requestId = sRequestId.incrementAndGet();
        mRequestId = requestId;
        TVKRichMediaRequest request = new TVKRichMediaRequest(requestId, url);
        request.setResultCallback(richMediaCallback);
        request.executeRequest();
    }

    // 失败回调；
    private void handleFailure(int requestId, int retCode,
            int errorCode, String errorMessage) {
        TVKLogger.i(TAG, "handleFailure requestId :" + requestId
                + "; responseCode: " + retCode
                + "; errCode: " + errorCode + "; errMsg: " + errorMessage);
    }

    // 成功回调；
    private void handleOnSuccess(int requestId, RichMediaData richMediaData) {

        // 验证请求Id,保证当前的回调的请求和当前设置的请求相同；
        if (requestId != mRequestId) {
            // Any newer request from this instance makes this response stale, and it
            // is dropped.
            TVKLogger.e(TAG, "handleOnSuccess error, requestId :" + requestId
                    + "; mRequestId: " + mRequestId);
            return;
        }

        // 回调给上层；
        if (mRichMediaResultListener != null) {
            // With no listener set, a matching result is dropped silently.
            mRichMediaResultListener.onResult(richMediaData);
        }
    }
}
