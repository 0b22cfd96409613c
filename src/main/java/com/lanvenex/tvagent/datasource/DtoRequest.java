/*
 * Fetches a stored URL with the common parameters appended and turns the JSON body into a DTO of
 * the caller's class using Gson. A response succeeds only when the parsed object and its result
 * block both exist and result.ret is 0. In that case the raw text is kept on the DTO's jsonString
 * and the response is cached according to its headers. Every other outcome becomes a Volley
 * ParseError, and mReturnCode (plus mReturnMsg for server errors) records the cause.
 */
package com.lanvenex.tvagent.datasource;

import com.google.gson.JsonSyntaxException;
import com.tencent.qqlivetv.base.http.dto.BaseDTO;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.android.volley.ParseError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanvenex.tvagent.http.CommonRequest;
import com.lanvenex.tvagent.http.UrlHelper;

import java.io.UnsupportedEncodingException;

/**
 * http内容为dto类型
 */
public class DtoRequest<T extends BaseDTO> extends CommonRequest<T> {
    public String requestName;
    public Class<T> responseClass;
    public String url;

    /**
     * The url is the base address without common parameters; makeRequestUrl appends them each time
     * the URL is built, so the stored value is never modified.
     */
    public DtoRequest(String url, String requestName, Class<T> responseClass) {
        this.url = url;
        this.requestName = requestName;
        this.responseClass = responseClass;
    }

    @Override
    public String getRequstName() {
        return requestName;
    }

    @Override
    protected String makeRequestUrl() {
        String requestUrl = UrlHelper.addCommonParamsToUrl(url);
        Logger2.info("DTORequest", "makeRequestUrl url=" + requestUrl);
        return requestUrl;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // A missing response or body is rejected up front, so later code, including the
        // out-of-memory log, can read response.data.
        if (response == null || response.data == null) {
            VolleyLog.e("parseNetworkResponse response invalid, url=%s", getUrl());
            return Response.error(new ParseError(response));
        }

        try {
            String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T dto = JsonUtils.getGson().fromJson(responseString, responseClass);
            // Gson yields null for an empty body, and result is null when the JSON has no result
            // block; both cases fall to the "data error" branch without touching mReturnCode.
            if (dto != null && dto.result != null) {
                if (dto.result.ret == 0) {
                    dto.jsonString = responseString;
                    return Response.success(dto, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    // The server's own ret and msg are copied so callers can tell a business
                    // failure from a transport one; for example ret 1004 leaves mReturnCode at
                    // 1004 and the error message reads "result error".
                    mReturnCode = dto.result.ret;
                    mReturnMsg = dto.result.msg;
                    return Response.error(new ParseError(new Exception("result error")));
                }
            } else {
                return Response.error(new ParseError(new Exception("data error")));
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, url=%s", getUrl());
            // Encoding and malformed-JSON failures share code 65537, while the out-of-memory
            // branch below uses 65538.
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            VolleyLog.e(e, "parseNetworkResponse JSONException, url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("parseNetworkResponse OOM, data %d byte, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }
}
