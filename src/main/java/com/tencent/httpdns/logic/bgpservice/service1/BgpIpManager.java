/*
 * Keeps the IPv4 and dual-stack lists of BGP HttpDns server addresses, each with a validity flag,
 * loaded from shared preferences at construction and refreshed from sUpdateBGPIPUrl. getBgpIp
 * picks one random address per list, refreshes synchronously when both are empty or posts update
 * to a work handler once data is stale, then falls back to a fixed address and blanks stacks
 * flagged invalid. A refresh parses the JSON reply, replaces the lists, persists them and stamps
 * mLastUpdateTime.
 */
package com.tencent.httpdns.logic.bgpservice.service1;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.network.RequestManager;
import com.tencent.httpdns.utils.HttpDnsUtil;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.httpdns.utils.SharedPrefUtils;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bgp ip manager
 */
@SuppressWarnings("unused")
public class BgpIpManager {

    private static final String LOCAL_HOST = "localhost";
    private static final String TAG = "httpdns-BgpIpManager";
    private static final String IP_LIST_VALID_FLAG = "1";
    private static final String RESPONSE_RESULT = "result";
    private static final String RESPONSE_RET = "ret";
    private static final String RESPONSE_DATA = "data";
    private static final String RESPONSE_KEY_HTTP_DNS_SVR_IP = "httpdns_svr_ip";
    private static final String RESPONSE_KEY_IP_LIST = "value";
    private static final String RESPONSE_KEY_IP_LIST_DUAL = "value_dual";
    /**
     * Static fields initialize in text order, so this instance is built before sUpdateBGPIPUrl and
     * sUpdateBGPIPInterval get their initial values; the constructor path must not read them.
     */
    private final static BgpIpManager sInstance = new BgpIpManager();
    private static final int IP_LIST_SEGMENT_NUM = 2;
    private static String sUpdateBGPIPUrl = "";
    /**
     * Two hours in milliseconds (7,200,000); a refresh runs only once the last successful update
     * is older than this.
     */
    private static long sUpdateBGPIPInterval = 2 * 60 * 60 * 1000;
    /**
     * Flags start true, so a stack is usable until a stored or fetched flag says otherwise; lists
     * are replaced whole, never mutated, and volatile publishes the new reference across threads.
     */
    private volatile boolean mIsValid = true;
    private volatile ArrayList<String> mIplist;
    /**
     * Wall-clock time of the last successful refresh; 0 makes the next getBgpIp treat the data as
     * stale.
     */
    private volatile long mLastUpdateTime;
    private final Handler mHandler;
    /**
     * Set only inside update; lets getBgpIp skip posting another task while a refresh is running.
     */
    private volatile boolean mUpdating;

    private volatile boolean mIsValidIpDualStack = true;
    private volatile ArrayList<String> mIpDualStackList;

    private volatile String mClientIp;

    private final Runnable mUpdateTask = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private BgpIpManager() {
        mHandler = HandlerUtils.getWorkHandler();
        loadBGPIP();
    }

    private static String getDefaultBgpIp() {
        return "119" + "." + "29" + "." + "29" + "." + "29";
    }

    public static BgpIpManager getInstance() {
        return BgpIpManager.sInstance;
    }

    /**
     * Rebuilds a stored ';'-joined list, keeping only entries that HttpDnsUtil.isIpPatternsMatches
     * accepts; for example "a;junk;b" gives [a, b] when junk fails the check. Null or empty input
     * returns null, while input with no valid entry returns an empty list.
     */
    private static ArrayList<String> getIpList(String ipListStr) {
        if (TextUtils.isEmpty(ipListStr)) {
            return null;
        }
        final String[] ips = ipListStr.split(";");
        if (ips == null || ips.length <= 0) {
            return null;
        }
        ArrayList<String> iplist = new ArrayList<String>();
        for (String ip : ips) {
            if (HttpDnsUtil.isIpPatternsMatches(ip)) {
                iplist.add(ip);
            }
        }
        return iplist;
    }

