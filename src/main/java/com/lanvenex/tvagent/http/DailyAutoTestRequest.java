/*
 * Uploads automated test results as the body of a POST to the upload_asr_result endpoint on the
 * video host. The constructor switches the base defaults to POST with no caching and a single
 * attempt under a 15-second timeout. A non-zero ret inside an optional data object is an error;
 * any other parsed body is returned whole as text.
 */
package com.lanvenex.tvagent.http;

import com.lanvenex.aiagent.base.log.Logger2;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanvenex.tvagent.config.ServerEnvConfig;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传自动化反馈数据
 */
public class DailyAutoTestRequest extends CommonRequest<String> {

    private String requestBody;

    public DailyAutoTestRequest(String requestInfo) {
        // Method 1 is Volley's POST. The url is null because the address comes from
        // makeRequestUrl, and mode 3 with no error listener matches the base's uncached default.
        super(1, null,
                3, null);
        this.requestBody = requestInfo;
        // Replaces the base policy of 8000 ms with 2 retries: zero retries means a timeout is not
        // followed by a second upload.
        setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
        setShouldCache(false);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Sends the constructor string encoded in the platform default charset; a null requestInfo
        // throws NullPointerException when the body is requested.
        return requestBody.getBytes();
    }

    @Override
    protected String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlHelper.concatUrl(ServerEnvConfig.getVideoHost(), "/i-tvbin/tv_ai/upload_asr_result?"));
        // The common parameters are appended straight after the '?' that ends the path string.
        UrlHelper.appendCommonParams(builder);
        Logger2.info("DailyAutoTestRequest", "makeRequestUrl url=" + builder.toString());
        return builder.toString();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject resultJson = new JSONObject(result);
            JSONObject dataJson = resultJson.optJSONObject("data");
            String message = "";
            // ret defaults to 0, and optInt returns 0 for a missing key, so a body without data or
            // ret counts as a successful upload.
            int ret = 0;
            if (dataJson != null) {
                message = dataJson.optString("msg");
                ret = dataJson.optInt("ret");
            }

            if (ret != 0) {
                VolleyLog.e("parseNetworkResponse  message=%s，ret=%d", message, ret);
                // A rejected upload is logged with the server's message and ret but leaves
                // mReturnCode unchanged.
                return Response.error(new ParseError(response));
            } else {
                // 反馈上传成功
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            VolleyLog.e(e, "parseNetworkResponse JSONException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "request_daily_auto_test";
    }

    /**
     * The body is marked application/octet-stream even though its bytes come from a text string.
     */
    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }
}
