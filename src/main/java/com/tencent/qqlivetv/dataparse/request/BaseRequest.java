/*
 * Shared base for the app's TV network requests: it builds the cookie and auth headers, strips a
 * QZOutputJson= prefix from bodies, and offers subclasses preParseRsp to turn a nonzero ret or
 * code field into an error. It also reports per-request CGI quality through a static IReport sink,
 * which does nothing until setReport is called. The sink and the sampling rate are static, so
 * every request shares them; fully successful calls are reported only for a sampled share.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.RandomUtils;
import com.tencent.qqlivetv.dataparse.utils.RequestParamUtils;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.modules.ott.network.TVCommRequest;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVParseError;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.internal.api.ConfigApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest<T> extends TVCommRequest<T> {
    private static final String TAG = "BaseRequest";

    /**
     * Sentinel meaning the config has not been read yet; after the first isAllowCgiSampling call
     * the rate always lies within 0 to 100.
     */
    private static final int UN_INIT_SAMPLE_RATE = -1;
    private static final int DEFAULT_SAMPLING_PERCENT = 100;
    private static final String CGI_EVENT = "ott_car_cgi_quality";
    private static final String CHILDREN_MODE = "children";
    private static final String PARAM_I_CTIME = "iCTime";
    private static final String PARAM_I_TRANSPORT_TIME = "iTransportTime";
    private static final String PARAM_I_TOTAL_TIME = "iTotalTime";
    private static final String PARAM_S_HOST = "sHost";
    private static final String PARAM_S_SERVER_IP = "sServerIp";
    private static final String PARAM_S_FUNC = "sFunc";
    private static final String PARAM_I_RET_CODE = "iRetCode";
    private static final String PARAM_I_JCE_BODY_CODE = "iJceBodyCode";

    private static final String PARAM_I_PACKET_LEN = "iPacketLen";
    private static final String PARAM_I_RETRY = "iRetry";

    private static final String PARAM_SAMPLE_RATE = "fSampleRate";

    private static final String DOMAIN_PREFIX = "://";

    /**
     * 上报request模块
     */
    public interface IReport {
        void reportEvent(String eventId, Map<String, String> params);
    }

    private static int samplingRate = UN_INIT_SAMPLE_RATE;

    /**
     * Process-wide report sink; while it is null, reportCgiAccessQuality returns at once.
     */
    private static IReport report;

    /**
     * Reads cgi_sample_rate only on the first call and caches it; an empty value, a parse failure
     * (which leaves -1) or a value outside 0 to 100, such as 150, falls back to 100. With config
     * "30" the first call stores 30, and each later call goes straight to
     * RandomUtils.isWithinPercentage(30).
     */
    private static boolean isAllowCgiSampling() {
        if(samplingRate != UN_INIT_SAMPLE_RATE) {
            return RandomUtils.isWithinPercentage(samplingRate);
        }
        String configValue = ConfigApi.getConfig("cgi_sample_rate");
        if(!TextUtils.isEmpty(configValue)) {
            try {
                samplingRate = Integer.parseInt(configValue);
            } catch (Exception e) {
                TvLog.error(TAG, "parse sampling config error" + e);
            }
        }
        if(samplingRate < 0 || samplingRate > 100) {
            samplingRate = DEFAULT_SAMPLING_PERCENT;
        }
        return RandomUtils.isWithinPercentage(samplingRate);
    }

    /**
     * 设置上报
     */
    public static  void setReport(IReport report) {
        BaseRequest.report = report;
    }

    /**
     * 获取CGI名称实现
     */
    private static String getCgiNameImpl(int startIndex, String url) {
        String cgiName;
        // cgi名称后可能会带上一些参数
        int endIndex = url.indexOf("?", startIndex);
        if (endIndex == -1) { // 没有参数
            cgiName = url.substring(startIndex);
        } else {
            cgiName = url.substring(startIndex, endIndex);
        }
        // 如果没取到cgi name的处理
        if (TextUtils.isEmpty(cgiName)) {
            // Fallback: restarts just past "://", takes the first "/" after the host (or the host
            // start if there is none) and cuts at the "?" only if it lies beyond that point.
            startIndex = url.indexOf(DOMAIN_PREFIX);
            if (startIndex < 0) { // 出现异常

                return cgiName;
            }
            startIndex += DOMAIN_PREFIX.length();
            int tempIndex = url.indexOf("/", startIndex);
            int slashIndex = tempIndex >= 0 ? tempIndex : startIndex;
            if (endIndex > slashIndex) {
                cgiName = url.substring(slashIndex, endIndex);
            } else {
                cgiName = url.substring(slashIndex);
            }
        }
        return cgiName;
    }


    /**
     * 获取域名
     */
    private static String getValidDomain(String url) {
        int startIndex = url.indexOf(DOMAIN_PREFIX);
        if (startIndex == -1) { // 出现异常
            TvLog.error(TAG, "getValidDomain, domain \"" + DOMAIN_PREFIX
                    + "\" NOT found!");
            return "";
        }
        startIndex += DOMAIN_PREFIX.length();
        int endIndex = url.indexOf("/", startIndex);
        if (endIndex == -1) { // 出现异常
            TvLog.error(TAG, "getValidDomain, domain \"/\" NOT found!");
            return "";
        }
        String host = url.substring(startIndex, endIndex); // 取域名
        return host;
    }

    /**
     * 完整的cgi名称
     */
    private static String getWholeCgiName(String url) {
        int startIndex = url.indexOf(DOMAIN_PREFIX);
        if (startIndex == -1) { // 出现异常
            TvLog.error(TAG, "getWholeCgiName, domain \"" + DOMAIN_PREFIX
                    + "\" NOT found!");
            return "";
        }
        startIndex += DOMAIN_PREFIX.length();
        // 如果后面还有一个"/"
        int tempIndex = url.indexOf("/", startIndex);
        if (tempIndex == -1) { // 出现异常
            TvLog.error(TAG, "getWholeCgiName, domain \"/\" NOT found!");
            return "";
        }
        startIndex = tempIndex; // 过掉域名
        return getCgiNameImpl(startIndex, url);
    }

    /**
     * QZOutputJson=格式的返回，去掉该前缀
     */
    @Override
    public String escapeQZOutputJson(String response) {

        // Null or empty bodies become null; any other body only loses a leading "QZOutputJson=".
        if (!TextUtils.isEmpty(response)) {
            if (response.startsWith("QZOutputJson=")) {
                response = response
                        .substring("QZOutputJson=".length());
            }
        } else {
            response = null;
        }
        return response;
    }

    @Override
    public String getCommonCookie() {
        // When children mode is supported, appends show_mode, adding ";" only if the account
        // cookie is non-empty, and in children mode also show_mode_args; cookie "a=1" in children
        // mode becomes "a=1;show_mode=children;show_mode_args=" plus the mode args.
        String cookie = AccountManager.getInstance().buildCookie();
        if (RequestParamUtils.isSupportChildrenMode()) {
            StringBuilder cookieBuilder = new StringBuilder(cookie);
            if (!TextUtils.isEmpty(cookie)) {
                cookieBuilder.append(";");
            }
            cookieBuilder.append("show_mode=").append(RequestParamUtils.getShowMode());
            if (CHILDREN_MODE.equals(RequestParamUtils.getShowMode())) {
                cookieBuilder.append(";show_mode_args=").append(RequestParamUtils.getShowModeArgs());
            }
            cookie = cookieBuilder.toString();
        }
        return cookie;
    }

    @Override
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        // Every call builds a fresh map with the access token, OTT-Identity, Q-UA and Q-GUID
        // headers.
        Map<String, String> headers = new HashMap<String, String>();
        // token
        headers.put("AccessToken", VideoServiceLocator.getAuthService().getAccessToken());
        headers.put("OTT-Identity", getOTTIdentity());
        // q-ua
        headers.put("Q-UA", VideoServiceLocator.getConfigProvider().getQua());
        // q-guid
        headers.put("Q-GUID", VideoServiceLocator.getConfigProvider().getGuid());

        return headers;
    }

    public String getOTTIdentity() {
        // Joins a fixed code, a package name and the GUID with ";", giving
        // "1000001;com.tencent.qqlive.audiobox;" followed by the GUID.
        StringBuilder identity = new StringBuilder();
        identity.append("1000001");
        identity.append(";" + "com.tencent.qqlive.audiobox");
        identity.append(";" + VideoServiceLocator.getConfigProvider().getGuid());
        return identity.toString();
    }

    protected TVResponse<T> preParseRsp(TVNetworkResponse response) {
        try {
            // Decodes the body with the charset taken from the response headers before parsing it
            // as a JSON object.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(json);
            // If both ret and code are missing, retCode stays 0, which counts as success; ret wins
            // over code, and msg wins over message.
            int retCode = 0;
            String retMsg = null;
            if (jsonObject.has("ret")) {
                retCode = jsonObject.getInt("ret");
            } else if (jsonObject.has("code")) {
                retCode = jsonObject.getInt("code");
            }
            if (jsonObject.has("msg")) {
                retMsg = jsonObject.getString("msg");
            } else if (jsonObject.has("message")) {
                retMsg = jsonObject.getString("message");
            }
            // A nonzero code yields an error response whose network response carries that code as
            // its status, along with the original body and headers.
            if (retCode != 0) {
                TvLog.debug(TAG, "rsp err:" + retCode + ",msg:" + retMsg);
                return TVResponse.error(new TVParseError(new TVNetworkResponse(retCode, response.data,
                        response.headers, false)));
            }
        } catch (Exception e) {
            // Invalid JSON, a decoding failure or a non-integer ret or code ends up here and is
            // treated like success.
            TvLog.debug(TAG, "parseNetworkResponse error:" + e);
        }
        return null;
    }

    @Override
    public void reportCgiAccessQuality(String url, String host, int retCode, int bodyRetCode, int pktSize,
                                       int connectTime, int responseTime, int downloadSpeed, String unused1, int unUsed2, int retry, int unUsed3, int unUsed4) {
        if (report == null || TextUtils.isEmpty(url)) {
            return;
        }
        Context context = AppContext.getContext();
        NetworkManager netMgr = NetworkManager.getInstance(context);
        boolean isNetConnected = netMgr.isNetworkConnected();
        // While offline, calls whose HTTP status is not 200 are dropped; a 200 with a nonzero body
        // code is still reported.
        if (!isNetConnected && retCode != 200) {
            return;
        }
        // Only fully successful calls (HTTP 200 and body code 0) go through sampling, so failures
        // skip it, and fSampleRate can then still be -1.
        if(retCode == 200 && bodyRetCode == 0 && !isAllowCgiSampling()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_S_SERVER_IP, "" + host);
        params.put(PARAM_S_HOST, getValidDomain(url));
        params.put(PARAM_S_FUNC, getWholeCgiName(url));
        params.put(PARAM_I_RETRY, String.valueOf(retry));
        params.put(PARAM_I_PACKET_LEN, String.valueOf(pktSize));
        params.put(PARAM_I_JCE_BODY_CODE, String.valueOf(bodyRetCode));
        params.put(PARAM_I_RET_CODE, String.valueOf(retCode));
        params.put(PARAM_I_CTIME, String.valueOf(connectTime));
        params.put(PARAM_I_TRANSPORT_TIME, String.valueOf(responseTime));
        // Total time is connect time plus response time; 120 and 380 give 500.
        params.put(PARAM_I_TOTAL_TIME, String.valueOf(connectTime + responseTime));
        params.put(PARAM_SAMPLE_RATE, String.valueOf(samplingRate));
        report.reportEvent(CGI_EVENT, params);
    }
}
