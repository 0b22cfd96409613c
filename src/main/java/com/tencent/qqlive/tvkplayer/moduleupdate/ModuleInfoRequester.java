/*
 * Fetches update information for one module from a remote config service. requestModuleInfo
 * validates the name and version, builds the URL with ModuleInfoUrlBuilder and makes up to two
 * synchronous get calls through the processor from HttpProcessorHolder. It decodes the body as
 * UTF-8 JSON. Only a response whose code field is 0 is passed on, with its data string, to
 * ModuleUpdateUtil.parseModuleInfo; every other outcome returns null.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HttpProcessorHolder;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块新的信息请求器
 */
public class ModuleInfoRequester{

    private static final String TAG = "TVKPlayer[TVKModuleInfoRequestWuJi]";

    private Context context;

    /**
     * construct
     *
     * @param context Context
     */
    public ModuleInfoRequester(Context context) {
        this.context = context;
    }

    /**
     * True when either argument is null or empty.
     */
    private boolean isInvalidParam(String moduleName, String curModuleVer) {
        return TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(curModuleVer);
    }

    /**
     * 请求模块信息
     *
     * @param moduleName    moduleName
     * @param curModuleVer  curModuleVer
     * @return  TVKModuleInfo
     */
    public TVKModuleInfo requestModuleInfo(String moduleName, String curModuleVer) {
        if (isInvalidParam(moduleName, curModuleVer)) {
            TVKLogger.error(TAG, "getRemoteModuleInfo invalid param, moduleName:" + moduleName + ", moduleVersion:" + curModuleVer);
            return null;
        }

        //获取地址
        String url = new ModuleInfoUrlBuilder(context).buildRequestUrl(moduleName, curModuleVer);
        TVKLogger.info(TAG, "getRemoteModuleInfo requestUrl:" + url);
        // Null here means both attempts failed.
        ITVKHttpProcessor.HttpResponse response = fetchWithRetry(url);
        if (response == null) {
            TVKLogger.error(TAG, "getRemoteModuleInfo response == null, return null");
            return null;
        }

        // 解析返回
        try {
            // Decodes the raw body as UTF-8 whatever the response headers say.
            String data = new String(response.mData, Charset.forName("UTF-8"));
            JSONObject jsonResp = new JSONObject(data);
            // A missing or non-numeric code makes getInt throw JSONException, which is caught
            // below and gives null; any non-zero code also gives null.
            int wuJiRet = jsonResp.getInt("code");
            if (wuJiRet != 0) {
                TVKLogger.error(TAG, "getRemoteModuleInfo wuJiRet == " + wuJiRet + ", return null");
                return null;
            }
            // A missing data key likewise throws JSONException and ends in null.
            return ModuleUpdateUtil.parseModuleInfo(jsonResp.getString("data"), moduleName);
        } catch (JSONException e) {
            TVKLogger.printException(TAG, e);
        }
        return null;
    }

    /**
     * Tries the same URL at most twice with no pause, using the configured remote-config timeout.
     * Each exception is logged and treated as a failed attempt. The first non-null response is
     * returned, or null if both attempts fail.
     */
    private ITVKHttpProcessor.HttpResponse fetchWithRetry(String requestUrl) {
        ITVKHttpProcessor.HttpResponse response = null;

        for (int i = 0; i < 2; ++i) {
            try {
                response = HttpProcessorHolder.getProcessor().getSync(requestUrl, null, TVKMediaPlayerConfig.PlayerConfig.fetch_remote_config_timeout_ms);
            } catch (ITVKHttpProcessor.InvalidResponseCodeException e) {
                TVKLogger.printException(TAG, e);
            } catch (Exception e) {
                TVKLogger.printException(TAG, e);
            }

            if (response != null) {
                return response;
            }
        }
        return response;
    }
}
