/*
 * Sets up the HttpDNS library from the server config "httpdns_support", which controls whether it
 * is used and which hosts it covers. initHttpDns runs at most once per class load: it checks the
 * config, initialises the library with a per-process database suffix and configures hooks, logger,
 * supported hosts and the BGP IP URL. It then enables the DNS hook, optionally loads the IP list
 * and starts the resolver. Reporter, logger and CGI-result listener are installed as no-op
 * callbacks.
 */
package com.lanvenex.tvagent.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.http.UrlHelper;
import com.tencent.httpdns.HttpDNS;
import com.tencent.httpdns.HttpDnsHelper;
import com.tencent.httpdns.HttpResult;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * httpdns
 */
public class HttpDnsInitTools {
    /**
     * Set only after a successful initHttpDns, so a call rejected by canInitHttpDns leaves it
     * false and a later call can retry.
     */
    public final static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Requires a non-null context and the use_httpdns config flag.
     */
    private static boolean canInitHttpDns(Context context) {
        if (context == null) {
            Logger2.error("HttpDNSInitTools", "canInitHttpDns return false, context=null");
            return false;
        }

        if (!getCfgUseHttpdns()) {
            Logger2.error("HttpDNSInitTools", "canInitHttpDns return false, getCfgUseHttpdns=false");
            return false;
        }

        return true;
    }

    public static boolean isSupportedRuntime() {
        // True only for default modes 0 and 2.
        return VoiceAgentMode.getDefaultMode() == 0 || VoiceAgentMode.getDefaultMode() == 2;
    }

    /**
     * Defaults to true when the config is empty, lacks use_httpdns or is not valid JSON. For
     * example, {"use_httpdns":false} gives false.
     */
    private static boolean getCfgUseHttpdns(){
        boolean defaultValue = true;
        boolean ret = defaultValue;
        String strVal = ConfigManager2.getInstance().getConfig("httpdns_support");
        if (!TextUtils.isEmpty(strVal)) {
            try {
                final JSONObject config = new JSONObject(strVal);
                final String key = "use_httpdns";
                if(config.has(key)) {
                    ret = config.optBoolean(key, defaultValue);
                }
            } catch (JSONException e) {
                Logger2.error("HttpDNSInitTools", "getCfgUseHttpdns, JSONException:" + e.getMessage());
            }
        }

        Logger2.info("HttpDNSInitTools", "getCfgUseHttpdns.ret=" + ret);
        return ret;
    }

    /**
     * 读取后台配置 httpdns_support 中的 supported_hosts
     */
    private static ArrayList<String> getSupportHosts() {
        ArrayList<String> hosts = new ArrayList<String>();
        Logger2.info("HttpDNSInitTools", "getSupportHosts");
        String strVal = ConfigManager2.getInstance().getConfig("httpdns_support");
        if (!TextUtils.isEmpty(strVal)) {
            Logger2.info("HttpDNSInitTools", "getSupportHosts.supportStr=" + strVal);
            try {
                final JSONObject config = new JSONObject(strVal);
                final String key = "supported_hosts";
                if (config.has(key)) {
                    JSONArray sh = config.optJSONArray(key);
                    for (int i = 0; i < sh.length(); i++) {
                        hosts.add(sh.optString(i));
                    }
                }
            } catch (JSONException e) {
                Logger2.error("HttpDNSInitTools", "getDefaultIP is Support DefaultIP, JSONException:" + e.getMessage());
            }
        }

        return hosts;
    }

    /**
     * Starts only the resolver and does not consult or change the initialized flag.
     */
    public static void initDnsResolver(Context context) {
        if (canInitHttpDns(context)) {
            HttpDnsHelper.initDnsResolver();
        }
    }

