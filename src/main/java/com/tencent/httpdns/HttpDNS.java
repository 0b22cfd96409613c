/*
 * Routes the app's hostname lookups, intercepted in native code, through HttpDNS. After init has
 * loaded the native library, the enable*Hook methods install hooks whose entry points funnel into
 * impl. impl asks HttpDnsHelper for an IP and hands it to the original native resolver with
 * replaceHost set, or falls back to the system resolver for the real hostname. The static flags
 * sInit and sHooked gate every native call and must be set by init first. Public setters forward
 * configuration, black and white lists, and HTTP result feedback to the manager and policy
 * classes.
 */
package com.tencent.httpdns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.httpdns3.HttpDnsImpl3;
import com.tencent.httpdns.logic.HttpDnsManager;
import com.tencent.httpdns.logic.bgpservice.service1.BgpIpManager;
import com.tencent.httpdns.policy.DefaultIpPolicy;
import com.tencent.httpdns.logic.ipstack.IPStackConfigItem;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.utils.HttpDnsUtil;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.httpdns.utils.ReportHelper;

import d.b.c.a.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * HttpDNS facade.
 */
@SuppressWarnings({"JniMissingFunction"})
public class HttpDNS {
    public static final String TAG = "HttpDNS";

    // Wraps one native resolver variant so impl can run the same HttpDNS-then-system logic for all
    // of them; replaceHost true means node already holds the IP to resolve instead of the
    // hostname.
    interface Delegate {
        int nativeCall(boolean replaceHost, String node, String service, int hints, int netid, int connectid, int res);
    }

    static class NonBlockingConnection {
        int fd;
        String ip;
        int port;
        long start;

        static NonBlockingConnection acquire(int fd, String ip, int port) {
            return null;
        }

        static void release(NonBlockingConnection nbc) {
        }
    }

    private static final String KEY_CACHEIPLIST = "cache_iplist";
    static final Map<Integer,NonBlockingConnection> nonBlockingConnections = new ConcurrentHashMap<Integer,NonBlockingConnection>();
    private static final Object INIT_LOCK = new Object();
    // Its toString result is logged by impl and passed as the call type to
    // ReportHelper.reportImplException, so each delegate names the native function it wraps.
    private static final Delegate getaddrinfofornetDelegate = new Delegate() {
        @Override
        public int nativeCall(boolean replaceHost, String node, String service, int hints, int netid, int connectid, int res) {
            return native_android_getaddrinfofornet(replaceHost, node, service, hints, netid, connectid, res);
        }

        @Override
        public String toString() {
            return "android_getaddrinfofornet@" + this.hashCode();
        }
    };
    // Plain getaddrinfo has no network or connect ids, so netid and connectid are dropped here and
    // getaddrinfo passes 0 for both.
    private static final Delegate getaddrinfoDelegate = new Delegate() {
        @Override
        public int nativeCall(boolean replaceHost, String node, String service, int hints, int netid, int connectid, int res) {
            return native_getaddrinfo(replaceHost, node, service, hints, res);
        }

        @Override
        public String toString() {
            return "getaddrinfo@" + this.hashCode();
        }
    };
    private static final Delegate getaddrinfofornetcontextDelegate = new Delegate() {
        @Override
        public int nativeCall(boolean replaceHost, String node, String service, int hints, int netid, int connectid, int res) {
            return native_android_getaddrinfofornetcontext(replaceHost, node, service, hints, netid, connectid, res);
        }

        @Override
        public String toString() {
            return "android_getaddrinfofornetcontext@" + this.hashCode();
        }
    };

    // Both flags are volatile so the unsynchronized checks in init and the enable methods see
    // writes made under INIT_LOCK; sHooked is true only when the native library was loaded.
    private static volatile boolean sInit = false;
    private static volatile boolean sHooked = false;

