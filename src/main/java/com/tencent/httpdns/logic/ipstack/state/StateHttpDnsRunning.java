/*
 * Final state of the detection flow. It makes StateBase read the current IPv6 status, and on entry
 * it clears the DNS cache when that status differs from the value stored before detection.
 */
package com.tencent.httpdns.logic.ipstack.state;

import com.tencent.httpdns.logic.ipstack.IPStackUtils;

public class StateHttpDnsRunning extends StateBase {
    private static final String TAG = "StateHttpDnsRunning_IPStack";

    @Override
    public String getStateTag() {
        return TAG;
    }

    @Override
    protected boolean isHttpDnsRunningStatus() {
        return true;
    }

    @Override
    public void stateEnter() {
        super.stateEnter();
        boolean lastIPv6Detect = this.mController.getIPv6DetectStatus(true);
        boolean currentIPv6Detect = this.mController.getIPv6DetectStatus(false);
        boolean isInvalidateDnsCache = false;
        // Cached answers were obtained under the other IPv6 result, so the cache is cleared.
        if (lastIPv6Detect != currentIPv6Detect) {
            IPStackUtils.invalidateDnsCache();
            isInvalidateDnsCache = true;
        }
        this.mController.releaseDetect();
        IPStackUtils.logDebug(TAG, "### stateEnter lastIPv6Detect: " + lastIPv6Detect + ", currentIPv6Detect: " + currentIPv6Detect + ", isInvalidateDnsCache: " + isInvalidateDnsCache);
    }
}