    /**
     * 初始化 httpdns，里面包含了初始化结果回调接口的注册
     */
    public static synchronized void initHttpDns(final Context context, final boolean isMainProcess, final boolean needIPList, String dbSuffix) {
        // The early return together with synchronized ensures concurrent callers cannot initialise
        // twice.
        if (initialized.get()) {
            return;
        }
        if (canInitHttpDns(context)) {
            // This check only logs; initialisation continues with whatever suffix was passed.
            if (!isMainProcess && TextUtils.isEmpty(dbSuffix)) {
                Logger2.error("HttpDNSInitTools", "other process must set dbSuffix!!");
            }
            //initialize dns
            HttpDNS.setReporter(new HttpDNS.Reporter() {
                @Override
                public void report(int callType, String logType, int delayMs, String ip, String hostname, Properties extras) {
                }
            });

            Logger2.info("HttpDNSInitTools", "initHttpDNS started,isMainProcess=" + isMainProcess + ",needIPList=" + needIPList + ",dbSuffix=" + dbSuffix);
            // The main process passes an empty suffix, and every other process passes its own
            // dbSuffix.
            HttpDNS.init(context, isMainProcess ? "" : dbSuffix, false, null);

            // Hook paths, supported hosts and the BGP URL are configured before the hook is
            // enabled.
            initHttpDnsHooks();
            HttpDNS.enableDnsHook();

            if (needIPList) {
                HttpDNS.initIPList();
            }
            HttpDnsHelper.initDnsResolver();

            HttpResult.setCGIResultListener(new HttpResult.CGIResultListener() {
                @Override
                public void onContinueError(int httpcode, int times) {
                }
            });
            initialized.set(true);
        }
    }

    private static void initHookAllPaths() {
        String strVal = "";
        /* 这里增加所有需要进行hook的so投前路径 */
        boolean headerLength = TextUtils.isEmpty(strVal);
        String libcSoPath = null;
        String libJavacoreSopath = null;
        String libAndroidRuntimeSoPath = null;
        String webviewsopath = null;
        String externalCommSoPath = null;
        // When strVal holds a JSON object, each so path is read by key, and a missing key gives an
        // empty string. On a parse error the paths remain null.
        if (!headerLength) {
            try {
                JSONObject jsSopath = new JSONObject(strVal);
                libcSoPath = jsSopath.optString("libc");
                libJavacoreSopath = jsSopath.optString("libjavacore");
                libAndroidRuntimeSoPath = jsSopath.optString("libandroid_runtime");
                webviewsopath = jsSopath.optString("webview");
                externalCommSoPath = jsSopath.optString("externals_comm");
            } catch (JSONException e) {
                Logger2.error("HttpDNSInitTools", "initHttpDnsAllHookPath error");
            }
        }

        Logger2.info("HttpDNSInitTools", "initHttpDnsAllHookPath libcSoPath=" + libcSoPath + " libJavacoreSopath=" + libJavacoreSopath + " libAndroidRuntimeSoPath=" + libAndroidRuntimeSoPath + " webviewsopath=" + webviewsopath + " externalCommSoPath=" + externalCommSoPath);
        HttpDNS.initHookCommSoPaths(libcSoPath, libJavacoreSopath, libAndroidRuntimeSoPath, externalCommSoPath);
        HttpDNS.initHookWebviewSoPath(webviewsopath);
    }

    private static void initHttpDnsHooks() {
        initHookAllPaths();
        // The strcmp hook is enabled only below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            HttpDNS.enableStrcmpHook();
        }

        HttpDNS.setLogger(new HttpDNS.Logger(){
            @Override
            public void log(int level, String tag, String message) {
            }
        });

        ArrayList<String> supportHostList = getSupportHosts();
        // Hosts from the config replace the built-in list entirely; the built-in list is used only
        // when the config yields none.
        if (supportHostList != null && supportHostList.size() > 0) {
            HttpDNS.setSupportedHost(supportHostList.toArray(new String[]{}));
        } else {
            HttpDNS.setSupportedHost(new String[]{".qq.com", ".qlogo.cn", ".gtimg.cn", ".qpic.cn", ".gtimg.com", ".gitv.tv",
                    ".ottcn.com", ".cibntv.net", ".atianqi.com", "irs01.com", "miaozhen.com", "tencentmind.com",
                    "vqq.admaster.com.cn", "reachmax.cn"});
        }

        HttpDNS.setBGPIPUrl(makeBgpIpUrl());
    }

    /**
     * Combines the base URL for the video domain, a fixed get_cfg path and query asking for
     * httpdns_svr_ip, and then the common request parameters.
     */
    private static String makeBgpIpUrl() {
        final StringBuilder builder = new StringBuilder();
        builder.append(UrlHelper.buildBaseUrl(ServerEnvConfig.getVideoDomain()));
        builder.append("/i-tvbin/cfg/get_cfg?protocol_version=1&cfg_names=httpdns_svr_ip&need_client_ip=0&need_server_time=0&protocol_version=1&user_info={}&version=0&format=json");
        UrlHelper.appendCommonParams(builder);
        Logger2.info("HttpDNS", "makeRequestUrl url=" + builder.toString());
        return builder.toString();
    }
}
