/*
 * Request callback that times a request and logs the outcome: onStart records the start time and
 * network status, and the success and error paths store the time since then in timeCost.
 * Subclasses and callers can read the ad type, network status and time cost.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.utility.TadUtil;

public class RequestListener implements RequestCallback {

    private static final String TAG = "TadRequestListener";

    public static final String AD_TYPE_LV = "lv";

    public static final String AD_TYPE_IM = "im";

    public static final String AD_TYPE_VI = "vi";

    public static final String AD_TYPE_LV_SP = "lv-sp";

    public static final String AD_TYPE_LV_SPOT = "lv-spot";

    public static final String AD_TYPE_H5 = "h5";

    /**
     * AD_TYPE_LV when no type is given.
     */
    protected String adType = AD_TYPE_LV;

    protected long startTime;

    protected String netStatus;

    private long timeCost;

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public RequestListener() {
    }

    public RequestListener(String adType) {
        this.adType = adType;
        if (AD_TYPE_VI.equals(adType)) {
            // Overwritten by onStart, which reads the current network status.
            this.netStatus = "wifi";
        }
    }

    @Override
    public void onStart() {
        this.startTime = System.currentTimeMillis();
        this.netStatus = TadUtil.getNetStatus();
    }


    public void reportSuccess() {
        // Same timing as onSuccess; if onStart never ran, startTime is 0 and timeCost becomes the
        // current epoch milliseconds.
        this.timeCost = System.currentTimeMillis() - startTime;
        AdCoreLog.d(TAG, "fetch resource success, adType: " + adType +
                ", netString: " + netStatus + ", timeCost: " + timeCost);
    }

    public String getNetStatus() {
        return netStatus;
    }

    public long getTimeCost() {
        return timeCost;
    }

    @Override
    public void onSuccess(String json) {
        this.timeCost = System.currentTimeMillis() - startTime;
        AdCoreLog.d(TAG, "fetch resource success, adType: " + adType +
                ", netString: " + netStatus + ", timeCost: " + timeCost);
    }

    @Override
    public void onError() {
        this.timeCost = System.currentTimeMillis() - startTime;
        AdCoreLog.w(TAG, "fetch resource error, adType: " + adType +
                ", netString: " + netStatus + ", timeCost: " + timeCost);
    }

    /**
     * Replaces the measured cost with the given value and logs it as a success.
     */
    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
        AdCoreLog.d(TAG, "fetch resource success, adType: " + adType +
                ", netString: " + netStatus + ", timeCost: " + this.timeCost);
    }
}
