/*
 * Holds one chosen server address per stack, IPv4 and dual, as returned by BgpIpManager. Either
 * may be null, and isBgpIpEmpty is true only when both are empty.
 */
package com.tencent.httpdns.logic.bgpservice.service1;

import android.text.TextUtils;

public class BgpIpItem {

    /**
     * 双栈库IP地址
     */
    private String mBgpIpDualStack;

    /**
     * ipv4 库IP地址
     */
    private String mBgpIpIpv4Stack;


    public String getBgpIpDualStack() {
        return mBgpIpDualStack;
    }

    public String getBgpIpIpv4Stack() {
        return mBgpIpIpv4Stack;
    }

    public boolean isBgpIpEmpty() {
        return TextUtils.isEmpty(mBgpIpIpv4Stack) && TextUtils.isEmpty(mBgpIpDualStack);
    }

    public void setBgpIpDualStack(String bgpIpDualStack) {
        mBgpIpDualStack = bgpIpDualStack;
    }

    public void setBgpIpIpv4Stack(String bgpIpIpv4Stack) {
        mBgpIpIpv4Stack = bgpIpIpv4Stack;
    }
}
