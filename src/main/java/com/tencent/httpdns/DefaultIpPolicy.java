/*
 * Chooses which IP a host should use and when a cached DNS result should be dropped in favour of
 * resolving again. Connection outcomes are posted to a background HandlerThread, which keeps a
 * per-IP failure map that checkIPConnectResult reads to refuse an IP after repeated recent
 * failures. One configured domain with a semicolon-separated list of built-in IPs is the last
 * resort in getHostDefaultIP, and setDefaultIPStatus marks each of those IPs as working or failed.
 * downgrade clears the cached result of a host and, for httpdns results, counts failures inside a
 * time window to put the host on a runtime blacklist.
 */
package com.tencent.httpdns;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.httpdns3.logic.DnsCacheManager;
import com.tencent.httpdns.logic.HttpDnsManager;
import com.tencent.httpdns.policy.IpPolicy;
import com.tencent.httpdns.httpdns3.utils.HttpDnsSharedPrefUtils;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.model.DnsCacheObj;
import com.tencent.httpdns.model.IPResultItem;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.httpdns.utils.ReportHelper;

import d.b.c.a.b_2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultIpPolicy {
    public static final String TAG = "httpdns-DefaultIP";
    public static final String KEY_DOWNGRADE_LOCALDNS_SUCCESS_COUNT = "key_downgrade_localdns_success_count";
    // more consecutive httpdns ip failures than this forbid httpdns for the host
    static final int MAX_HTTPDNS_IP_FAILED_COUNT = 3;
    // default window in which consecutive httpdns ip failures are counted (5 min)
    static final long MAX_HTTPDNS_IP_FAILED_TIME_INTERVAL = 5 * 60 * 1000;
    /**
     * Window used by needForbidHttpDns; it starts at 5 minutes and can be replaced through
     * setHttpdnsIpFailedInterval.
     */
    private static long sHttpdnsIpFailedInterval = MAX_HTTPDNS_IP_FAILED_TIME_INTERVAL;
    // consecutive httpdns ip failures within the interval
    static AtomicInteger sHttpdnsIpFailedCount = new AtomicInteger();
    // time of the last httpdns ip failure
    public volatile static long sLastHttpdnsIpFailTs;

    /**
     * Set only from outside through setCurrentDowngradeLocalDnsSuccessCount; downgrade stores this
     * value plus one in shared preferences when it blacklists a host, but never changes the field
     * itself.
     */
    private static int sCurrentDowngradeLocalDnsSuccessCount;
    public static final int VALVE_DOWNGRADE_LOCALDNS = 3;

    private static final int DEFAULTIPITEM_STATUS_UNKNOWM = 0; //未验证可用
    private static final int DEFAULTIPITEM_STATUS_SUCCESS = 1; //验证可用
    private static final int DEFAULTIPITEM_STATUS_FAILED = 2; //验证不可用
    /**
     * An IP is refused once it has at least 3 failures and its last failure is no more than 10
     * minutes old; after that window it is allowed again, though its count stays until a success
     * is reported.
     */
    private static final long IPRESULT_FAIL_TIME = 3;    //ip失败次数
    private static final long IPRESULT_RETRY_TIME_INTERVAL = 10 * 60 * 1000;        //ip后台重试开始时间

    /**
     * Keyed by IP; UpdateResultTask writes it on sHandler's thread while callers read it from
     * their own threads. An entry exists only while the latest report for that IP was a failure.
     */
    private static final ConcurrentHashMap<String, IPResultItem> sIPResultMap = new ConcurrentHashMap<>();

    //设置内置IP域名和IP的信息
    private static String sDefaultDomain = "";
    private static ArrayList<DefaultIPItem> sDefaultIPlist = new ArrayList<>();

    /**
     * Created when the class loads; every UpdateResultTask runs one after another on this thread,
     * so two updates never change the same IPResultItem at once.
     */
    private static Handler sHandler = new Handler(getComputationThreadLocked().getLooper());

    //更新IP的访问结果,http_code在(0,100)之间表示访问失败，其余表示访问成功
    public static void updateHttpResult(final String hostname, final String ip, final int http_code) {
        // The update runs later on the background thread, so a checkIPConnectResult made right
        // after this call may not see it yet.
        sHandler.post(new UpdateResultTask(hostname, ip, http_code));
    }

    //判断某个IP是否可用，true表示可用，false表示不可用
    public static boolean checkIPConnectResult(final String ip) {
        // An empty IP, or one with no failure record, counts as usable.
        boolean ret = true;

        if (!TextUtils.isEmpty(ip)) {
            IPResultItem item = sIPResultMap.get(ip);
            if (item != null) {
                // Example: 3 failures, the last 4 minutes ago, returns false; with the last one 11
                // minutes ago it returns true, and one more failure makes the count 4 and blocks
                // the IP for another 10 minutes.
                if (item.mFailCount >= IPRESULT_FAIL_TIME
                        && SystemClock.elapsedRealtime() - item.mLastFailTime <= IPRESULT_RETRY_TIME_INTERVAL) {
                    ret = false;
                }
                if (false == ret) {
                    LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "checkIPConnectResult." + "ip=" + ip + ",failcount=" + item.mFailCount);
                }
            }
        }

        return ret;
    }

    //设置域名的内置IP，多个IP用;分隔
    public static void setHostDefaultIP(final String defaultHost, final String defaultIP) {
        LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "setHostDefaultIP, defaultHost:" + defaultHost + ", ip:" + defaultIP);

        if (TextUtils.isEmpty(defaultHost) || TextUtils.isEmpty(defaultIP)) {
            return;
        }

        // Each call replaces the previous domain and its list, so only one domain has built-in IPs
        // at a time.
        sDefaultDomain = defaultHost;
        sDefaultIPlist.clear();

        String[] ips = defaultIP.split(";");
        for (String ip : ips) {
            DefaultIPItem item = new DefaultIPItem();
            item.ip = ip;
            sDefaultIPlist.add(item);
        }
    }

    //设置内置IP的状态
    public static void setDefaultIPStatus(final String ip, boolean IPAvailable) {
        LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "setDefaultIPStatus, ip:" + ip + ", succ:" + IPAvailable);

        if (TextUtils.isEmpty(ip)) {
            return;
        }

        DefaultIPItem item;

        // Every entry with a matching ip is updated, duplicates included; an ip not in the list is
        // ignored.
        for (int i = 0; i < sDefaultIPlist.size(); i++) {
            item = sDefaultIPlist.get(i);
            if (!TextUtils.isEmpty(item.ip) && item.ip.equals(ip)) {
                if (IPAvailable) {
                    item.type = DEFAULTIPITEM_STATUS_SUCCESS;
                } else {
                    item.type = DEFAULTIPITEM_STATUS_FAILED;
                }
            }
        }
    }

    //返回域名可用内置IP用
    public static String getHostDefaultIP(final String hostname, boolean useJsonObj) {
        String defaultIP = "";

        if (!TextUtils.isEmpty(hostname)) {
            // get httpdns or local IP.
            defaultIP = DnsCacheManager.getInstance().getIp(hostname);

            // priority: cached ip > default ip verified available > default ip unverified > first default ip after reset
            if (useJsonObj && TextUtils.isEmpty(defaultIP)) {
                // Built-in IPs are used only when useJsonObj is true and the cache had no IP. The
                // match is a substring test, so "api.example.com" matches the domain
                // "example.com".
                if (!TextUtils.isEmpty(sDefaultDomain)
                        && hostname.contains(sDefaultDomain)
                        && sDefaultIPlist.size() > 0) {

                    boolean isGetIp = false;
                    for (int i = 0; i < sDefaultIPlist.size(); i++) {
                        if (sDefaultIPlist.get(i).type == DEFAULTIPITEM_STATUS_SUCCESS) {
                            defaultIP = sDefaultIPlist.get(i).ip;
                            isGetIp = true;
                            break;
                        }
                    }

                    if (!isGetIp) {
                        for (int i = 0; i < sDefaultIPlist.size(); i++) {
                            if (sDefaultIPlist.get(i).type == DEFAULTIPITEM_STATUS_UNKNOWM) {
                                defaultIP = sDefaultIPlist.get(i).ip;
                                isGetIp = true;
                                break;
                            }
                        }
                    }

                    // Every entry has failed, so all are reset to unknown and the first is
                    // returned. With two failed IPs this returns the first; if that is then marked
                    // failed, the next call returns the second.
                    if (!isGetIp) {
                        for (int i = 0; i < sDefaultIPlist.size(); i++) {
                            sDefaultIPlist.get(i).type = DEFAULTIPITEM_STATUS_UNKNOWM;
                        }
                        defaultIP = sDefaultIPlist.get(0).ip;
                    }
                }
            }
        }

        LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "getHostDefaultIP, hostname: " + hostname
                + ", ip: " + defaultIP);
        return defaultIP;
    }

    public static String getUnusedIp(final String domain, final String usedIps) {
        String unusedIp = DnsCacheManager.getInstance().getUnusedIp(domain, usedIps);
        LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "getUnusedIp.host=" + domain
                + ",usedips=" + usedIps + ",unused=" + unusedIp);
        return unusedIp;
    }

    public static void clearRuntimeBlackList() {
        HttpDnsManager.getInstance().clearRuntimeBlackList();
    }

    public static boolean downgrade(String host) {
        boolean needTryAgain = false;
        DnsCacheObj dnsCacheObj = DnsCacheManager.getInstance().getDnsCache(host);
        // Stays -1 when the host has no cache entry, and then downgrade changes nothing and
        // returns false.
        int from = -1;
        if (dnsCacheObj != null) {
            from = dnsCacheObj.from;
        }
        b_2.info(TAG, "downgrade:host=" + host + ",from=" + from);
        // from: 1 = resolved by httpdns, 2 = resolved by local dns
        if (from == 1) {
            DnsCacheManager.getInstance().clear(host);
            // needForbidHttpDns also advances the shared failure counter, so it has to run on
            // every httpdns downgrade and not only as a test.
            if (needForbidHttpDns(host)) {
                HttpDnsManager.getInstance().putRuntimeBlackHost(host);
                if (HttpDnsSharedPrefUtils.getSp() != null) {
                    HttpDnsSharedPrefUtils.getSp().edit().putInt(KEY_DOWNGRADE_LOCALDNS_SUCCESS_COUNT, sCurrentDowngradeLocalDnsSuccessCount + 1).apply();
                }
            }
            // True tells the caller to resolve the host again, because its cached httpdns result
            // has just been removed.
            needTryAgain = true;
        } else if (from == 2) {
            // A local DNS result reaching downgrade resets the httpdns failure counter, removes
            // the host's fail record and blacklist entry, and stores 0 as the persisted count.
            sHttpdnsIpFailedCount.set(0);
            DnsCacheManager.getInstance().clear(host);
            HttpDnsManager.getInstance().removeFailStatusRecord(host);
            HttpDnsManager.getInstance().clearRuntimeBlackHost(host);
            if (HttpDnsSharedPrefUtils.getSp() != null) {
                HttpDnsSharedPrefUtils.getSp().edit().putInt(KEY_DOWNGRADE_LOCALDNS_SUCCESS_COUNT, 0).apply();
            }
        }
        return needTryAgain;
    }

    /**
     * The counter is shared by all hosts, and the window is measured from the last failure, not
     * the first. Example with a 5 minute window: failures 1 minute apart push the count to 1, 2,
     * 3, 4; the fifth call finds 4 > 3 within the window, returns true and sets the count back to
     * 0.
     */
    private static boolean needForbidHttpDns(String host) {
        // 只有在失败间隔内连续失败3次以上，才加入黑名单
        if (sHttpdnsIpFailedCount.get() > MAX_HTTPDNS_IP_FAILED_COUNT
                && (SystemClock.elapsedRealtime() - sLastHttpdnsIpFailTs) < sHttpdnsIpFailedInterval) {
            sHttpdnsIpFailedCount.set(0);
            sLastHttpdnsIpFailTs = SystemClock.elapsedRealtime();
            return true;
        } else {
            if (SystemClock.elapsedRealtime() - sLastHttpdnsIpFailTs < sHttpdnsIpFailedInterval) {
                sHttpdnsIpFailedCount.incrementAndGet();
                sLastHttpdnsIpFailTs = SystemClock.elapsedRealtime();
            } else {
                sHttpdnsIpFailedCount.set(1);
                sLastHttpdnsIpFailTs = SystemClock.elapsedRealtime();
            }
            return false;
        }
    }

    private static void checkUseLocalIp(String domain, String succIp) {
        // Nothing is reported when either argument is empty or the cache has no IP list for the
        // domain.
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(succIp)) {
            return;
        }

        List<String> localIpList = DnsCacheManager.getInstance().getIpList(domain);
        if (localIpList == null || localIpList.size() == 0) {
            return;
        }

        boolean matched = false;
        for (String ip : localIpList) {
            if (ip.equals(succIp)) {
                matched = true;
                break;
            }
        }

        // Reports a success only for an IP that is not among the domain's cached IPs.
        if (!matched) {
            ReportHelper.reportUseLocalipSucc(domain, succIp);
            LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "checkUseLocalIp.host=" + domain + ",ip=" + succIp);
        }
    }

    public static void setCurrentDowngradeLocalDnsSuccessCount(int sCurrentDowngradeLocalDnsSuccessCount) {
        // The parameter has the same name as the field, so the class name is needed to assign the
        // field.
        DefaultIpPolicy.sCurrentDowngradeLocalDnsSuccessCount = sCurrentDowngradeLocalDnsSuccessCount;
    }

    public static void setHttpdnsIpFailedInterval(long interval) {
        sHttpdnsIpFailedInterval = interval;
    }

    /**
     * Entries start as unverified, and getHostDefaultIP tries them after any verified ones.
     */
    private static class DefaultIPItem {//域名内置的IP和他的可用状态
        String ip = "";
        int type = DEFAULTIPITEM_STATUS_UNKNOWM;
    }

    private static class UpdateResultTask implements Runnable {
        private String mHost = "";
        private String mIP = "";
        private int mHttpCode = 0;

        public UpdateResultTask(final String host, final String ip, int http_code) {
            mHost = host;
            mIP = ip;
            mHttpCode = http_code;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(mIP)) {
                IPResultItem item = sIPResultMap.get(mIP);
                if (item == null) {
                    item = new IPResultItem();
                    item.mIp = mIP;
                }

                // Codes 1 to 99 are failures; 0, negative codes and codes of 100 or more all count
                // as success and remove the record.
                if (mHttpCode > 0 && mHttpCode < 100) {
                    item.mFailCount++;
                    item.mLastFailTime = SystemClock.elapsedRealtime();
                    // The put is needed because a newly created item is not yet in the map.
                    sIPResultMap.put(mIP, item);
                } else {
                    item.reset();
                    sIPResultMap.remove(mIP);
                }
            }
        }
    }

    /**
     * Creates and starts a new thread on each call; it is called once, from the static
     * initializer, and the thread is never quit.
     */
    private static HandlerThread getComputationThreadLocked() {
        HandlerThread handlerThread = null;
        handlerThread = new HandlerThread(TAG + "_ComputationThread") {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
            }
        };
        handlerThread.start();
        return handlerThread;
    }

    public static class FilterIpPolicy extends IpPolicy {
        @Override
        public InetAddress[] sort(InetAddress[] validAddressList) {
            // Hands the whole array to IPStackController and returns its result unchanged.
            return IPStackController.getInstance().getIPList(validAddressList);
        }
    }
}
