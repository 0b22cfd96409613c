/*
 * Returns true when HTTPS_VERIFY_MODE equals "1", which is also the fallback for an unset key; any
 * other string, such as "0" or "true", returns false.
 */
package com.tencent.qqlivetv.base.config.item;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.config.ConfigManager2;

@Keep
public class HttpsVerifyMode {
    public static boolean isHttpsVerifyMode() {
        return TextUtils.equals(ConfigManager2.getInstance().getString("HTTPS_VERIFY_MODE", "1"), "1");
    }
}
