/*
 * Wraps a TVImageRequest in a BaseRequest<Bitmap> that the request queue can run. create() builds
 * the request with three parts: listeners that call back into the wrapped request, a retry policy
 * that converts between Volley and TV error types, and copies of the wrapped request's timing, IP,
 * tag and mode settings. Parsing first asks the wrapped request to parse the response. Only when
 * it returns null does the proxy decode the bytes itself, downsampling to the request's maximum
 * size.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import android.graphics.BitmapFactory;

import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qqlive.core.BaseRequest;

class TvImageRequestProxy {

    /**
     * The request whose settings, listeners and parser the built BaseRequest delegates to;
     * create() reads it at build time, and each callback reads it again when invoked.
     */
    private TVImageRequest mRequest;

    public TvImageRequestProxy(TVImageRequest request) {
        this.mRequest = request;
    }

    public BaseRequest<Bitmap> create() {
        // Forwards to the wrapped request's report listener; it is only invoked after a null check
        // on that listener in reportCgiAccessQuality below.
        final ITVImageCGIQualityReportListener reporter = new ITVImageCGIQualityReportListener() {
                    @Override public void reportCgiAccessQuality(String requestNmae, String host,
                                                                 int sourceType, int state,
                                                                 int errorCode, int useTime,
                                                                 int connectTime,
                                                                 int transferTime, String ip,
                                                                 int sotimeout, int contimeout,
                                                                 int retrycount, int usededefaultip) {

                        mRequest.getReportListener()
                                .reportCgiAccessQuality(requestNmae, host, sourceType, state,
                                        errorCode, useTime, connectTime, transferTime, ip,
                                        sotimeout, contimeout, retrycount, usededefaultip);
                    }
                };

        BaseRequest<Bitmap> imageRequest =
                new BaseRequest<Bitmap>(new Response.Listener<Bitmap>() {
                    @Override 
                    public void onResponse(Bitmap bitmap) {
                        // The queue delivers network results only, so there is no cache hint.
                        boolean bCacheHint = false;
                        // With bCacheHint fixed at false this test always passes, so onPreResponse
                        // runs before every successful delivery.
                        if (!(mRequest.getRequestMode() == 1
                                && bCacheHint)) {
                            mRequest.onPreResponse();
                        }
                        mRequest.getResponseListener().onResponse(bitmap, bCacheHint);
                    }
                }, new Response.ErrorListener() {
                            @Override 
                            public void onErrorResponse(VolleyError volleyError) {
                                // Errors always trigger onPreResponse and reach the caller as an
                                // error converted by ErrorParser.
                                mRequest.onPreResponse();
                                mRequest.getErrorListener().onErrorResponse(ErrorParser
                                                                                    .parse
                                                                                            (volleyError));
                            }
                        }) {
                    @Override
                    public String getRequstName() {
                        return "image_request";
                    }

                    @Override
                    protected String makeRequestUrl() {
                        return mRequest.getUrl();
                    }

                    @Override
                    public void reportCgiAccessQuality(String url, String serverIp, int httpCode, int returnCode,
                                                       int dataLength, int connectTime, int transferTime,
                                                       int optionType, String ip, int rate, int retryFlag,
                                                       int retryStep, int moduleId) {
                        if (mRequest.getReportListener() != null) {
                            // State is 0 for HTTP 200 and 1 otherwise, and the HTTP code also
                            // serves as the error code. useTime is connect plus transfer, so 30 ms
                            // connecting and 70 ms transferring report 100. Both timeouts take
                            // getTimeoutMs(), and the retry count takes retryStep.
                            reporter.reportCgiAccessQuality(url, serverIp, 0, httpCode == 200 ? 0 : 1, httpCode,
                                    connectTime + transferTime, connectTime, transferTime, ip,
                                    getTimeoutMs(), getTimeoutMs(), retryStep, 0);
                        }
                    }

                    @Override 
                    protected boolean isCancelRequest() {
                        return mRequest.isCanceled();
                    }

                    @Override 
                    public Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                        TVNetworkResponse networkResponse =
                                new TVNetworkResponse(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs, 0);
                        TVResponse<Bitmap> parseResponse =
                                mRequest.parseNetworkResponse(networkResponse);
                        // A null result means the wrapped request did not parse, and decoding
                        // falls through to the bitmap code below; a non-null result that carries
                        // an error becomes a Volley error.
                        if (parseResponse != null) {
                            if (parseResponse.error != null) {
                                return Response.error(ErrorParser.parse(parseResponse.error));
                            }

                            Cache.Entry cacheEntry = null;
                            if (parseResponse.cacheEntry != null) {
                                cacheEntry = new Cache.Entry();
                                CacheData cacheData = parseResponse.cacheEntry;
                                // Both softTtl and ttl take cacheData.ttl, so the entry needs
                                // refreshing at the same moment it expires.
                                cacheEntry.softTtl = cacheEntry.ttl = cacheData.ttl;
                                cacheEntry.serverDate = cacheData.serverDate;
                                cacheEntry.data = cacheData.data;
                                cacheEntry.responseHeaders = cacheData.responseHeaders;
                                cacheEntry.etag = cacheData.etag;
                            }
                            return Response.success(parseResponse.result, cacheEntry);
                        }
                        // Decoded within the request's size bounds, as the library would.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = mRequest.getDecodeConfig();
                        // The first pass reads only the image dimensions into outWidth and
                        // outHeight, without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
                        int sample = 1;
                        // Doubles the sample while halving once more would still be at or above a
                        // positive limit. A 2000-pixel-wide image with maxWidth 500 goes 1, 2, 4
                        // and stops there, because 2000/8 = 250 is below 500, so it decodes 500
                        // wide. Limits of zero or less are ignored, leaving the sample at 1.
                        while ((mRequest.getMaxWidth() > 0 && options.outWidth / (sample * 2) >= mRequest.getMaxWidth())
                                || (mRequest.getMaxHeight() > 0 && options.outHeight / (sample * 2) >= mRequest.getMaxHeight())) {
                            sample *= 2;
                        }
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = sample;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
                        // A failed decode yields a null bitmap and becomes a ParseError; otherwise
                        // the cache entry is built from the HTTP headers.
                        return bitmap == null ? Response.<Bitmap>error(new ParseError(response))
                                : Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
                    }
                }
            ;

        // Timeout and retry count are read live from the wrapped request's policy on every call.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override 
            public int getCurrentTimeout() {
                return mRequest.getRetryPolicy().getCurrentTimeout();
            }

            @Override 
            public int getCurrentRetryCount() {
                return mRequest.getRetryPolicy().getCurrentRetryCount();
            }

            @Override 
            public void retry(VolleyError error) throws VolleyError {
                // Only the network response is carried into the TVNetError; when the wrapped
                // policy throws, the original VolleyError is rethrown, which tells Volley to stop
                // retrying.
                TVNetError tvNetError = new TVNetError();
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    tvNetError.networkResponse =
                            new TVNetworkResponse(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs, 0);
                }
                try {
                    mRequest.getRetryPolicy().retry(tvNetError);
                } catch (TVNetError e) {
                    throw error;
                }
            }

            public boolean canIpReplace() {
                return mRequest.getRetryPolicy().canIpReplace();
            }
        };

        // Timing and IP fields are assigned once here, at create() time.
        imageRequest.mConnectTime = mRequest.mConnectTime;
        imageRequest.mDefaultIp = mRequest.mDefaultIp;
        imageRequest.mDomain = mRequest.mDomain;
        imageRequest.mServerIp = mRequest.mServerIp;
        imageRequest.mTransferTime = mRequest.mTransferTime;
        imageRequest.mUsedIp = mRequest.mUsedIp;

        // Callback executor, tag, timeout mode, handler type, request mode and method all come
        // from the wrapped request.
        imageRequest.setCallbackExecutor(mRequest.getCallbackExecutor());
        imageRequest.setRetryPolicy(retryPolicy);
        imageRequest.setTag(mRequest.getTag());
        imageRequest.setLogicTimeOutMode(mRequest.getLogicTimeOutMode());
        imageRequest.setRequestHandlerType(mRequest.getRequestHandlerType());
        imageRequest.setRequestMode(mRequest.getRequestMode());
        imageRequest.setMethod(mRequest.getMethod());
        return imageRequest;
    }
}