    // Starts true and is set by checkGaiException during init; when false, impl retries failed
    // system lookups as described there.
    private static boolean sGaiExceptionExist = true;
    // These paths are only sent to native code by initHookCommSoPaths and initHookWebviewSoPath;
    // reportHookOnce also includes them in its failure report.
    private static String sLibcPath = "";
    private static String sLibjavacorePath = "";
    private static String sLibrumtimePath = "";
    private static String sLibExternalPath = "";
    private static String sLibwebviewPath = "";

    // Set by impl on the first intercepted lookup; reportHookOnce reads it to decide whether the
    // hooks never fired.
    private static boolean sIsHookSuccessReally = false;
    private static boolean sIsReportedHook = false;

    private static String mIpListContent = "";
    private static boolean mSaveIPList = false;

    private static ConcurrentLinkedQueue<NonBlockingConnection> pool = new ConcurrentLinkedQueue<NonBlockingConnection>();

    /**
     * Reporter for HttpDNS impl.
     *
     */
    public interface Reporter {
        void report(int callType, String logType, int delayMs, String ip, String hostname, Properties extras);
    }

    /**
     * Least log callback interface
     *
     */
    public interface Logger extends LoggerAdapter.Logger {
        /**
         * @see android.util.Log#d(String, String)
         */
        void log(int level, String tag, String message);
    }

    /**
     * Entry point of the hooked android_getaddrinfofornet, invoked from native code.
     */
    private static int android_getaddrinfofornet(String hostname, int aiFlags, String servname, int hintsPtr, int netFd, int connectId, int resPtr) {
        // Called by native code with raw pointers passed as ints; the three entry points differ
        // only in the delegate that impl later calls back into.
        return impl(getaddrinfofornetDelegate, hostname, aiFlags, servname, hintsPtr, netFd, connectId, resPtr);
    }

    private static int android_getaddrinfofornetcontext(String hostname, int aiFlags, String servname, int hintsPtr, int netFd, int connectId, int resPtr) {
        return impl(getaddrinfofornetcontextDelegate, hostname, aiFlags, servname, hintsPtr, netFd, connectId, resPtr);
    }

    // Passes 0 for netFd and connectId because getaddrinfo takes neither.
    private static int getaddrinfo(String hostname, int aiFlags, String servname, int hintsPtr, int resPtr) {
        return impl(getaddrinfoDelegate, hostname, aiFlags, servname, hintsPtr, 0, 0, resPtr);
    }

