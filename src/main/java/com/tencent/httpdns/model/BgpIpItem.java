/*
 * Holds two BGP IP strings, one for the dual stack and one for the IPv4 stack, set and read
 * independently.
 */
package com.tencent.httpdns.model;

import android.text.TextUtils;

public class BgpIpItem {
    private String mBgpIpDualStack;
    private String mBgpIpIpv4Stack;

    public String getBgpIpDualStack() {
        return this.mBgpIpDualStack;
    }

    public String getBgpIpIpv4Stack() {
        return this.mBgpIpIpv4Stack;
    }

    public boolean isBgpIpEmpty() {
        // True only when both strings are null or empty; one non-empty value makes the item
        // non-empty.
        return TextUtils.isEmpty(this.mBgpIpIpv4Stack) && TextUtils.isEmpty(this.mBgpIpDualStack);
    }

    public void setBgpIpDualStack(String ipDualStack) {
        this.mBgpIpDualStack = ipDualStack;
    }

    public void setBgpIpIpv4Stack(String ipIpv4Stack) {
        this.mBgpIpIpv4Stack = ipIpv4Stack;
    }
}
