/*
 * Maps the account's login-type string to one of the login kinds that KtPlayerUserInfoAdapter
 * switches on, with None as the catch-all.
 */
package com.tencent.smartscreen.video.player.bridge.userinfo;

import android.text.TextUtils;

public enum KtLoginType {
    QQ("qq"),
    WX("wx"),
    PH("ph"),
    VU("vu"),
    None("");

    private final String code;

    KtLoginType(String code) {
        this.code = code;
    }

    /**
     * The match uses the null-tolerant TextUtils.equals and returns the first constant whose code
     * is equal; a null or unrecognized code falls through to None.
     */
    public static KtLoginType fromCode(String code) {
        for (KtLoginType type : values()) {
            if (TextUtils.equals(type.code, code)) {
                return type;
            }
        }
        return None;
    }
}