    // Returns the native resolver's status code, where 0 means success. Host literals,
    // numeric-host requests, a system proxy or a failed or non-IP HttpDNS answer all lead to the
    // system resolver being called with the original hostname.
    private static int impl(Delegate delegate, String hostname, int aiFlags, String servname, int hintsPtr, int netFd, int connectId, int resPtr) {
        // Marks that a hook really delivered a call, so reportHookOnce skips the failure report.
        sIsHookSuccessReally = true;
        LoggerAdapter.sDefaultLogger.log(Log.DEBUG, TAG, "impl, hostname: " + hostname + ", aiFlags: " + aiFlags
                + ", servname: " + servname + ", hintsPtr: " + hintsPtr + ", netid: " + netFd + ", resPtr: " + resPtr + ", " + delegate);
        long resolveStart = System.nanoTime();
        boolean hasProxy = false;
        // A non-empty proxy host in either JVM property makes the proxy do its own resolution, so
        // HttpDNS is skipped.
        String httpProxyHost = System.getProperty("http.proxyHost");
        String httpsProxyHost = System.getProperty("https.proxyHost");
        if (!TextUtils.isEmpty(httpProxyHost) || !TextUtils.isEmpty(httpsProxyHost)) {
            hasProxy = true;
            // with a system proxy the system resolver is used
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "has system proxy, http: " + httpProxyHost + ", https: " + httpsProxyHost + ", fallback to system dns");
        }
        boolean retainDns = false;
        try {
            if (!hasProxy) {
                // A hostname that is already an IP literal keeps system resolution and also skips
                // the local DNS timing log below.
                retainDns = HttpDnsUtil.isIpPatternsMatches(hostname);
                String lookupHost = null;
                // aiFlags 4 is AI_NUMERICHOST, left to the system resolver
                if (!retainDns && aiFlags != 4) {
                    // Passing true lets cached and client-local results be returned; the helper
                    // returns null whenever it wants the system resolver to handle the host.
                    lookupHost = HttpDnsHelper.resolveHost(hostname, true);
                }
                if (HttpDNS.isValidIp(lookupHost)) {
                    // replaceHost true tells native code to resolve lookupHost, the IP, in place
                    // of the hostname, so the caller's result buffer at resPtr receives the
                    // HttpDNS address.
                    int ret = delegate.nativeCall(true, lookupHost, servname, hintsPtr, netFd, connectId, resPtr);

                    long cost = System.nanoTime() - resolveStart;
                    LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG,
                            "resolve: " + hostname + "=>" + lookupHost + ", cost=" + cost);
                    return ret;
                }

                // Restarts the timer so the local DNS log below measures only the system lookup,
                // not the failed HttpDNS attempt.
                resolveStart = System.nanoTime();
            }
        } catch (Exception e) {
            // A failure in the HttpDNS path is reported and then handled by the system resolver
            // call below rather than being thrown back into native code.
            ReportHelper.reportImplException(delegate.toString(), hostname, e);
        }

        // Falls back to the system resolver with the original hostname.
        int ret = delegate.nativeCall(false, hostname, servname, hintsPtr, netFd, connectId, resPtr);

        if (!sGaiExceptionExist && aiFlags != 4 && ret != 0) {
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG,
                    "gaiException not found." + "ret="+ret + ",flag="+aiFlags);
            ret = delegate.nativeCall(true,
                    "0.0.0.0", servname, hintsPtr, netFd, connectId, resPtr);
        }

        // Reads the address native code wrote into the result at resPtr, used only in the log
        // line.
        String ip = getIpStr(resPtr);
        if (!retainDns && aiFlags != 4) {
            try {
                // resolveStart is reused to hold the elapsed nanoseconds for the local DNS lookup.
                resolveStart = System.nanoTime() - resolveStart;
                LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "[localdns] resolve: " + hostname + "=>" + ip + ", " + convertNanos(resolveStart) + "ms");
            } catch (Exception e) {
                LoggerAdapter.sDefaultLogger.log(Log.WARN, TAG, "impl exception with localdns!!\n" + Log.getStackTraceString(e));
            }
        }

        return ret;
    }

    // Converts nanoseconds to milliseconds rounded to two decimals: 12,345,678 ns gives 12.345678
    // ms, times 100 rounds to 1235, divided by 100 gives 12.35.
    private static float convertNanos(long nanos) {
        return Math.round(((float) nanos) / 1000 / 1000 * 100) / 100f;
    }

    private static native int native_android_getaddrinfofornet(boolean replaceHost, String node, String service, int hints, int netid, int connectid, int res);

    private static native int native_android_getaddrinfofornetcontext(boolean replaceHost, String node, String service, int hints, int netid, int connectid, int res);

    private static native int native_getaddrinfo(boolean replaceHost, String node, String service, int hints, int res);

    private static native void native_hook_connect();

    private static native int native_hook_dns();

    private static native void native_hook_strcmp();

    private static native int native_hook_webview();

    private static native void native_init_hookcomm_sopath(String libcPath, String libjavacorePath, String librumtimePath, String libExternalPath);

    private static native void native_init_hookwebview_sopath(String libwebviewPath);

    private static native boolean native_is_connected(int fd);

    // Reads the resolved address string out of the native result pointer that impl passes through.
    private static native String getIpStr(int resPtr);

    private static native void setIpStr(int resPtr, String ip);

    private static void onConnect(String ip, int port, int connect_ret, long start) {

    }

    private static void onNonBlockingConnectBegin(int fd, String ip, int port) {

    }

    private static void onNonBlockingConnectEnd(int fd) {

    }

    private static void onNonBlockingConnectError(int fd) {

    }

    /**
     * HttpDNS, setup SDK.
     *
     * @param hookEnabled Hook system lookupHost
     */
    public static void init(Context context, String appKey, boolean hookEnabled, IPStackConfigItem config) {
        init(context, LoggerAdapter.sDefaultLogger, appKey, hookEnabled, config);
    }

    // Paths are always stored, but are sent to native code only once init has run and hooked; init
    // itself does not forward stored paths, so call this after init.
    public static void initHookCommSoPaths(String libcPath, String libjavacorePath, String librumtimePath,String libExternalPath) {
        sLibcPath = libcPath;
        sLibjavacorePath = libjavacorePath;
        sLibrumtimePath = librumtimePath;
        sLibExternalPath = libExternalPath;
        if (sInit && sHooked)
            HttpDNS.native_init_hookcomm_sopath(sLibcPath, sLibjavacorePath, sLibrumtimePath, sLibExternalPath);
    }

    public static void initHookWebviewSoPath(String libwebviewPath) {
        sLibwebviewPath = libwebviewPath;
        if (sInit && sHooked)
            HttpDNS.native_init_hookwebview_sopath(sLibwebviewPath);
    }

    public static void initIPList(){
        setSaveFlag(true);
    }

    // Like the other enable methods this is a silent no-op unless init ran and loaded the native
    // library.
    public static void enableConnectHook(){
        if (sInit && sHooked)
            HttpDNS.native_hook_connect();
    }

    public static void enableStrcmpHook(){
        if (sInit && sHooked)
            HttpDNS.native_hook_strcmp();
    }

    public static void enableWebviewHook(){
        if (sInit && sHooked) {
            int ret = HttpDNS.native_hook_webview();
            if(ret < 1) {
                LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "enableWebviewHook,failed.");
            } else {
                LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "enableWebviewHook,success.");
            }
        }
    }

    public static void enableDnsHook(){
        if (sInit && sHooked) {
            // A native return value below 1 counts as failure; the outcome is only logged, and
            // reportHookOnce later reports if no lookup ever arrives.
            int ret = HttpDNS.native_hook_dns();
            if(ret < 1) {
                LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "enableDnsHook,failed.");
            } else {
                LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "enableDnsHook,success.");
            }

        }
    }

    private static native int getHookFailCode();

    private static native String getHookFailMsg();

    /**
     * Whether inited
     */
    public static boolean isInit() {
        return sInit;
    }

    /**
     * test if the string is a valid IP address
     */
    public static boolean isValidIp(String ip) {
        // Null and empty strings are rejected before the pattern check, so impl treats a missing
        // HttpDNS answer the same as a non-IP one.
        if (TextUtils.isEmpty(ip))
            return false;
        return HttpDnsUtil.isIpPatternsMatches(ip);
    }

    /**
     * Prefetch hostname in bulk mode.
     *
     * @param hosts If <em>hosts</em> set to {@code null}, will not prefetching.
     */
    public static void prefetchHost(final List<String> hosts) {
        // A null or empty list only skips the caller's hosts; the log domains below are still
        // prefetched.
        if (null != hosts && 0 < hosts.size()) {
            b_2.info(TAG, "prefetchHost:hosts=" + TextUtils.join(",", hosts));
            HttpDnsManager.getInstance().prefetchHost(hosts);
        }

        // the log domains are always prefetched
        List<String> httpEntries = new ArrayList<String>();
        httpEntries.add("tvlog.partner.example");
        httpEntries.add(getNewLogDomain("tv.ott.video.example"));
        HttpDnsManager.getInstance().prefetchHost(httpEntries);

    }

    // Builds the log domain by replacing the first label with tvlog, keeping a leading 1 or 2
    // label as a prefix. For example, a.b.c gives tvlog.b.c, 2.a.b.c gives 2.tvlog.b.c, and a name
    // with no dot is returned unchanged.
    protected static String getNewLogDomain(String sDomain) {
        if (TextUtils.isEmpty(sDomain))
            return "";

        String sLogPath_Flag = "";

        String sRegex = "\\.";

        String[] split = sDomain.split(sRegex);

        if (!TextUtils.isEmpty(split[0])) {
            if ("1".equals(split[0]) || "2".equals(split[0])) {
                sLogPath_Flag = split[0] + ".";
                // Drops the two characters of the digit label and its dot, so the rest of the
                // method sees the domain without the prefix.
                sDomain = sDomain.substring(2);
            }
        }

        int nPoint = sDomain.indexOf(".");

        String sNewLogDomain = "";

        // substring(nPoint) keeps the dot, so the result is tvlog followed by everything from the
        // first dot onward.
        if (nPoint >= 0)
            sNewLogDomain = "tvlog" + sDomain.substring(nPoint);
        else
            sNewLogDomain = sDomain;

        sNewLogDomain = sLogPath_Flag + sNewLogDomain;

        if (b_2.isDebugEnabled()) {
            b_2.debug(TAG, "getNewLogDomain =" + sNewLogDomain);
        }

        return sNewLogDomain;
    }

    // Runs its report at most once, and only after init has hooked; later calls do nothing because
    // sIsReportedHook stays true.
    public static void reportHookOnce(){
        if (sInit && sHooked && !sIsReportedHook) {
            sIsReportedHook = true;
            if (!sIsHookSuccessReally) {
                // no hooked lookup has arrived yet, so report the hook failure
                String hookFailMsg = HttpDNS.getHookFailMsg();
                int hookFailCode = HttpDNS.getHookFailCode();
                LoggerAdapter.sDefaultLogger.log(Log.DEBUG, TAG, "reportHookOnce hookFailMsg=" + hookFailMsg
                        + ",hookFailCode=" + hookFailCode
                        +" ,sLibcPath="+sLibcPath
                        +",sLibjavacorePath="+sLibjavacorePath
                        +",sLibrumtimePath="+sLibrumtimePath
                        +",sLibwebviewPath="+sLibwebviewPath
                );
                ReportHelper.reportHookFailReally(hookFailMsg, hookFailCode, sLibcPath, sLibjavacorePath, sLibrumtimePath, sLibExternalPath,sLibwebviewPath);
            }
        }
    }

    /**
     * Resolve host through HttpDNS.
     *
     * @return IP of the host, or {@code null} if not inited or not resolved
     */
    public static String resolveHost(final String hostname) {
        // Returns null until init has completed, so the helper's caches are not touched before
        // setup.
        if (!sInit)
            return null;
        return HttpDnsHelper.resolveHost(hostname, true);
    }

    /**
     * 设置BGP ip库的地址
     *
     * @param ipUrl 设置的地址
     */
    public static void setBGPIPUrl(String ipUrl) {
        BgpIpManager.setUpdateBGPIPUrl(ipUrl);
    }

    /**
     * 设置host黑名单
     */
    public static void setBlackHost(String[] blackHost) {
        if (null != blackHost) {
            b_2.info(TAG, "setBlackHost:hosts=" + Arrays.toString(blackHost));
            HttpDnsManager.getInstance().setBlackList(blackHost);
        }
    }

    /**
     * Set logger
     *
     * @param logger Custom logger
     */
    public static void setLogger(Logger logger) {
        LoggerAdapter.setDefaultLogger(logger);
    }

    /**
     * 设置bgp ip库过期后的查询间隔
     * @param expiredTTL  过期后查询间隔
     */
    public static void setQueryBGPIPListInterval(long expiredTTL) {
        BgpIpManager.setQueryBGPIPListInterval(expiredTTL);
    }

    /**
     * Set reporter
     *
     * @param reporter Custom reporter
     */
    public static void setReporter(Reporter reporter) {
        ReportHelper.setReporter(reporter);
    }

    private static void setSaveFlag(boolean saveFlag){
        HttpDNS.mSaveIPList = saveFlag;
    }

    /**
     * 设置域名白名单
     */
    public static void setSupportedHost(String[] whiteHost) {
        if(null != whiteHost) {
            b_2.info(TAG, "setSupportedHost:hosts=" + Arrays.toString(whiteHost));
            HttpDnsManager.getInstance().setWhiteList(whiteHost);
        }
    }

    // The IP policy is updated only when both hostname and ip are non-empty, but the HttpResult
    // counter is always updated with the code.
    public static void updateHttpResult(String hostname,String ip, int code) {
        if (!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(ip)) {
            LoggerAdapter.sDefaultLogger.log(Log.DEBUG, TAG, "updateHttpResult.host=" + hostname + ",ip=" + ip + ",code=" + code);
            DefaultIpPolicy.updateHttpResult(hostname, ip, code);
        }
        HttpResult.updateHttpResult(code);
    }

    // Unlike updateHttpResult, each early return here also skips the HttpResult update.
    public static void updateHttpUrlResult(String url,String ip, int code) {
        LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "updateHttpUrlResult.url="+url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL needs a scheme separator and a slash after the authority; for example, a URL
        // that ends right after the host returns without recording anything.
        int beginIndex = url.indexOf("://");
        if(beginIndex == -1){
            return;
        }

        // Skips past the three characters of the scheme separator so beginIndex points at the
        // first host character.
        beginIndex =beginIndex+3;

        int endIndex = url.indexOf("/",beginIndex);

        if(endIndex == -1){
            return;
        }
        String hostname = url.substring(beginIndex,endIndex);
        // Strips a trailing port only when the last colon comes after any closing bracket. For
        // example, [::1]:8080 becomes [::1], while [::1] keeps its colons because its last colon
        // comes before the bracket.
        int portIndex = hostname.lastIndexOf(':');
        if (portIndex > hostname.lastIndexOf(']')) {
            hostname = hostname.substring(0, portIndex);
        }

        if (!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(ip)) {
            LoggerAdapter.sDefaultLogger.log(Log.DEBUG, TAG, "updateHttpUrlResult.ip=" + ip + ",code=" + code);
            DefaultIpPolicy.updateHttpResult(hostname, ip, code);
        }
        HttpResult.updateHttpResult(code);
    }


    // must be invoked before any other methods,
    // otherwise, httpdns requests won't be responded.

    public static void init(Context context, LoggerAdapter.Logger logger, String appKey, boolean hookEnabled, IPStackConfigItem config) {
        // Double-checked locking: the volatile sInit lets later calls return without taking
        // INIT_LOCK, and the inner check stops two racing threads from initializing twice.
        if (!sInit) {
            synchronized (INIT_LOCK) {
                if (!sInit) {
                    LoggerAdapter.setDefaultLogger(logger);
                    boolean startProxyModel = HttpDnsImpl3.install(context, appKey);
                    // On API levels below 24, if the proxy mode did not start, hooking is forced
                    // on whatever the caller passed.
                    if (!startProxyModel && Build.VERSION.SDK_INT < 24) {
                        hookEnabled = true;
                    }
                    IPStackController.getInstance().triggerIPStackDetect(config);
                    // Must run before the hook decision, since hooking is enabled only when
                    // GaiException exists.
                    checkGaiException();
                    if(sGaiExceptionExist && hookEnabled) {
                        // Loads the native library that backs every native method here; if it is
                        // skipped, sHooked stays false and every enable and path method does
                        // nothing.
                        System.loadLibrary("httpdns");
                        sHooked = true;
                    }else{
                        sHooked = false;
                    }
                    // Set last, after the logger, proxy install, IP stack detection and hook state
                    // are ready, so isInit and resolveHost see a fully set-up state.
                    sInit = true;
                }
            }
        }
    }

    // The class is looked up under libcore.io below Lollipop and android.system from Lollipop on;
    // any Throwable, not only ClassNotFoundException, clears the flag and is reported.
    private static void checkGaiException(){
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Class.forName("libcore.io.GaiException");
            }else{
                Class.forName("android.system.GaiException");
            }
            sGaiExceptionExist = true;
        } catch (Throwable e) {
            LoggerAdapter.sDefaultLogger.log(Log.WARN, TAG, "GaiException not found: " + e);
            sGaiExceptionExist = false;
            ReportHelper.reportGaiExceptionNotFound();
        }
    }
}
