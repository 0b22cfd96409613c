package com.tencent.qqlivetv.base.http.dto;

import com.google.gson.JsonSyntaxException;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.j;
import com.lanvenex.tencent.volley.l;
import com.lanvenex.tencent.volley.o;
import com.lanvenex.tencent.volley.toolbox.e;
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
    protected l<T> parseNetworkResponse(j response) {
        if (response == null || response.b == null) {
            o.c("parseNetworkResponse response invalid, url=%s", getUrl());
            return l.a(new ParseError(response));
        }

        try {
            String charset = e.g(response.c);
            String json = new String(response.b, charset);
            T dto = JsonUtils.getGson().fromJson(json, dtoClass);
            if (dto != null && dto.result != null) {
                if (dto.result.ret == 0) {
                    dto.jsonString = json;
                    return l.c(dto, e.f(response));
                } else {
                    mReturnCode = dto.result.ret;
                    mReturnMsg = dto.result.msg;
                    return l.a(new ParseError(new Exception("result error")));
                }
            } else {
                return l.a(new ParseError(new Exception("data error")));
            }
        } catch (UnsupportedEncodingException e) {
            o.d(e, "parseNetworkResponse UnsupportedEncodingException, url=%s", getUrl());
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
