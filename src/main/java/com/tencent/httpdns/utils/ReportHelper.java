/*
 * Builds and sends error reports. Each helper fills a Properties map under the key constants,
 * takes an event name (mostly from HttpDnsEvent) and an error code equal to one of the ERRORCODE
 * constants, and calls report. report hands everything to the reporter passed to setReporter; if
 * none was set, it installs DEFAULT_REPORTER, which only writes the code, message and properties
 * to the default logger. Null strings are replaced with "" before being stored because Properties,
 * being a Hashtable, rejects null values.
 */
package com.tencent.httpdns.utils;

import android.util.Log;

import com.tencent.httpdns.HttpDNS;

import java.util.Properties;

public class ReportHelper {
    /**
     * Each helper below passes the matching literal, e.g. 9 for ERRORCODE_RESOLVEHTTPDNSNOIP and
     * 11 for ERRORCODE_RESOLVEHTTPDNSEXCEPTION.
     */
    public static final int ERRORCODE_HOSTNULL = 3;
    public static final int ERRORCODE_IMPLEXCEPTION = 12;
    public static final int ERRORCODE_NOTINIT = 2;
    public static final int ERRORCODE_REPORTGAIEXCEPTIONNOTFOUND = 15;
    public static final int ERRORCODE_REPORTGETCFG = 19;
    public static final int ERRORCODE_REPORTHOOKFAIL = 16;
    public static final int ERRORCODE_REPORTHOOKFAILREALLY = 18;
    public static final int ERRORCODE_REPORTHTTPDNS3_HOOK_FAIL = 22;
    public static final int ERRORCODE_REPORTIPFILTER = 20;
    public static final int ERRORCODE_REPORTUSELOCALIPSUCC = 21;
    public static final int ERRORCODE_REPORTWEBVIEWHOOKFAIL = 17;
    public static final int ERRORCODE_RESOLVEHTTPDNSEXCEPTION = 11;
    public static final int ERRORCODE_RESOLVEHTTPDNSNOIP = 9;
    public static final int ERRORCODE_RESOLVEHTTPDNSNOTSUPPORT = 7;
    public static final int ERRORCODE_UPDATEBGPIPNULL = 5;
    /**
     * The helpers also use "host", "url", "delegate" and "throwable" as plain literals, with the
     * same text as these keys.
     */
    public static final String KEY_BGPIP_ITEM = "bgpipItem";
    public static final String KEY_DELEGATE = "delegate";
    public static final String KEY_ELAPSE = "elapse";
    public static final String KEY_EVENT = "event";
    public static final String KEY_HOOKFAIL_CODE = "hookfailcode";
    public static final String KEY_HOOKFAIL_REASON = "hookfailreason";
    public static final String KEY_HOOKFAIL_WEBVIEW_CODE = "hookfailwebviewcode";
    public static final String KEY_HOST = "host";
    public static final String KEY_INTERVAL = "interval";
    public static final String KEY_IP = "ip";
    public static final String KEY_LIBC_PATH = "libcpath";
    public static final String KEY_LIBEXTERNAL_PATH = "libexternalpath";
    public static final String KEY_LIBJAVACORE_PATH = "libjavacorepath";
    /**
     * Private, and used only by reportHookFailReally.
     */
    private static final String KEY_LIBRUNTIME_PATH = "libandroidruntimepath";
    public static final String KEY_LIBWEBVIEW_PATH = "libwebviewpath";
    public static final String KEY_LOCAL_CODE = "code";
    public static final String KEY_REQUEST_URL = "url";
    public static final String KEY_RESPONSE_CODE = "responseCode";
    public static final String KEY_RESULT = "result";
    public static final String KEY_SUPPORT_DOMAIN = "supportDomain";
    public static final String KEY_THROWABLE = "throwable";
    private static final String TAG = "HttpDNS";
    /**
     * Null until setReporter is called; report then replaces null with DEFAULT_REPORTER.
     */
    private static HttpDNS.Reporter sReporter;

    private static final HttpDNS.Reporter DEFAULT_REPORTER = new HttpDNS.Reporter() {
        @Override
        public void report(int level, String moduleTag, int errCode, String errMsg, String actionTag, Properties properties) {
            // The event name is left out of the logged text, and the properties print through
            // Properties.toString as a {key=value} list.
            LoggerAdapter.sDefaultLogger.log(level, moduleTag, "errcode:" + errCode + "\n" + errMsg + "\nproperties: " + properties);
        }
    };

