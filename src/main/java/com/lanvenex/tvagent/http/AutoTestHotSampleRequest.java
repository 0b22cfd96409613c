/*
 * Downloads a batch of automated-test samples as raw text from a fixed cache endpoint, with the
 * batch size placed in the query string. The body is accepted unless its optional data object
 * carries a non-zero ret, so a missing data object or ret field counts as success. Encoding, JSON
 * and out-of-memory failures become ParseErrors with mReturnCode set.
 */
package com.lanvenex.tvagent.http;

import com.lanvenex.aiagent.base.log.Logger2;
import com.android.volley.ParseError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载自动化热语音数据
 */
public class AutoTestHotSampleRequest extends CommonRequest<String> {

    private int size;

    public AutoTestHotSampleRequest(int size) {
        // Sizes of zero or below fall back to 1000; for example, new AutoTestHotSampleRequest(-5)
        // requests size=1000.
        this.size = size > 0 ? size : 1000;
    }

    @Override
    protected String makeRequestUrl() {
        StringBuilder samplePath = new StringBuilder();
        samplePath.append("https://cache.wuji.example/x/api/wuji_cache/object?appid=YOUR_APP_ID&schemaid=c_hot_media_asr_test&schemakey=YOUR_SCHEMA_KEY&");
        // The fixed prefix already ends with '&', so size is appended directly as the last query
        // parameter.
        samplePath.append("size=").append(size);
        Logger2.info("AutoTestHotSampleRequest", "makeRequestUrl url=" + samplePath.toString());
        return samplePath.toString();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject resultJson = new JSONObject(result);
            JSONObject dataJson = resultJson.optJSONObject("data");
            String message = "";
            // ret starts at 0 and optInt also returns 0 for a missing key, so only an explicit
            // non-zero ret inside data makes the request fail.
            int ret = 0;
            if (dataJson != null) {
                message = dataJson.optString("msg");
                ret = dataJson.optInt("ret");
            }

            if (ret != 0) {
                VolleyLog.e("parseNetworkResponse  message=%s，ret=%d", message, ret);
                // A server-side ret failure is logged but leaves mReturnCode untouched; only the
                // parse failures below set it.
                return Response.error(new ParseError(response));
            } else {
                // The whole response text is delivered, not just the data object, so callers parse
                // it themselves.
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
        return "request_auto_test_hot_sample";
    }

    /**
     * Overrides the body content type to application/octet-stream; this request sends no body of
     * its own.
     */
    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }
}
