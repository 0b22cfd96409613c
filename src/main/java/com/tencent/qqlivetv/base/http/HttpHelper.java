/*
 * Static entry points for network work. send hands a builder to the default agent. load passes a
 * BaseRequest to the global manager and forwards its outcome. The cookie helpers store and
 * assemble the Cookie value that BaseHttpRequest sends, and the value written by saveCookie is the
 * first part read back by getCookie.
 */
package com.tencent.qqlivetv.base.http;

import android.text.TextUtils;

import com.tencent.qqlive.core.BaseRequest;
import com.tencent.qqlive.core.RequestCallback;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.base.config.device.DeviceAvCapCookies;
import com.tencent.qqlivetv.base.config.device.ability.DeviceFunctionManager;
import com.tencent.qqlivetv.base.http.impl.DefaultHttpAgent;
import com.tencent.qqlivetv.base.http.impl.GlobalManagerProxy;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.GlobalStorage;

public class HttpHelper {

    private static final String KEY_COOKIE = "http_cookie";

    private static HttpRequester requester = new DefaultHttpAgent();

    public static <T> void send(HttpRequestBuilder<T> request, ResponseCallback<T> callback) {
        // When the requester is null nothing is sent and the callback is never invoked.
        if (requester != null) requester.send(request ,callback);
    }

    /**
     * Joins up to three parts with ';' in a fixed order: the stored cookie, the kt_from_apk_func
     * value, then the device capability cookie. Empty parts are skipped, so no stray separators
     * appear. For example, stored 'a=1', an empty second part and device cookie 'b=2' give
     * 'a=1;b=2'.
     */
    public static String getCookie() {
        try {
            StringBuilder sb = new StringBuilder();
            String cookie = GlobalStorage.getGlobalString(KEY_COOKIE ,"");
            if(!TextUtils.isEmpty(cookie)) {
                sb.append(cookie);
            }

            String apkfuncCookie = DeviceFunctionManager.getInstance().getStorage().getString("kt_from_apk_func", "");
            if (!TextUtils.isEmpty(apkfuncCookie)) {
                if(sb.length() > 0) {
                    sb.append(";");
                }

                sb.append(apkfuncCookie);
            }

            String deviceCookie = DeviceAvCapCookies.buildCookie();
            if (!TextUtils.isEmpty(deviceCookie)) {
                if(sb.length() > 0) {
                    sb.append(";");
                }

                sb.append(deviceCookie);
            }

            return sb.toString();
        } catch (ExceptionInInitializerError e) {
            KTLog.printStackTrace(e);
        }
        return "";
    }

    /**
     * Replaces the whole stored cookie, which getCookie puts first. Only the length of the value
     * is written to the log.
     */
    public static void saveCookie(String cookie) {
        KTLog.i("HttpHelper", "saveCookiesWithString length=" + (cookie == null ? 0 : cookie.length()));
        GlobalStorage.putGlobalString(KEY_COOKIE, cookie);
    }

    public static <T> void load(BaseRequest<T> htreq, final LoadCallback<T> callback) {
        // The callback may be null, and results are then dropped. fromCache is passed through
        // unchanged.
        GlobalManagerProxy.getManager().sendRequest(htreq, new RequestCallback<T>() {
            @Override
            public void onSuccess(T result, boolean fromCache) {
                if(callback != null) callback.onSuccess(result ,fromCache);
            }

            @Override
            public void onFailure(RespErrorData qqliveError) {
                if(callback != null) callback.onFailure(qqliveError);
            }

        });
    }

}
