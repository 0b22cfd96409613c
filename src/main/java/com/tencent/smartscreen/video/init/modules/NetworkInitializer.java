/*
 * Brings up networking for the app: it initializes NetworkManager with the configured ping-check
 * URL, applies a remotely configured connection-judge type, then sets up Volley and HTTP DNS. In
 * initHttpDns, the config flag httpDNSEnabled picks one of two branches. When it is false, the
 * HttpDNS initializer and WebView switch are set up and Volley gets no resolver. When it is true,
 * Volley gets a resolver that answers from the HttpDnsManager cache. Both branches call
 * VolleyManager.init before the engine's pool size is set.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.o;
import com.tencent.httpdns.policy.DefaultIpPolicy;
import com.tencent.qqlivetv.VolleyManager;
import com.tencent.qqlivetv.base.http.httpdns.HttpDnsConfigUtils;
import com.tencent.qqlivetv.base.http.httpdns.HttpDnsInitializer;
import com.tencent.qqlivetv.base.http.httpdns.HttpDnsManager;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.log.VolleyLogAdapter;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.qqlivetv.base.utils.ProcessUtils;
import com.tencent.qqlivetv.base.web.httpdns.WebViewHttpDnsManager;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.config.item.NetworkConnectJudgeConfig;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class NetworkInitializer extends BaseInitializer {
    private static final String TAG = "NetworkInitializer";

    /**
     * True when the config's httpDNSEnabled flag is false; the flag is read from
     * VideoServiceLocator on every call, so it reflects the config at call time.
     */
    public static boolean isLocalDnsMode() {
        return !VideoServiceLocator.getConfig().httpDNSEnabled;
    }

    @Override
    protected String getModuleName() {
        return "Network";
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    @Override
    protected void initialize(final Application application) {
        final Context appContext = application.getApplicationContext();
        // NetworkManager is initialized first because updateNetworkJudgeType, called next, works
        // on the same singleton.
        NetworkManager.getInstance(appContext).init(VideoServiceLocator.getConfig().pingCheckUrl);
        updateNetworkJudgeType(application);
        initHttpDns(application);
    }
    private static void initHttpDns(final Context appContext) {
        o.f(new VolleyLogAdapter(), DebugConfig.debugEnabled);

        if (isLocalDnsMode()) {
            if (!isHttpDnsDisabled()) {
                // HttpDNS setup is posted to the compute pool, so the WebView flag read on the
                // next line may be taken before that setup finishes.
                ThreadPools.executeCompute(() -> {
                    HttpDnsInitializer.initHttpDNS(appContext, ProcessUtils.isMainProcess(appContext),
                            ProcessUtils.getProcessSuffix(appContext));
                });
                WebViewHttpDnsManager.setEnabled(HttpDnsInitializer.isWebViewHttpDnsEnabled());
            } else {
                KTLog.e(TAG, "global HttpDNS is disable!");
            }
            // No resolver is passed in this branch, so Volley gets nothing from HttpDnsManager
            // here.
            VolleyManager.init(appContext, 4, false, null);
        } else {
            VolleyManager.init(appContext, 4, false, hostname -> {
                // Both switches are checked on every lookup rather than once, so turning either
                // off affects later requests too.
                if (isHttpDnsDisabled()) {
                    KTLog.e(TAG, "HttpDNS is disable!");
                    return null;
                }
                if ("119.29.29.29".equals(hostname)) {
                    KTLog.d(TAG, "HttpDNS lookup: hostname is BGPIP, skip!");
                    return null;
                }
                // Stays null when the cache has no entry or an empty one; if every cached address
                // fails checkIpConnectResult, an empty list is returned instead, e.g. two cached
                // IPs that both fail give [].
                List<InetAddress> list = null;
                List<InetAddress> addresses = HttpDnsManager.getInstance().getCachedAddresses(hostname);
                if (addresses != null && addresses.size() > 0) {
                    list = new ArrayList<>();

                    for (InetAddress address : addresses) {
                        // 这里对ipconnectresult再进行过滤，过滤掉isolate不可用ip
                        if (DefaultIpPolicy.checkIpConnectResult(address.getHostAddress())) {
                            list.add(address);
                        }
                    }
                }
                KTLog.i(TAG, "HttpDNS lookup: hostname=" + hostname + ", addresses=" + list);
                // 检查并刷新已到期的DNS
                ThreadPools.executeCompute(() -> {
                    HttpDnsManager.getInstance().checkDnsExpired();
                });
                // The list is returned at once; the expiry check posted above runs separately and
                // only affects later lookups.
                return list;
            });

            HttpDnsInitializer.setHttpDnsLogger();
        }
        // getInstance is valid here because both branches above have already called
        // VolleyManager.init.
        VolleyManager.getInstance().getAppEngine().setPoolSize(10);
        // 在启动时触发一次DNS拉取
        if (!isHttpDnsDisabled() && !isLocalDnsMode()) {
            // Only reached when both switches allow HTTP DNS and the config flag selects resolver
            // mode; the fetch is posted to the compute pool so initialize does not wait for it.
            ThreadPools.executeCompute(() -> {
                HttpDnsManager.getInstance().scheduleRefresh();
            });
        }
    }

    /**
     * True if the config's globalHttpDNSDisable is set or HttpDnsConfigUtils reports HTTP DNS as
     * off; false only when both allow it.
     */
    private static boolean isHttpDnsDisabled() {
        boolean httpDnsEnabled = !VideoServiceLocator.getConfig().globalHttpDNSDisable;
        // 本地开关关闭视为关闭HttpDNS服务
        return !httpDnsEnabled || !HttpDnsConfigUtils.isHttpDnsEnabled(); // disable HttpDnsService
    }

    private static void updateNetworkJudgeType(Context context) {
        String judgeType = null;
        NetworkConnectJudgeConfig cfgvalue = NetworkConnectJudgeConfig.getData();
        if (cfgvalue != null) {
            judgeType = cfgvalue.judgeType;
        }
        // A null config object or an empty judgeType leaves NetworkManager's judge type as it was.
        if (!TextUtils.isEmpty(judgeType)) {
            KTLog.i(TAG, "updateNetworkJudgeType cfg judgeType = " + judgeType);
            NetworkManager.getInstance(context).updateNetworkJudgeType(judgeType);
        }
    }
}
