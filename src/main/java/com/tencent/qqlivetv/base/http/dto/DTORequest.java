/*
 * Volley request that fetches a URL with the common parameters appended and turns the JSON body
 * into an instance of the given BaseDTO subclass. parseNetworkResponse decodes the bytes with the
 * charset taken from the headers and parses them with the shared Gson. It delivers the DTO, with
 * the raw JSON attached, only when the result block reports ret 0. Every other outcome becomes a
 * ParseError: server errors record ret and msg on the request, and decode failures record fixed
 * codes.
 */
package com.tencent.qqlivetv.base.http.dto;

import com.google.gson.JsonSyntaxException;
import com.android.volley.ParseError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qqlivetv.base.http.BaseHttpRequest;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.JsonUtils;

import java.io.UnsupportedEncodingException;

/**
 * DTO Request工具，将JSON解析为DTO(Data Transfer Object)
 */
public class DTORequest<T extends BaseDTO> extends BaseHttpRequest<T> {
    public Class<T> dtoClass;
    public String url;
    public String requestName;

    public DTORequest(String url, String requestName, Class<T> dtoClass) {
        this.url = url;
        this.requestName = requestName;
        this.dtoClass = dtoClass;
    }

    @Override
    protected String makeRequestUrl() {
        String url = HttpUrlHelper.withCommonParams(this.url);
        KTLog.i("DTORequest", "makeRequestUrl url=" + url);
        return url;
    }

    @Override
    public String getRequstName() {
        return requestName;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // A missing body can't be parsed, and the error still wraps the response, which may be
        // null.
        if (response == null || response.data == null) {
            VolleyLog.e("parseNetworkResponse response invalid, url=%s", getUrl());
            return Response.error(new ParseError(response));
        }

        try {
            String charset = HttpHeaderParser.parseCharset(response.headers);
            String json = new String(response.data, charset);
            T dto = JsonUtils.getGson().fromJson(json, dtoClass);
            // A body that parses but has no result block is a data error, and mReturnCode is not
            // touched.
            if (dto != null && dto.result != null) {
                // ret 0 is the only success value. The raw JSON is stored on the DTO before
                // delivery, and the response headers supply the cache entry.
                if (dto.result.ret == 0) {
                    dto.jsonString = json;
                    return Response.success(dto, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    // The server's ret and msg are kept on the request, because the rejected DTO
                    // is not delivered.
                    mReturnCode = dto.result.ret;
                    mReturnMsg = dto.result.msg;
                    return Response.error(new ParseError(new Exception("result error")));
                }
            } else {
                return Response.error(new ParseError(new Exception("data error")));
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, url=%s", getUrl());
            // Charset and JSON syntax failures share code 65537, while running out of memory on a
            // large body sets 65538.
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
