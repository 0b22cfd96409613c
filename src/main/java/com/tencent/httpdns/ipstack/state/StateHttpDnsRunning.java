/*
 * Marks the state where HttpDNS resolution runs on the finished detection result, reading the
 * current IPv6 detect status. On entry it drops the DNS cache when the last and current IPv6
 * results differ, so entries resolved for the old stack are not reused, and then releases
 * detection through the controller.
 */
package com.tencent.httpdns.ipstack.state;

import static com.tencent.httpdns.ipstack.IPStackUtils.logDebug;

import com.tencent.httpdns.ipstack.IPStackUtils;

public class StateHttpDnsRunning extends StateBase {

    private static final String TAG = "StateHttpDnsRunning_IPStack";

    @Override
    public void stateEnter() {
        super.stateEnter();
        boolean lastIPv6Detect = mController.getIPv6DetectStatus(true);
        boolean currentIPv6Detect = mController.getIPv6DetectStatus(false);
        boolean isInvalidateDnsCache = lastIPv6Detect != currentIPv6Detect;
        if (isInvalidateDnsCache) {
            IPStackUtils.invalidateDnsCache();
        }
        mController.releaseDetect();
        logDebug(TAG, "### stateEnter lastIPv6Detect: " + lastIPv6Detect + ", currentIPv6Detect: " + currentIPv6Detect
                + ", isInvalidateDnsCache: " + isInvalidateDnsCache);
    }

    @Override
    public String getStateTag() {
        return TAG;
    }

    @Override
    protected boolean isHttpDnsRunningStatus() {
        return true;
    }
}
