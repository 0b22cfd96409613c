/*
 * Keeps a per-IP failure record so callers can skip addresses that recently failed to connect, and
 * orders resolved addresses through the IP stack controller. updateHttpResult posts each HTTP
 * outcome to a shared worker handler, where UpdateResultTask raises the failure count for codes 1
 * to 99 and drops the record for any other code. checkIpConnectResult reads the same concurrent
 * map from any thread. Because updates are queued, a check made right after a report may not see
 * it yet.
 */
package com.tencent.httpdns.policy;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.model.IPResultItem;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultIpPolicy extends IpPolicy {

    private static final String TAG = "DefaultIpPolicy";

    /**
     * Worker handler from HandlerUtils; every map write runs as a task posted to it.
     */
    private static final Handler S_HANDLER;

    /**
     * 最多重试次数
     */
    private static final long IPRESULT_FAIL_TIME = 3;
    /**
     * 失败之后忽略时间，10分钟
     */
    private static final long IPRESULT_RETRY_TIME_INTERVAL = 10 * 60 * 1000;

    /**
     * 建立连接之后忽略的IP列表
     * key->ip
     */
    private static final ConcurrentHashMap<String, IPResultItem> S_IP_RESULT_MAP = new ConcurrentHashMap<>();

    static {
        S_HANDLER = HandlerUtils.getWorkHandler();
    }

    /**
     * Returns false only when the IP has at least 3 recorded failures and the latest was at most
     * 10 minutes ago, measured with elapsedRealtime so deep sleep still counts. Empty IPs and IPs
     * without a record pass. Example: failCount 3 with the last failure 9 minutes ago gives false;
     * after 11 minutes it gives true, but the count stays at 3, so one more failure blocks the IP
     * again at once.
     */
    public static boolean checkIpConnectResult(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return true;
        }

        IPResultItem item = S_IP_RESULT_MAP.get(ip);
        if (item == null) {
            return true;
        }

        //首先检查是否命中黑名单
        if (item.mFailCount >= IPRESULT_FAIL_TIME) {
            //检查结果是否在失效时间之后
            long diffTime = SystemClock.elapsedRealtime() - item.mLastFailTime;
            if (diffTime <= IPRESULT_RETRY_TIME_INTERVAL) {
                LoggerAdapter.sDefaultLogger.log(Log.DEBUG, TAG, "checkIPConnectResult.ip=" + ip +
                        ",failCount=" + item.mFailCount);
                return false;
            }
        }
        return true;
    }

    public static void updateHttpResult(String host, String ip, int httpCode) {
        // Posting instead of updating inline keeps the read-modify-write of failure counts on the
        // handler's single looper thread, so two reports for the same IP cannot lose an increment.
        S_HANDLER.post(new UpdateResultTask(host, ip, httpCode));
    }

    @Override
    public InetAddress[] sort(InetAddress[] inetAddresses) {
        // Ordering is handed entirely to the IPStackController singleton; the failure records kept
        // here do not affect it.
        return IPStackController.getInstance().getIPList(inetAddresses);
    }

    private static class UpdateResultTask implements Runnable {

        private final String mHost;
        private final String mIP;
        private final int mHttpCode;

        public UpdateResultTask(String host, String ip, int httpCode) {
            this.mHost = host;
            this.mIP = ip;
            this.mHttpCode = httpCode;
        }

        @Override
        public void run() {
            //黑名单处理
            if (!TextUtils.isEmpty(mIP)) {
                // 1、连接失败
                if (mHttpCode > 0 && mHttpCode < 100) {
                    // Codes 1 to 99 count as connect failures, since real HTTP statuses are three
                    // digits; 0, negatives and statuses such as 200 or 404 take the success
                    // branch.
                    IPResultItem resultItem = S_IP_RESULT_MAP.get(mIP);
                    if (resultItem == null) {
                        resultItem = new IPResultItem();
                        resultItem.mIp = mIP;
                    }
                    resultItem.mFailCount++;
                    resultItem.mLastFailTime = SystemClock.elapsedRealtime();
                    // The put is needed for a new item; for an existing one it stores the same
                    // object again.
                    S_IP_RESULT_MAP.put(mIP, resultItem);

                    LoggerAdapter.sDefaultLogger.log(Log.DEBUG, TAG, "UpdateResultTask add fail record, host:" + mHost +
                            ",ip:" + mIP +
                            ",httpCode:" + mHttpCode +
                            ",failCount:" + resultItem.mFailCount);
                } else {
                    // 2、连接成功
                    IPResultItem resultItem = S_IP_RESULT_MAP.get(mIP);
                    // With no record there is nothing to clear; the fresh item is reset but never
                    // stored, so the map stays unchanged.
                    if (resultItem == null) {
                        resultItem = new IPResultItem();
                        resultItem.mIp = mIP;
                        resultItem.reset();
                    } else {
                        resultItem.reset();
                        // Removing the record lifts any block at once, so a single success after
                        // failures restores the IP.
                        S_IP_RESULT_MAP.remove(mIP);
                    }
                }
            }
        }
    }
}
