/*
 * Detects which IP stacks the network offers. It resolves the controller's detect host through
 * system DNS and classifies each returned address by byte length. On entry it publishes the
 * persisted IPv6 result as the "last" status and posts the detection runnable through the
 * controller. When nothing resolves, detection is retried while the network is up; while the
 * network is down it waits until notifyNetworkChanged sees it come back. The final type and any
 * IPv6 addresses go to the controller, and the state moves to the IPv6 connect check or to HttpDNS
 * running. Detection and network-change handling are synchronized on this instance.
 */
package com.tencent.httpdns.ipstack.state;

import static com.tencent.httpdns.ipstack.IPStackUtils.log;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.ipstack.IPStackUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class StateIPStackCheck extends StateBase {

    private static final String TAG = "StateIPStackCheck_IPStack";

    /**
     * Raw address length of an IPv6 address. Every other length is counted as IPv4.
     */
    private static final int IPV6_ADDRESS_LEN = 16;
    /**
     * Delays passed to postDetectRunnableTask: after the network comes back, for the first post,
     * and between retries.
     */
    private static final int DELAY_NET_AVAILABLE = 1000;
    private static final int DELAY_DEFAULT = 10;
    private static final int DELAY_RETRY = 3000;
    private static final int MAX_RETRY_NUM = 3;

    /**
     * Set when detection found nothing while the network was down. notifyNetworkChanged clears it
     * once the network is available again.
     */
    private boolean mIsNetWorkUnavailable = false;
    private List<InetAddress> mIPv6Addresses;
    /**
     * Reset only when a result is settled. It is not reset while waiting for the network, so
     * retries already used still count.
     */
    private int mRetryNum = 0;
    private boolean mIsHaveIpv4 = false;
    private boolean mIsHaveIpv6 = false;
    /**
     * Persisted type read on entry and used as the fallback result once retries are used up.
     */
    private int mLastIPStackDetectType;

    @Override
    public void stateEnter() {
        super.stateEnter();
        // Stored as the "last" IPv6 status, which every state except the running state reads.
        boolean isLastIPv6Check = isLastIPv6CheckSuccess();
        mController.setIPv6DetectStatus(isLastIPv6Check, true);
        detectIPStack();
    }

    @Override
    public String getStateTag() {
        return TAG;
    }

    /**
     * True only when the persisted type supports IPv6 and the persisted connection status is
     * SUCCESS.
     */
    private boolean isLastIPv6CheckSuccess() {
        mLastIPStackDetectType = IPStackUtils.getIPStackDetectType();
        return IPStackUtils.isSupportIPv6Stack(mLastIPStackDetectType)
                && IPStackUtils.CONNECTION_STATUS_SUCCESS == IPStackUtils.getIPv6ConnectionStatus();
    }

    /**
     * Never reset. After a retry or a network recovery it keeps that delay for every later post.
     */
    private long mRunnableDelay = DELAY_DEFAULT;
    /**
     * The same runnable instance is reused for every post.
     */
    private final DetectIPStackRunnable mDetectIPStackRunnable = new DetectIPStackRunnable();

    private class DetectIPStackRunnable implements Runnable {
        @Override
        public void run() {
            detectIPStackImpl();
        }
    }

    @Override
    public void detectIPStack() {
        mController.postDetectRunnableTask(mDetectIPStackRunnable, mRunnableDelay);
    }

    @Override
    public synchronized void notifyNetworkChanged() {
        // Reposts only on a change from a recorded outage to an available network. Other
        // notifications, including repeats, start nothing.
        boolean isNetWorkAvailable = IPStackUtils.isNetworkAvailable(mController.getContext());
        log(Log.INFO, TAG, "### notifyNetworkChanged isNetworkAvailable:" + isNetWorkAvailable
                + ", lastStatus Unavailable:" + mIsNetWorkUnavailable);
        if (isNetWorkAvailable && mIsNetWorkUnavailable) {
            mIsNetWorkUnavailable = false;
            mRunnableDelay = DELAY_NET_AVAILABLE;
            detectIPStack();
        }
    }

    /**
     * Any exception, such as a failed lookup, leaves both flags false. The result step then treats
     * the attempt as one that found no addresses.
     */
    private synchronized void detectIPStackImpl() {
        try {
            // Clears the previous attempt's flags and addresses so they cannot leak into this
            // result.
            resetDetectParameter();
            String detectHost = mController.getDetectHost();
            log(Log.INFO, TAG, "### detectIPStack begin:" + detectHost + ", retryNum:" + mRetryNum);
            InetAddress[] addresses = InetAddress.getAllByName(detectHost);
            if (addresses != null && addresses.length > 0) {
                for (InetAddress address : addresses) {
                    String hostAddress = address.getHostAddress();
                    // A 16-byte address counts as IPv6; any other non-empty address, such as 4
                    // bytes, counts as IPv4.
                    int addressLen = address.getAddress() != null ? address.getAddress().length : 0;
                    log(Log.INFO, TAG, "### dns:" + detectHost + " result:" + hostAddress
                            + ", length:" + addressLen);
                    if (addressLen == IPV6_ADDRESS_LEN) {
                        if (!TextUtils.isEmpty(hostAddress)) {
                            if (!mIsHaveIpv6) {
                                mIsHaveIpv6 = true;
                            }
                            if (null == mIPv6Addresses) {
                                mIPv6Addresses = new ArrayList<>();
                            }
                            mIPv6Addresses.add(address);
                        }
                    } else {
                        if (!TextUtils.isEmpty(hostAddress) && !mIsHaveIpv4) {
                            mIsHaveIpv4 = true;
                        }
                    }
                }
            } else {
                log(Log.WARN, TAG, "### detectIPStackImpl dns no ip return");
            }
        } catch (Exception e) {
            log(Log.ERROR, TAG, "### detectIPStackImpl Exception:" + e.toString());
        }

        setIPStackDetectResult();
    }

    private void resetDetectParameter() {
        mIsHaveIpv4 = false;
        mIsHaveIpv6 = false;
        mIPv6Addresses = null;
    }

    private void setIPStackDetectResult() {
        // Drops the result when the controller left this state while the runnable was pending.
        if (isStateMissMatch(this)) {
            return;
        }

        // Each path that reaches setIPStackInfo overwrites this value. Example: 4-byte and 16-byte
        // addresses give dual stack (1), only 16-byte addresses give IPv6-only (2), and only
        // 4-byte addresses give IPv4-only (0).
        int isIPv6SupportInt = IPStackUtils.IP_STACK_TYPE_IPV6_ONLY;
        if (mIsHaveIpv6 || mIsHaveIpv4) {
            if (mIsHaveIpv6) {
                if (mIsHaveIpv4) {
                    isIPv6SupportInt = IPStackUtils.IP_STACK_TYPE_IPV4_AND_IPV6;
                } else {
                    isIPv6SupportInt = IPStackUtils.IP_STACK_TYPE_IPV6_ONLY;
                }
            } else {
                isIPv6SupportInt = IPStackUtils.IP_STACK_TYPE_IPV4_ONLY;
            }
        } else {
            boolean isNetworkAvailable = IPStackUtils.isNetworkAvailable(mController.getContext());
            if (!isNetworkAvailable) {
                // 网络状态不可用，等网络变化
                log(Log.INFO, TAG, "### setIPStackDetectResult network unavailable waiting");
                mIsNetWorkUnavailable = true;
                return;
            } else {
                // Four attempts in all: the first, plus retries with mRetryNum at 1, 2 and 3. When
                // the attempt with mRetryNum at 3 fails, the persisted type is used with no IPv6
                // addresses.
                if (mRetryNum < MAX_RETRY_NUM) {
                    mRetryNum++;
                    mRunnableDelay = DELAY_RETRY;
                    detectIPStack();
                    return;
                } else {
                    // 多次重试依旧没结果，以上一次IP栈环境判定
                    isIPv6SupportInt = mLastIPStackDetectType;
                }
            }
        }

        mRetryNum = 0;
        mController.setIPStackInfo(isIPv6SupportInt, mIPv6Addresses);
        // In the IPv4 case the current IPv6 status is set to false before the running state
        // compares it with the last status.
        if (IPStackUtils.isSupportIPv6Stack(isIPv6SupportInt)) {
            // 启动ipv6连通性检测
            mController.setState(this, IPStackController.STATE_IPV6_CONNECT_CHECK);
        } else {
            // 按照ipv4解析，并更新ipv6检测结果
            mController.setIPv6DetectStatus(false, false);
            mController.setState(this, IPStackController.STATE_HTTP_DNS_RUNNING);
        }
    }


}
