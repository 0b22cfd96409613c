/*
 * Keeps two lists of HTTP DNS server addresses, one IPv4 and one dual-stack, and hands out one
 * address from each per request. The singleton loads the lists and their valid flags from shared
 * preferences on its own handler thread. It refreshes them from a configured URL at most once per
 * interval, two hours by default, then parses the JSON reply and saves the result. getBgpIp picks
 * random addresses, refreshes synchronously when both lists are empty and autoUpdate is set, or
 * posts a background refresh when the interval has passed. It falls back to a built-in default and
 * nulls any stack whose flag is off. Only update is synchronized; the other methods read and write
 * the fields without a lock.
 */
package com.tencent.httpdns.httpdns3.logic;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.network.RequestManager;
import com.tencent.httpdns.httpdns3.utils.HttpDnsSharedPrefUtils;
import com.tencent.httpdns.httpdns3.utils.HttpDnsUtils;
import com.tencent.httpdns.model.BgpIpItem;
import com.tencent.httpdns.utils.LoggerAdapter;

import d.b.c.a.b_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BgpIpManager {
    private static final String LOCAL_HOST = "localhost";

    /**
     * Used for both stacks when neither list yields an address.
     */
    private static final String DEFAULT_BGPIP = "119.29.29.29";

    private static final String TAG = "httpdns-BgpIpManager";

    private static final String RESPONSE_RESULT = "result";
    private static final String RESPONSE_RET = "ret";
    private static final String RESPONSE_DATA = "data";
    /**
     * data.httpdns_svr_ip holds a JSON string that is itself an object; its value and value_dual
     * fields each have the form "ip;ip;...,flag".
     */
    private static final String RESPONSE_KEY_HTTP_DNS_SVR_IP =
            "httpdns_svr_ip";
    private static final String RESPONSE_KEY_IP_LIST = "value";
    private static final String RESPONSE_KEY_IP_LIST_DUAL = "value_dual";

    private static final String KEY_IPLIST = "BGPIP_ipList";
    private static final String KEY_FLAG = "BGPIP_flag";
    private static final String KEY_IPLIST_DUAL =
            "BGPIP_ipList_dual";
    private static final String KEY_FLAG_DUAL =
            "BGPIP_flag_dual";

    private static final String KEY_BGPIP_UPDATE_TIME =
            "bgpip_update_time";
    private static final String IP_LIST_VALID_FLAG = "1";
    /**
     * parseIpValue accepts an entry only when it splits into exactly these two parts: the list and
     * the flag.
     */
    private static final int IP_LIST_SEGMENT_NUM = 2;

    // default query bgp ip interval, two hour
    private static long sUpdateBGPIPInterval = 2 * 60 * 60 * 1_000;

    // query bgp ip url
    private static String sUpdateBGPIPUrl = "";

    private final Handler mHandler;
    private final BgpIpManager.Updater mUpdater = new BgpIpManager.Updater();
    private ArrayList<String> mIplist;
    /**
     * Starts true and becomes false when the server sends a flag other than "1"; getBgpIp then
     * returns null for this stack.
     */
    private boolean mIsValid = true;
    private ArrayList<String> mIpDualStackList;
    private boolean mIsValidIpDualStack = true;
    /**
     * Wall-clock milliseconds of the last successful refresh; 0 makes the interval check pass on
     * first use.
     */
    private long mLastUpdateTime;
    /**
     * Set and cleared inside synchronized update; getBgpIp reads it without the lock to avoid
     * posting a refresh while one runs.
     */
    private boolean mUpdating;
    /**
     * Set by parse when the reply parses without a JSONException, even if ret is not 0; update
     * clears it before each attempt.
     */
    private boolean mParsed;

    private String mClientIp;

    private static final BgpIpManager sInstance = new BgpIpManager();

    public static BgpIpManager getInstance() {
        return sInstance;
    }

    /**
     * The load is only queued here, so the lists stay null until the handler thread has run it.
     */
    private BgpIpManager() {
        HandlerThread thread = new HandlerThread("BgpIpManagerThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        loadBGPIP();
    }

    /**
     * Splits on ';' and keeps only the entries that HttpDnsUtils.isIpPatternsMatches accepts, so
     * the result can be an empty list; returns null for empty input.
     */
    private static ArrayList<String> getIpList(String ipList) {
        if (TextUtils.isEmpty(ipList)) {
            return null;
        } else {
            String[] list = ipList.split(";");
            if (list != null && list.length > 0) {
                ArrayList<String> ipArr = new ArrayList<>();

                for (String ip : list) {
                    if (HttpDnsUtils.isIpPatternsMatches(ip)) {
                        ipArr.add(ip);
                    }
                }

                return ipArr;
            } else {
                return null;
            }
        }
    }

    private void loadBGPIP() {
        b_2.info(TAG, "loadBGPIP");
        // Zeroed before the post, so until the stored time is read back, getBgpIp treats the
        // interval as already passed.
        mLastUpdateTime = 0L;
        mHandler.post(() -> {
            SharedPreferences sp = HttpDnsSharedPrefUtils.getSp();
            if (sp != null) {
                mIsValid = sp.getBoolean(KEY_FLAG, true);
                mIsValidIpDualStack = sp.getBoolean(KEY_FLAG_DUAL, true);
                mLastUpdateTime = sp.getLong(KEY_BGPIP_UPDATE_TIME, 0L);
                String ipListString = sp.getString(KEY_IPLIST, null);
                mIplist = getIpList(ipListString);

                String ipDualStackListString =
                        sp.getString(KEY_IPLIST_DUAL, null);
                mIpDualStackList = getIpList(ipDualStackListString);
            }
        });
    }

    /**
     * Expects the shape
     * {"result":{"ret":...},"data":{"httpdns_svr_ip":"...","need_client_ip":...}}. Only ret 0
     * changes the lists and mClientIp. A missing result or ret throws, which is logged and leaves
     * mParsed false.
     */
    private void parse(String data) {
        try {
            JSONObject jsonMessage = new JSONObject(data);
            JSONObject jsonResutl =
                    jsonMessage.getJSONObject(RESPONSE_RESULT);
            int ret = jsonResutl.getInt(RESPONSE_RET);
            if (ret == 0) {
                JSONObject jsonData =
                        jsonMessage.getJSONObject(RESPONSE_DATA);
                String jsonSvrIp =
                        jsonData.optString(RESPONSE_KEY_HTTP_DNS_SVR_IP);
                // get ip4
                parseIpValue(new JSONObject(jsonSvrIp)
                        .optString(RESPONSE_KEY_IP_LIST), false);
                // get dual stack ip
                parseIpValue(new JSONObject(jsonSvrIp)
                        .optString(RESPONSE_KEY_IP_LIST_DUAL), true);

                // get clientIp
                mClientIp = jsonData.optString("need_client_ip");
            }
            mParsed = true;

        } catch (JSONException e) {
            LoggerAdapter.defaultLogger.log(Log.WARN,
                    "httpdns-BgpIpManager", "parse:E=" + e.getMessage());
        }
    }

    private void parseIpValue(String jsonIp, boolean dualstack) {
        if (TextUtils.isEmpty(jsonIp)) {
            return;
        }

        // Input such as "a,1,x" gives three parts and is ignored, leaving the current list and
        // flag unchanged.
        String[] valueSegment = jsonIp.split(",");
        if (valueSegment.length == IP_LIST_SEGMENT_NUM) {
            String ipList = valueSegment[0];
            String isValidFlag = valueSegment[1];

            if (!TextUtils.isEmpty(ipList)) {
                // parse ipList to set
                String[] keys = ipList.split(";");
                // A list part of only separators, such as ";", splits to zero keys, so the stack
                // keeps its old list and flag.
                if (keys.length > 0) {
                    List<String> keyList =
                            new ArrayList<>(Arrays.asList(keys));

                    if (dualstack) {
                        this.mIsValidIpDualStack =
                                IP_LIST_VALID_FLAG.equals(isValidFlag);
                        // The cast holds because keyList is built as an ArrayList.
                        this.mIpDualStackList = (ArrayList<String>) keyList;
                    } else {
                        this.mIsValid = IP_LIST_VALID_FLAG.equals(isValidFlag);
                        this.mIplist = (ArrayList<String>) keyList;
                    }
                }
            }
        }
    }

    /**
     * Writes both flags and each non-empty list with the current time. Nothing is written when
     * both lists are empty, and an empty list leaves its earlier stored string in place.
     */
    private void saveBGPIP() {
        SharedPreferences sp = HttpDnsSharedPrefUtils.getSp();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        // Joins with ';', the same format that getIpList(String) splits on load.
        String ip4Str = getIpList(mIplist);
        String ip6Str = getIpList(mIpDualStackList);

        if (TextUtils.isEmpty(ip4Str) && TextUtils.isEmpty(ip6Str)) {
            return;
        }

        editor = editor.putBoolean(KEY_FLAG, mIsValid)
                .putBoolean(KEY_FLAG_DUAL, mIsValidIpDualStack);
        if (!TextUtils.isEmpty(ip4Str)) {
            editor = editor.putString(KEY_IPLIST, ip4Str);
        }
        if (!TextUtils.isEmpty(ip6Str)) {
            editor = editor.putString(KEY_IPLIST_DUAL, ip6Str);
        }
        editor.putLong(KEY_BGPIP_UPDATE_TIME, System.currentTimeMillis())
                .apply();
    }

    /**
     * Example: [a, b, c] gives "a;b;c"; null or empty gives "".
     */
    private static String getIpList(List<String> ipList) {
        if (ipList != null && ipList.size() > 0) {
            StringBuilder sb = new StringBuilder(ipList.get(0));
            if (ipList.size() > 1) {
                for (int i = 1; i < ipList.size(); i++) {
                    sb.append(";").append(ipList.get(i));
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Either address in the item is null when its list is null or empty.
     */
    private BgpIpItem selectBgpIp() {
        BgpIpItem bgpIpItem = new BgpIpItem();
        bgpIpItem.setBgpIpIpv4Stack(selectIp(mIplist));
        bgpIpItem.setBgpIpDualStack(selectIp(mIpDualStackList));
        return bgpIpItem;
    }

    private static String selectIp(List<String> ipList) {
        if (ipList != null && ipList.size() > 0) {
            // Uniform index in the range [0, size) from a fresh Random on each call.
            return ipList.get(new Random().nextInt(ipList.size()));
        } else {
            return null;
        }
    }

    /**
     * In milliseconds, compared against the time since the last successful refresh.
     */
    public static void setQueryBGPIPListInterval(long updateBGPIPInterval) {
        sUpdateBGPIPInterval = updateBGPIPInterval;
    }

    public static void setUpdateBGPIPUrl(String updateBGPIPUrl) {
        sUpdateBGPIPUrl = updateBGPIPUrl;
    }

    /**
     * Runs the request synchronously on the calling thread. mLastUpdateTime only moves forward on
     * a non-empty response that parses, so after a failure the next call retries at once.
     */
    private synchronized void update() {
        if (!mUpdating) {
            if (System.currentTimeMillis() - mLastUpdateTime
                    > sUpdateBGPIPInterval) {
                mUpdating = true;
                LoggerAdapter.defaultLogger.log(Log.INFO,
                        "httpdns-BgpIpManager",
                        "update bgpip, lastUpdateTime: "
                                + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                Locale.US)).format(new Date(mLastUpdateTime)));
                long start = SystemClock.elapsedRealtime();

                // Blocking request made while holding the instance lock, so a concurrent caller
                // that needs a synchronous refresh waits here.
                String result = RequestManager.getInstance()
                        .request(sUpdateBGPIPUrl);
                // Cleared first so a true left by an earlier run cannot mark this attempt as
                // successful.
                mParsed = false;
                if (!TextUtils.isEmpty(result)) {
                    parse(result);
                }
                if (mParsed) {
                    saveBGPIP();
                    mLastUpdateTime = System.currentTimeMillis();
                    LoggerAdapter.defaultLogger.log(Log.INFO,
                            "httpdns-BgpIpManager",
                            "update bgpIp success, " + "ipList: "
                                    + mIplist + ", isValid: " + mIsValid
                                    + ", ipDualStackList: " + mIpDualStackList
                                    + ", isValidIpDualStack: "
                                    + mIsValidIpDualStack + " cost: "
                                    + (SystemClock.elapsedRealtime() - start) + "ms,"
                                    + "response="
                                    + result);
                } else {
                    LoggerAdapter.defaultLogger.log(Log.WARN,
                            "httpdns-BgpIpManager",
                            "update bgpip failed, cost: "
                                    + (SystemClock.elapsedRealtime() - start) + "ms");
                }

                // Drops any Updater queued meanwhile, since a refresh has just run.
                mHandler.removeCallbacks(mUpdater);
                mUpdating = false;
            }
        }
    }

    /**
     * @param autoUpdate 是否需要在发现无存储bgpip的时候为此次请求自动更新bgpip列表
     * @return BGPIP对象
     */
    BgpIpItem getBgpIp(boolean autoUpdate) {
        boolean isMissBgpIp = false;
        BgpIpItem bgpIpItem = selectBgpIp();

        if (bgpIpItem.isBgpIpEmpty() && autoUpdate) {
            // no one bgp ip and update
            isMissBgpIp = true;
            // Runs on the calling thread, and update does nothing when the interval has not
            // passed. Example: empty lists after a success 10 minutes ago make no request, so the
            // default is used.
            update();
            bgpIpItem = selectBgpIp();
        }

        // isMissBgpIp stops a second refresh from being posted right after the synchronous
        // attempt.
        if (!isMissBgpIp && !mUpdating
                && System.currentTimeMillis() - mLastUpdateTime
                > sUpdateBGPIPInterval) {
            // Remove before post keeps at most one Updater queued.
            mHandler.removeCallbacks(mUpdater);
            mHandler.post(mUpdater);
        }

        // The default is applied before the flag checks, so a stack flagged invalid is set to null
        // even when it holds the default.
        if (bgpIpItem.isBgpIpEmpty()) {
            bgpIpItem.setBgpIpIpv4Stack(DEFAULT_BGPIP);
            bgpIpItem.setBgpIpDualStack(DEFAULT_BGPIP);
        }

        // Example: a dual-stack flag of "0" returns a null dual-stack address and keeps the IPv4
        // one.
        if (!mIsValidIpDualStack) {
            bgpIpItem.setBgpIpDualStack(null);
        }

        if (!mIsValid) {
            bgpIpItem.setBgpIpIpv4Stack(null);
        }

        return bgpIpItem;
    }

    public String getClientIp() {
        return mClientIp;
    }

    /**
     * "localhost" always matches; anything else needs an exact string match in either list.
     */
    public boolean isBgpIpAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }

        if (TextUtils.equals(ip, LOCAL_HOST)) {
            return true;
        }

        if (mIplist != null && mIplist.size() > 0) {
            for (String localIp : mIplist) {
                if (TextUtils.equals(localIp, ip)) {
                    return true;
                }
            }
        }
        if (mIpDualStackList != null && mIpDualStackList.size() > 0) {
            for (String localIp : mIpDualStackList) {
                if (TextUtils.equals(localIp, ip)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if either stack is flagged usable.
     */
    public boolean isValid() {
        return mIsValid || mIsValidIpDualStack;
    }

    /**
     * Posted to mHandler so that refreshes triggered by getBgpIp run on the manager's thread; the
     * single mUpdater instance lets removeCallbacks cancel a queued one.
     */
    private class Updater implements Runnable {
        Updater() {
        }

        public void run() {
            update();
        }
    }
}
