package com.lanvenex.tvagent.http;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.d;
import com.lanvenex.tencent.volley.j;
import com.lanvenex.tencent.volley.l;
import com.lanvenex.tencent.volley.o;
import com.lanvenex.tencent.volley.toolbox.e;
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
        // Request mode 3 already turns caching off in the base constructor; the
        // setShouldCache(false) below repeats that.
        super(1, null,
                3, null);
        this.requestBody = requestInfo;
        // Replaces the base policy (8000, 2, 1.0f) with (15000, 0, 1.0f); 15 * 1000 = 15000.
        setRetryPolicy(new d(15 * 1000, 0, 1.0f));
        setShouldCache(false);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is encoded with the platform default charset, and a null requestInfo throws
        // here when the body is read.
        return requestBody.getBytes();
    }

    @Override
    protected String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        // Uses the video host rather than the domain, and common params are appended straight
        // after the '?'.
        builder.append(UrlHelper.concatUrl(ServerEnvConfig.getVideoHost(), "/i-tvbin/tv_ai/upload_asr_result?"));
        UrlHelper.appendCommonParams(builder);
        Logger2.info("DailyAutoTestRequest", "makeRequestUrl url=" + builder.toString());
        return builder.toString();
    }

    @Override
    protected l<String> parseNetworkResponse(j response) {
        try {
            String result = new String(response.b, e.g(response.c));
            JSONObject resultJson = new JSONObject(result);
            // A missing data object, or data without ret, counts as success because ret stays 0. A
            // non-zero ret is only logged, never stored in mReturnCode.
            JSONObject dataJson = resultJson.optJSONObject("data");
            String message = "";
            int ret = 0;
            if (dataJson != null) {
                message = dataJson.optString("msg");
                ret = dataJson.optInt("ret");
            }

            if (ret != 0) {
                o.c("parseNetworkResponse  message=%s，ret=%d", message, ret);
                return l.a(new ParseError(response));
            } else {
                // 反馈上传成功
                return l.c(result, e.f(response));
            }
        } catch (UnsupportedEncodingException e) {
            o.d(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            mReturnCode = 65537;
            return l.a(new ParseError(e));
        } catch (JSONException e) {
            o.d(e, "parseNetworkResponse JSONException, the url=%s", getUrl());
            mReturnCode = 65537;
            return l.a(new ParseError(e));
        } catch (OutOfMemoryError e) {
            o.c("Caught OOM for %d byte image, url=%s", response.b.length, getUrl());
            mReturnCode = 65538;
            return l.a(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "request_daily_auto_test";
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }
}
