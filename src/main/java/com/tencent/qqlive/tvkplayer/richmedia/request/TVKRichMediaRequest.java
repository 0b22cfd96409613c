/*
 * Fetches the stored URL asynchronously through the shared HTTP processor and turns the reply into
 * a callback carrying the request id. A successful body is gunzipped when its Content-Encoding
 * header mentions gzip, decoded as UTF-8 and handed to TVKRichMediaUtils.parseRichMediaResult. A
 * parsed non-zero err_code, a decoding exception and a transport failure all end in onError. The
 * listener is read only when a reply arrives, so setResultCallback must run before then or the
 * outcome is only logged.
 */
package com.tencent.qqlive.tvkplayer.richmedia.request;

import com.tencent.qqlive.tvkplayer.bridge.CallbackExecutors;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.richmedia.api.RichMediaCallback;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaData;
import com.tencent.qqlive.tvkplayer.richmedia.utils.TVKRichMediaUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.HttpProcessorHolder;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.util.concurrent.Executor;

public class TVKRichMediaRequest {
    private static final String TAG = "TVKRichMedia[TVKRichMediaRequest.java]";
    /**
     * Passed as the timeout argument of every getAsync call made by executeRequest.
     */
    private static final int CGI_REQUEST_TIME_OUT = 3000;
    private static final String CHARSET_NAME = "UTF-8";

    private final int mRequestId;
    private final String mUrl;
    /**
     * Not final and read at reply time, so replacing it before the reply redirects the result;
     * null drops it silently.
     */
    private RichMediaCallback mCallback;

    public TVKRichMediaRequest(int requestId, String url) {
        mRequestId = requestId;
        mUrl = url;
    }

    public void executeRequest() {
        HttpProcessorHolder.getProcessor().getAsync(mUrl, null, CGI_REQUEST_TIME_OUT, mRichMediaCallback);
    }

    /**
     * Built once per request object and handed to getAsync; it reads mRequestId and mCallback from
     * the enclosing instance.
     */
    private final ITVKHttpProcessor.ITVKHttpCallback mRichMediaCallback = new ITVKHttpProcessor.ITVKHttpCallback() {
        @Override
        public void onFailure(int responseCode, int errCode, String errMsg) {
            TVKLogger.w(TAG, "responseCode\uff1a " + responseCode + "\uff1b errCode\uff1a " + errCode
                    + "\uff1b errMsg\uff1a " + errMsg);
            if (mCallback != null) {
                mCallback.onError(mRequestId, responseCode, errCode, errMsg);
            }
        }

        @Override
        public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
            String content = "";
            try {
                // The header map is looked up by the exact key "Content-Encoding", so a
                // differently cased key falls through to plain UTF-8 decoding.
                if (response.mHeaders.containsKey("Content-Encoding")
                        && response.mHeaders.get("Content-Encoding").contains("gzip")) {
                    byte[] data = DisplayUtils.gunzip(response.mData);
                    // When gunzip yields null, content stays empty and the empty string still goes
                    // to the parser below.
                    if (data != null) {
                        content = new String(data, CHARSET_NAME);
                    }
                } else {
                    content = new String(response.mData, CHARSET_NAME);
                }
            } catch (Exception e) {
                TVKLogger.w(TAG, "mRichMediaCallback onSuccess exception");
                if (mCallback != null) {
                    mCallback.onError(mRequestId, 0, 0, "");
                }
                return;
            }

            // parse result
            RichMediaData richMediaData = TVKRichMediaUtils.parseRichMediaResult(content);
            if (mCallback != null) {
                // HTTP succeeded here, so responseCode is 0 and the server's err_code and msg are
                // forwarded instead.
                if (richMediaData.errCode == 0) {
                    mCallback.onSuccess(mRequestId, richMediaData);
                } else {
                    mCallback.onError(mRequestId, 0, richMediaData.errCode, richMediaData.msg);
                }
            }
        }

        @Override
        public Executor getCallbackExecutor() {
            // Chooses the executor on which onSuccess and onFailure are delivered.
            return CallbackExecutors.forCallback(this);
        }
    };

    public void setResultCallback(RichMediaCallback callback) {
        mCallback = callback;
    }
}