    public static void setReporter(HttpDNS.Reporter reporter) {
        // Passing null makes the next report fall back to DEFAULT_REPORTER.
        sReporter = reporter;
    }

    public static void report(int level, String moduleTag, int errCode, String errMsg, String actionTag, Properties properties) {
        // The default is installed on first use, and a later setReporter still replaces it.
        if (sReporter == null) {
            sReporter = DEFAULT_REPORTER;
        }
        sReporter.report(level, moduleTag, errCode, errMsg, actionTag, properties);
    }

    public static void reportResolveHttpDnsNoIp(long elapse, String host, String url, String resolveResult) {
        String action = HttpDnsEvent.HttpDNS_RESOLVE_NO_IP.toString();
        Properties properties = new Properties();
        properties.put(KEY_ELAPSE, String.valueOf(elapse));
        // str is "" while standing in for a null host or url, and is reassigned to resolveResult
        // only after those two are stored; e.g. host null, url "u", result "r" gives host "", url
        // "u", result "r".
        String str = "";
        properties.put("host", host != null ? host : str);
        properties.put("url", url == null ? str : url);
        if (resolveResult != null) {
            str = resolveResult;
        }
        properties.put(KEY_RESULT, str);
        // The message uses the raw values, so a null host prints as "null" there while its
        // property holds "".
        report(4, TAG, 9, "resolveDns no ip list with httpdns, elapse: " + elapse + ", host: " + host + ", result: " + resolveResult, action, properties);
    }

    public static void reportResolveHttpDnsException(String host, Throwable throwable) {
        String action = HttpDnsEvent.HttpDNS_RESOLVE_EXCEPTION.toString();
        Properties properties = new Properties();
        properties.put("host", host != null ? host : "");
        // The Throwable object itself is the stored value, not its text.
        properties.put("throwable", throwable != null ? throwable : "");
        // The full stack trace is appended to the message through Log.getStackTraceString.
        report(5, TAG, 11, "resolveDns exception with httpdns, host: " + host + "\n" + Log.getStackTraceString(throwable), action, properties);
    }

    public static void reportUpdateBGPIPNULL(long elapse, String result, String url) {
        String action = HttpDnsEvent.HttpDNS_UPDATE_BGPIP_NULL.toString();
        Properties properties = new Properties();
        // elapse is stored as its decimal string, e.g. 120 becomes "120".
        properties.put(KEY_ELAPSE, String.valueOf(elapse));
        properties.put(KEY_RESULT, result != null ? result : "");
        properties.put("url", url != null ? url : "");
        report(3, TAG, 5, "updateBGPIP NULL, elapse: " + elapse + ", result: " + result + ", url: " + url, action, properties);
    }

    public static void reportHostNull(String delegate) {
        String action = HttpDnsEvent.HttpDNS_HOST_NULL.toString();
        Properties properties = new Properties();
        properties.put("delegate", delegate != null ? delegate : "");
        // Error code 3 is ERRORCODE_HOSTNULL; the delegate appears both in the message and as a
        // property.
        report(5, TAG, 3, "hostname is null!! Delegate: " + delegate, action, properties);
    }

    public static void reportNotInit(String host) {
        String action = HttpDnsEvent.HttpDNS_NOT_INIT.toString();
        Properties properties = new Properties();
        properties.put("host", host != null ? host : "");
        report(5, TAG, 2, "HttpDns not init, service is null!! host: " + host, action, properties);
    }

    public static void reportImplException(String delegate, String host, Throwable throwable) {
        String action = HttpDnsEvent.HttpDNS_IMPL_EXCEPTION.toString();
        Properties properties = new Properties();
        properties.put("delegate", delegate != null ? delegate : "");
        properties.put("host", host != null ? host : "");
        properties.put("throwable", throwable != null ? throwable : "");
        // Like reportResolveHttpDnsException, but with the delegate added and error code 12.
        report(5, TAG, 12, "impl exception, host: " + host + ", delegate: " + delegate + "\n" + Log.getStackTraceString(throwable), action, properties);
    }

