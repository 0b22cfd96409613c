/*
 * Maps a login type string to LoginType: exactly "qq" gives QQ, exactly "wx" gives WX, and
 * anything else, including null or "QQ", gives PH.
 */
package com.tencent.qqliveaudiobox.loginimpl;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.login.constans.LoginType;

public final class LoginTypeUtils {

    public static LoginType parseLoginType(String type) {
        if (TextUtils.equals(type, "qq")) {
            return LoginType.QQ;
        } else if (TextUtils.equals("wx", type)) {
            return LoginType.WX;
        } else {
            return LoginType.PH;
        }
    }

}
