/*
 * Requests named configuration entries from the get_cfg endpoint on the video domain and yields
 * the response's data object. The query fixes the protocol, format and version values, URL-encodes
 * an empty user_info object and the cfgNames value, and then appends the common parameters. A
 * result.ret other than 0 becomes an error that carries that ret in mReturnCode. Missing result,
 * ret or data keys throw JSONException and map to code 65537.
 */
package com.lanvenex.tvagent.http;

import com.lanvenex.aiagent.base.log.Logger2;
import com.android.volley.ParseError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanvenex.tvagent.config.ServerEnvConfig;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置文件
 */
public class ConfigRequest extends CommonRequest<JSONObject> {

    private String cfgNames;

    /**
     * The no-argument base constructor supplies GET, no caching and the 8000 ms, two-retry policy.
     */
    public ConfigRequest(String cfgNames) {
        super();

        this.cfgNames = cfgNames;
    }

    @Override
    protected String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        // need_client_ip is sent with an empty value while need_server_time is set to 1.
        builder.append(UrlHelper.buildBaseUrl(ServerEnvConfig.getVideoDomain()))
                .append("/i-tvbin/cfg/get_cfg?")
                .append("protocol_version=1")
                .append("&user_info=").append(UrlHelper.urlEncode("{}"))
                .append("&format=json")
                .append("&version=0")
                .append("&need_client_ip=")
                .append("&need_server_time=1")
                .append("&cfg_names=").append(UrlHelper.urlEncode(cfgNames));
        String url = UrlHelper.addCommonParamsToUrl(builder.toString());
        Logger2.info("ConfigRequest", "makeRequestUrl url=" + url);
        return url;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response == null || response.data == null) {
            VolleyLog.e("parseNetworkResponse response invalid, url=%s", getUrl());
            return Response.error(new ParseError(response));
        }

        try {
            String response_string = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject responseJson = new JSONObject(response_string);
            // 判断请求结果
            JSONObject resultJson = responseJson.getJSONObject("result");
            int ret = resultJson.getInt("ret");
            if (ret != 0) {
                // For example, ret -3 sets mReturnCode to -3 and fails with the message "ret is
                // not 0".
                mReturnCode = ret;
                return Response.error(new ParseError(new Exception("ret is not 0")));
            }

            // 解析data
            JSONObject data = responseJson.getJSONObject("data");
            if (data == null) {
                return Response.error(new ParseError(new Exception("data is null")));
            }

            // Only the data object is delivered; the result block is discarded once ret has been
            // checked.
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            VolleyLog.e(e, "parseNetworkResponse JSONException, url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            // response.data cannot be null here, because the guard at the top returns before the
            // try block.
            VolleyLog.e("parseNetworkResponse OOM, data %d byte, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "get_cfg";
    }
}
