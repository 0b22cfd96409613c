/*
 * Finds which IP families the network offers by resolving the controller's detect host with the
 * system resolver. Entering the state seeds the controller with the persisted IPv6 result and
 * posts DetectIPStackRunnable through the controller. The runnable splits the answers into IPv4
 * and IPv6 by raw address length and hands off to setIPStackDetectResult. That method retries on
 * an empty answer, waits for notifyNetworkChanged when offline, and otherwise records the stack
 * type and moves the controller to the IPv6 connection check or to HTTP DNS running.
 */
package com.tencent.httpdns.logic.ipstack.state;

import android.text.TextUtils;

import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.logic.ipstack.IPStackUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class StateIPStackCheck extends StateBase {
    private static final int DELAY_DEFAULT = 10;
    private static final int DELAY_NET_AVAILABLE = 1000;
    private static final int DELAY_RETRY = 3000;
    private static final int IPV6_ADDRESS_LEN = 16;
    private static final int MAX_RETRY_NUM = 3;
    private static final String TAG = "StateIPStackCheck_IPStack";
    private List<InetAddress> mIPv6Addresses;
    private boolean mIsHaveIpv4;
    private boolean mIsHaveIpv6;
    private boolean mIsNetWorkUnavailable = false;
    private int mLastIPStackDetectType;
    /**
     * This delay is passed with each post. Retries set it to 3000 and network recovery sets it to
     * 1000, and the last value set carries over to later posts.
     */
    private long mRunnableDelay = 10;
    /**
     * Counts empty attempts and is reset only when a result is committed.
     */
    private int mRetryNum = 0;
    private final DetectIPStackRunnable mDetectIPStackRunnable = new DetectIPStackRunnable();

    private class DetectIPStackRunnable implements Runnable {
        private DetectIPStackRunnable() {
        }

        @Override
        public void run() {
            StateIPStackCheck.this.detectIPStackImpl();
        }
    }

    /**
     * synchronized so that two posted runs cannot interleave their updates to the flags and the
     * address list.
     */
    private synchronized void detectIPStackImpl() {
        try {
            // Clearing first keeps an earlier attempt's findings out of this one.
            resetDetectParameter();
            String dnsHost = this.mController.getDetectHost();
            IPStackUtils.log(4, TAG, "### detectIPStack begin:" + dnsHost + ", retryNum:" + mRetryNum);
            // getAllByName throws when the host can't be resolved. The catch below then leaves
            // both flags false, so that case takes the same retry path as an empty answer.
            InetAddress[] allByName = InetAddress.getAllByName(dnsHost);
            if (allByName == null || allByName.length <= 0) {
                IPStackUtils.log(5, TAG, "### detectIPStackImpl dns no ip return");
            } else {
                for (InetAddress inetAddress : allByName) {
                    String host = inetAddress.getHostAddress();
                    int len = 0;
                    if (!(inetAddress.getAddress() == null || inetAddress.getAddress().length == 0)) {
                        len = inetAddress.getAddress().length;
                    }
                    IPStackUtils.log(4, TAG, "### dns:" + dnsHost + " result:" + host + ", length:" + len);
                    // Raw addresses are 16 bytes for IPv6 and 4 for IPv4; any other length,
                    // including the 0 kept for a missing array, is treated as IPv4.
                    if (len == 16) {
                        if (!TextUtils.isEmpty(host)) {
                            if (!this.mIsHaveIpv6) {
                                this.mIsHaveIpv6 = true;
                            }
                            if (this.mIPv6Addresses == null) {
                                this.mIPv6Addresses = new ArrayList<>();
                            }
                            this.mIPv6Addresses.add(inetAddress);
                        }
                    } else if (!TextUtils.isEmpty(host) && !this.mIsHaveIpv4) {
                        this.mIsHaveIpv4 = true;
                    }
                }
            }
        } catch (Exception e) {
            IPStackUtils.log(6, TAG, "### detectIPStackImpl Exception:" + e.toString());
        }
        setIPStackDetectResult();
    }

    /**
     * Also caches the persisted stack type, which is the fallback once retries run out. Returns
     * true only when that type includes IPv6 and the stored connection status is 1.
     */
    private boolean isLastIPv6CheckSuccess() {
        this.mLastIPStackDetectType = IPStackUtils.getIPStackDetectType();
        if (IPStackUtils.isSupportIPv6Stack(this.mLastIPStackDetectType) && 1 == IPStackUtils.getIPv6ConnectionStatus()) {
            return true;
        }
        return false;
    }

    private void resetDetectParameter() {
        this.mIsHaveIpv4 = false;
        this.mIsHaveIpv6 = false;
        this.mIPv6Addresses = null;
    }

    private void setIPStackDetectResult() {
        int ipStackType = 1;
        // A run that arrives after the controller has moved to another state does nothing.
        if (!isStateMissMatch(this)) {
            if (!this.mIsHaveIpv6 && !this.mIsHaveIpv4) {
                // Offline, no retry is spent; the flag makes notifyNetworkChanged post the
                // detection again once the network returns.
                if (!IPStackUtils.isNetworkAvailable(this.mController.getContext())) {
                    IPStackUtils.log(4, TAG, "### setIPStackDetectResult network unavailable waiting");
                    this.mIsNetWorkUnavailable = true;
                    return;
                } else if (this.mRetryNum < 3) {
                    mRetryNum++;
                    this.mRunnableDelay = 3000;
                    detectIPStack();
                    return;
                } else {
                    ipStackType = this.mLastIPStackDetectType;
                }
            } else if (this.mIsHaveIpv6) {
                if (this.mIsHaveIpv4) {
                    ipStackType = 1;
                } else {
                    ipStackType = 2;
                }
            } else {
                ipStackType = 0;
            }
            mRetryNum = 0;
            // The IPv6 list is null when no IPv6 address was found.
            this.mController.setIPStackInfo(ipStackType, this.mIPv6Addresses);
            if (IPStackUtils.isSupportIPv6Stack(ipStackType)) {
                this.mController.setState(this, IPStackController.STATE_IPV6_CONNECT_CHECK);
            } else {
                // Without IPv6, the current status is set to false, which StateHttpDnsRunning
                // compares with the seeded value.
                this.mController.setIPv6DetectStatus(false, false);
                this.mController.setState(this, IPStackController.STATE_HTTP_DNS_RUNNING);
            }
        }
    }

    @Override
    public void detectIPStack() {
        this.mController.postDetectRunnableTask(this.mDetectIPStackRunnable, this.mRunnableDelay);
    }

    @Override
    public String getStateTag() {
        return TAG;
    }

    @Override
    public void notifyNetworkChanged() {
        boolean isNetworkAvailable = IPStackUtils.isNetworkAvailable(this.mController.getContext());
        IPStackUtils.log(4, TAG, "### notifyNetworkChanged isNetworkAvailable:" + isNetworkAvailable + ", lastStatus Unavailable:" + this.mIsNetWorkUnavailable);
        // Acts only when an earlier attempt stopped for lack of network; other changes are just
        // logged.
        if (isNetworkAvailable && mIsNetWorkUnavailable) {
            mIsNetWorkUnavailable = false;
            this.mRunnableDelay = 1000;
            detectIPStack();
        }
    }

    @Override
    public void stateEnter() {
        super.stateEnter();
        boolean isLastIPv6Success = isLastIPv6CheckSuccess();
        // The status is stored under true so that lookups keep using the last known result while
        // detection runs.
        this.mController.setIPv6DetectStatus(isLastIPv6Success, true);
        detectIPStack();
    }
}