    public static void reportHookFail(String libcPath, String libJavaCorePath, String libExternalPath, String hookfailreason, int hookfailcode) {
        String action = HttpDnsEvent.HttpDNS_HOOK_FAIL.toString();
        Properties properties = new Properties();
        properties.put(KEY_LIBC_PATH, libcPath == null ? "" : libcPath);
        // Reassigning the parameter has the same effect as the inline null checks used for the
        // other keys.
        if (libJavaCorePath == null) {
            libJavaCorePath = "";
        }
        properties.put(KEY_LIBJAVACORE_PATH, libJavaCorePath);
        properties.put(KEY_LIBEXTERNAL_PATH, libExternalPath == null ? "" : libExternalPath);
        properties.put(KEY_HOOKFAIL_REASON, hookfailreason == null ? "" : hookfailreason);
        // The int code is autoboxed to an Integer, which Properties.put accepts as an Object
        // value.
        properties.put(KEY_HOOKFAIL_CODE, hookfailcode);
        report(5, TAG, 16, "Hook fail!!", action, properties);
    }

    /**
     * The same report as reportHookFail plus the runtime and webview paths, with the webview code
     * instead of the hook code and error code 18.
     */
    public static void reportHookFailReally(String hookfailreason, int hookfailwebviewcode, String libcPath, String libJavaCorePath, String libRuntimePath, String libExternalPath, String libWebviewPath) {
        String action = HttpDnsEvent.HttpDNS_HOOKFAILREALLY.toString();
        Properties properties = new Properties();
        properties.put(KEY_LIBC_PATH, libcPath == null ? "" : libcPath);
        properties.put(KEY_LIBJAVACORE_PATH, libJavaCorePath == null ? "" : libJavaCorePath);
        properties.put(KEY_LIBRUNTIME_PATH, libRuntimePath == null ? "" : libRuntimePath);
        properties.put(KEY_LIBEXTERNAL_PATH, libExternalPath == null ? "" : libExternalPath);
        properties.put(KEY_LIBWEBVIEW_PATH, libWebviewPath == null ? "" : libWebviewPath);
        properties.put(KEY_HOOKFAIL_REASON, hookfailreason == null ? "" : hookfailreason);
        properties.put(KEY_HOOKFAIL_WEBVIEW_CODE, hookfailwebviewcode);
        report(5, TAG, 18, "Hook fail really!!", action, properties);
    }

    public static void reportWebviewHookFail(String libWebviewPath, String hookfailreason, int hookfailwebviewcode) {
        String action = HttpDnsEvent.HttpDNS_WEBVIEWHOOK_FAIL.toString();
        Properties properties = new Properties();
        properties.put(KEY_LIBWEBVIEW_PATH, libWebviewPath == null ? "" : libWebviewPath);
        properties.put(KEY_HOOKFAIL_REASON, hookfailreason == null ? "" : hookfailreason);
        properties.put(KEY_HOOKFAIL_WEBVIEW_CODE, hookfailwebviewcode);
        report(5, TAG, 17, "webview Hook fail!!", action, properties);
    }

    public static void reportIPFilter(String host) {
        // The event name carries the host, e.g. "host=a" for host "a", or "host=null" for null via
        // string concatenation; the message and properties are empty.
        String actionTag = "host=" + host;
        report(5, TAG, 20, "", actionTag, new Properties());
    }

    public static void reportGetConfig(String actionTag) {
        Properties properties = new Properties();
        String msg = "";
        // The event name becomes "req=httpdns&time=" followed by the given tag, with error code 19
        // and no properties.
        report(5, TAG, 19, msg, "req=httpdns&time=" + actionTag, properties);
    }

    public static void reportHttpdns3HookFail() {
        String msg = "";
        // Fixed event name, empty message and no properties, with error code 22.
        report(5, TAG, 22, msg, "HTTPDNS3_HOOKFAIL", new Properties());
    }

    public static void reportUseLocalipSucc(String host, String ip) {
        String actionTag = "host=" + host;
        Properties properties = new Properties();
        properties.put("host", host);
        properties.put(KEY_IP, ip);
        report(5, TAG, 21, "", actionTag, properties);
    }

    public static void reportGaiExceptionNotFound() {
        // Error code 15, with no properties.
        String actionTag = HttpDnsEvent.HttpDNS_GAIEXCEPTION_NOT_FOUND.toString();
        String msg = "GaiException not found!! ";
        report(5, TAG, 15, msg, actionTag, new Properties());
    }
}