    /**
     * load bgp ips from shared preference
     */
    private void loadBGPIP() {
        LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "loadBGPIP");
        // Reset before reading so that, if no preferences are available, the data counts as stale
        // and the first lookup refreshes.
        mLastUpdateTime = 0;
        SharedPreferences sp = SharedPrefUtils.getSp();
        if (sp == null) {
            return;
        }
        try {
            mIsValid = sp.getBoolean("BGPIP_flag", true);
        } catch (ClassCastException e) {
            sp.edit().remove("BGPIP_flag").apply();
        }
        mIsValidIpDualStack = sp.getBoolean("BGPIP_flag_dual", true);
        mLastUpdateTime = sp.getLong("BGPIP_lastUpdateTime", 0);
        mIplist = getIpList(sp.getString("BGPIP_ipList", null));
        mIpDualStackList = getIpList(sp.getString("BGPIP_ipList_dual", null));
    }

    /**
     * 解析json
     */
    private boolean parse(String response) {
        try {
            // Expected shape: result.ret, then data.httpdns_svr_ip holding a JSON object encoded
            // as a string with value and value_dual keys, plus data.need_client_ip. A missing or
            // empty httpdns_svr_ip makes the inner JSONObject constructor throw, so parse returns
            // false.
            JSONObject jsonObject = new JSONObject(response);
            int ret = jsonObject.getJSONObject(RESPONSE_RESULT).getInt(RESPONSE_RET);
            if (ret == 0) {
                JSONObject data = jsonObject.getJSONObject(RESPONSE_DATA);
                String httpDnsSvrIp = data.optString(RESPONSE_KEY_HTTP_DNS_SVR_IP);

                parseIpValue(new JSONObject(httpDnsSvrIp).optString(RESPONSE_KEY_IP_LIST), false);
                parseIpValue(new JSONObject(httpDnsSvrIp).optString(RESPONSE_KEY_IP_LIST_DUAL), true);

                mClientIp = data.optString("need_client_ip");
            }
            // A non-zero ret still returns true, so update saves the unchanged lists and waits a
            // full interval before trying again.
            return true;
        } catch (JSONException e) {
            LoggerAdapter.sDefaultLogger.log(Log.WARN, TAG, "parse:E=" + e.getMessage());
            return false;
        }
    }

    /**
     * @param isipDualStack true:双栈
     */
    private void parseIpValue(String valueIp, boolean isipDualStack) {
        if (TextUtils.isEmpty(valueIp)) {
            return;
        }

        // Expects exactly two comma-separated parts, the ';'-joined addresses and a flag where "1"
        // means valid: "a;b,1" sets the list to [a, b] and the flag true, "a;b,0" keeps the list
        // with the flag false, and "a;b" changes nothing. Entries are stored unfiltered here and
        // pattern-checked only on the next load.
        final String[] split = valueIp.split(",");
        ArrayList<String> ipList = null;
        if (split.length == IP_LIST_SEGMENT_NUM) {
            String ipDatas = split[0];
            String ipFlag = split[1];
            if (!TextUtils.isEmpty(ipDatas)) {
                final String[] ips = ipDatas.split(";");
                if (ips.length > 0) {
                    ipList = new ArrayList<>(Arrays.asList(ips));
                    if (isipDualStack) {
                        //双栈数据
                        mIsValidIpDualStack = IP_LIST_VALID_FLAG.equals(ipFlag);
                        mIpDualStackList = ipList;

                    } else { //ipv4数据
                        mIsValid = IP_LIST_VALID_FLAG.equals(ipFlag);
                        mIplist = ipList;
                    }
                }
            }
        }

    }

    /**
     * save bgp ips into shared preference
     */
    private void saveBGPIP() {
        SharedPreferences sp = SharedPrefUtils.getSp();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (edit == null) {
            return;
        }

        String ipsList = getIpList(mIplist);
        String ipsDualList = getIpList(mIpDualStackList);
        // Nothing is written when both lists are empty, and an empty list leaves its previously
        // stored string in place, so flags and time are persisted only alongside at least one
        // list.
        if (TextUtils.isEmpty(ipsList) && TextUtils.isEmpty(ipsDualList)) {
            return;
        }

        edit.putBoolean("BGPIP_flag", mIsValid);
        edit.putBoolean("BGPIP_flag_dual", mIsValidIpDualStack);

        if (!TextUtils.isEmpty(ipsList)) {
            edit.putString("BGPIP_ipList", ipsList);
        }
        if (!TextUtils.isEmpty(ipsDualList)) {
            edit.putString("BGPIP_ipList_dual", ipsDualList);
        }
        edit.putLong("BGPIP_lastUpdateTime", System.currentTimeMillis());
        edit.apply();
    }

    /**
     * select one  ips : one for ipv4 , one for dualStack
     */
    private BgpIpItem selectBgpIp() {
        // Picks from each list independently, so the IPv4 and dual addresses need not be related;
        // an empty or null list gives a null slot.
        BgpIpItem ipItem = new BgpIpItem();
        ipItem.setBgpIpIpv4Stack(selectIp(mIplist));
        ipItem.setBgpIpDualStack(selectIp(mIpDualStackList));
        return ipItem;
    }

    /**
     * select one ip
     *
     * @param ipList ip list
     * @return one ip in ipList
     */
    private static String selectIp(List<String> ipList) {
        if (ipList != null && ipList.size() > 0) {
            Random random = new Random();
            int index = random.nextInt(ipList.size());
            return ipList.get(index);
        }
        return null;
    }

    /**
     * set query bgp ip list interval
     *
     * @param interval the interval in milliseconds
     */
    public static void setQueryBGPIPListInterval(long interval) {
        BgpIpManager.sUpdateBGPIPInterval = interval;
    }

    public static void setUpdateBGPIPUrl(String url) {
        sUpdateBGPIPUrl = url;
    }

    /**
     * update bgp ips
     */
    private synchronized void update() {
        if (!mUpdating && (System.currentTimeMillis() - mLastUpdateTime) > BgpIpManager.sUpdateBGPIPInterval) {
            mUpdating = true;
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "update bgpip, lastUpdateTime: "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(mLastUpdateTime)));
            long t1 = SystemClock.elapsedRealtime();
            String result = RequestManager.getInstance().request(sUpdateBGPIPUrl);
            if (!TextUtils.isEmpty(result) && parse(result)) {
                saveBGPIP();
                // Only success moves the timestamp; a failed request or parse leaves it stale, so
                // the next getBgpIp posts another attempt.
                mLastUpdateTime = System.currentTimeMillis();
                LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "update bgpIp success"
                        + ", ipList: " + mIplist + ", isValid: " + mIsValid
                        + ", ipDualStackList: " + mIpDualStackList + ", isValidIpDualStack: " + mIsValidIpDualStack
                        + " cost: " + (SystemClock.elapsedRealtime() - t1) + "ms,response=" + result);
            } else {
                LoggerAdapter.sDefaultLogger.log(Log.WARN, TAG, "update bgpip failed, cost: " + (SystemClock.elapsedRealtime() - t1) + "ms");
            }
            // Drops any task queued while this refresh ran, since this attempt already covered it.
            mHandler.removeCallbacks(mUpdateTask);
            mUpdating = false;
        }
    }

    /**
     * get bgp ips
     */
    BgpIpItem getBgpIp(boolean needUpdate) {

        // With both lists empty and needUpdate set, the refresh runs on the calling thread and
        // nothing is posted; otherwise a stale timestamp posts update to the work handler,
        // removing any queued copy first so only one waits.
        BgpIpItem ip = selectBgpIp(); //获取内存中的ip
        boolean needPost = true;
        if (ip.isBgpIpEmpty()) {
            if (needUpdate) {
                update(); //内存中没有ip,直接更新, 该过程运行在调用线程
                ip = selectBgpIp();
                needPost = false;
            }
        }
        //内存中有ip, 判断是否更新时间到了
        if (needPost && !mUpdating && (System.currentTimeMillis() - mLastUpdateTime) > BgpIpManager
                .sUpdateBGPIPInterval) {
            mHandler.removeCallbacks(mUpdateTask);
            mHandler.post(mUpdateTask);
        }
        // Both slots get the fixed default address, and the validity flags below still apply to
        // it: empty lists, a failed refresh, mIsValid true and the dual flag false give the
        // default IPv4 address and a null dual address.
        if (ip.isBgpIpEmpty()) { //内存中仍没有ip, 使用默认ip
            ip.setBgpIpIpv4Stack(getDefaultBgpIp());
            ip.setBgpIpDualStack(getDefaultBgpIp());
        }

        if (!mIsValidIpDualStack) {
            ip.setBgpIpDualStack(null);
        }

        if (!mIsValid) {
            ip.setBgpIpIpv4Stack(null);
        }

        return ip;
    }

    /**
     * Holds need_client_ip from the last reply whose ret was 0; null before any such reply and
     * empty when the key was absent.
     */
    public String getClientIp() {
        return mClientIp;
    }

    /**
     * check whether the host is localhost or one of the known bgp ips
     *
     * @return true if it is a bgp ip address
     */
    public boolean isBgpIpAddress(String host) {
        // A null or empty host is never a BGP address, while "localhost" always is; other hosts
        // are matched case-insensitively against both current lists.
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (TextUtils.equals(host, LOCAL_HOST)) {
            return true;
        }

        if(mIplist != null && mIplist.size() > 0) {
            for (String item : mIplist) { //判断是否是ipv4
                if (host.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }

        if(mIpDualStackList != null && mIpDualStackList.size() > 0) {
            for (String item : mIpDualStackList) { //判断是否是ipd dual
                if (host.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public boolean isValidDualStack() {
        return mIsValidIpDualStack;
    }

    /**
     * Joins with ';' for storage, the inverse of getIpList(String); [a, b, c] gives "a;b;c", and a
     * null or empty list gives the empty string that saveBGPIP treats as nothing to write.
     */
    private static String getIpList(List<String> ipList) {
        String ips = "";
        if (ipList != null && ipList.size() > 0) {
            StringBuilder ipsStrBuilder;
            ipsStrBuilder = new StringBuilder(ipList.get(0));
            if (ipList.size() > 1) {
                for (int index = 1; index < ipList.size(); index++) {
                    ipsStrBuilder.append(";");
                    ipsStrBuilder.append(ipList.get(index));
                }
            }
            ips = ipsStrBuilder.toString();
        }
        return ips;
    }
}
