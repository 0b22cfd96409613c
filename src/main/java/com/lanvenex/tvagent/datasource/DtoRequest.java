package com.lanvenex.tvagent.datasource;

import com.google.gson.JsonSyntaxException;
import com.tencent.qqlivetv.base.http.dto.BaseDTO;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.j;
import com.lanvenex.tencent.volley.l;
import com.lanvenex.tencent.volley.o;
import com.lanvenex.tencent.volley.toolbox.e;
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
    protected l<T> parseNetworkResponse(j response) {
        // A missing response or body is rejected up front, so later code, including the
        // out-of-memory log, can read response.b.
        if (response == null || response.b == null) {
            o.c("parseNetworkResponse response invalid, url=%s", getUrl());
            return l.a(new ParseError(response));
        }

        try {
            String responseString = new String(response.b, e.g(response.c));
            T dto = JsonUtils.getGson().fromJson(responseString, responseClass);
            // Gson yields null for empty input, and a body without result also lands here. Both
            // fail as data error without setting mReturnCode.
            if (dto != null && dto.result != null) {
                if (dto.result.ret == 0) {
                    // Only ret 0 succeeds; the raw response text is kept on the DTO.
                    dto.jsonString = responseString;
                    return l.c(dto, e.f(response));
                } else {
                    // The server's ret and msg are kept in the request's return fields.
                    mReturnCode = dto.result.ret;
                    mReturnMsg = dto.result.msg;
                    return l.a(new ParseError(new Exception("result error")));
                }
            } else {
                return l.a(new ParseError(new Exception("data error")));
            }
        } catch (UnsupportedEncodingException e) {
            o.d(e, "parseNetworkResponse UnsupportedEncodingException, url=%s", getUrl());
            // Encoding and JSON failures share one return code; out-of-memory uses another.
            mReturnCode = 65537;
            return l.a(new ParseError(e));
        } catch (JsonSyntaxException e) {
            o.d(e, "parseNetworkResponse JSONException, url=%s", getUrl());
            mReturnCode = 65537;
            return l.a(new ParseError(e));
        } catch (OutOfMemoryError e) {
            o.c("parseNetworkResponse OOM, data %d byte, url=%s", response.b.length, getUrl());
            mReturnCode = 65538;
            return l.a(new ParseError(e));
        }
    }
}
