/*
 * Tracks success and failure counts and the last success and failure times for one IP. reset zeros
 * the counters and times but keeps mIp.
 */
package com.tencent.httpdns.model;

/**
 * 用来记录IP的成功率情况
 */
public class IPResultItem {

    public String mIp;
    public int mSuccessCount = 0;
    public int mFailCount = 0;
    public long mLastFailTime = 0;
    public long mLastSuccessTime = 0;

    public void reset() {
        mSuccessCount = 0;
        mFailCount = 0;
        mLastFailTime = 0;
        mLastSuccessTime = 0;
    }

}
