/*
 * Starts the HttpDNS library once per process, provided a context is given and the config switch
 * allows it. It passes the library a new HttpDnsConfig snapshot and routes the library's logs into
 * KTLog. initHttpDNS is synchronized and checks the flag first, so repeated or concurrent calls do
 * nothing after the first success. A separate check reports whether WebView should use HttpDNS.
 */
package com.tencent.qqlivetv.base.http.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpdns.HttpDNSService;
import com.tencent.qqlivetv.base.config.ConfigDataSource;
import com.tencent.qqlivetv.base.config.item.HttpDnsSupportConfig;
import com.tencent.qqlivetv.base.log.KTLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class HttpDnsInitializer {
    /**
     * Set only after the library is started and the logger installed. A refused start leaves it
     * false, so a later call can try again.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    private static boolean canInitHttpDns(Context context) {
        if (context == null) {
            KTLog.e("HttpDNSInitTools", "canInitHttpDns return false, context=null");
            return false;
        }
        if (!HttpDnsConfigUtils.isHttpDnsEnabled()) {
            KTLog.e("HttpDNSInitTools", "canInitHttpDns return false, getCfgUseHttpdns=false");
            return false;
        }
        return true;
    }

    public static synchronized void initHttpDNS(Context context, boolean isMainProcess, String dbSuffix) {
        if (initialized.get()) {
            return;
        }
        if (!canInitHttpDns(context)) {
            return;
        }
        // Non-main processes are expected to pass a suffix. Without one this only logs, and
        // initialization still goes on.
        if (!isMainProcess && TextUtils.isEmpty(dbSuffix)) {
            KTLog.e("HttpDNSInitTools", "other process must set dbSuffix!!");
        }
        KTLog.i("HttpDNSInitTools", "initHttpDNS started, isMainProcess=" + isMainProcess + ", dbSuffix=" + dbSuffix);
        // The main process always uses an empty suffix, whatever was passed in.
        HttpDNSService.initHttpDNS(context, isMainProcess ? "" : dbSuffix, new HttpDnsConfig());
        setHttpDnsLogger();
        initialized.set(true);
    }

    public static void setHttpDnsLogger() {
        // Maps the Android log levels onto KTLog and drops any other level, such as ASSERT.
        HttpDNSService.setLogger((level, tag, msg) -> {
            switch (level) {
                case android.util.Log.ERROR:
                    KTLog.e(tag, msg);
                    break;
                case android.util.Log.WARN:
                    KTLog.w(tag, msg);
                    break;
                case android.util.Log.INFO:
                    KTLog.i(tag, msg);
                    break;
                case android.util.Log.DEBUG:
                    KTLog.d(tag, msg);
                    break;
                case android.util.Log.VERBOSE:
                    KTLog.v(tag, msg);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 判断WebView中是否启用HttpDns功能
     * <p>
     * 通过配置控制，默认启用
     */
    public static boolean isWebViewHttpDnsEnabled() {
        // Loads through ConfigDataSource rather than getData(). With no config, WebView use is on.
        HttpDnsSupportConfig data = ConfigDataSource.loadConfigDefault(HttpDnsSupportConfig.class);
        if (data != null) {
            return data.useWebViewHttpDns;
        }
        return true;
    }
}
