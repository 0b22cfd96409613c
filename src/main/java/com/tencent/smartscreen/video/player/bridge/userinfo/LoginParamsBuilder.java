/*
 * Collects login fields in a map and renders them as a semicolon-separated key=value cookie
 * string. Setters can be called in any order, because build emits keys in its own fixed order.
 * Calling the same setter twice overwrites the earlier value.
 */
package com.tencent.smartscreen.video.player.bridge.userinfo;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginParamsBuilder {

    /**
     * build writes into this map for QQ logins, so the builder's state changes after the first
     * build. Rebuilding gives the same string, since the same values are copied again.
     */
    private Map<String, String> params = new HashMap<>();

    public LoginParamsBuilder loginByQq(String vqqAppId, String vqqOpenId, String vqqToken) {
        params.put("main_login", "qq");
        params.put("vqq_appid", vqqAppId);
        params.put("vqq_openid", vqqOpenId);
        params.put("vqq_access_token", vqqToken);
        return this;
    }

    public LoginParamsBuilder loginByVu() {
        params.put("main_login", "vu");
        return this;
    }

    public LoginParamsBuilder loginByWx(String wxAppId, String wxOpenId, String wxToken) {
        params.put("main_login", "wx");
        params.put("openid", wxOpenId);
        params.put("appid", wxAppId);
        params.put("access_token", wxToken);
        return this;
    }

    public LoginParamsBuilder setVuserId(String vuserId) {
        params.put("vuserid", vuserId);
        return this;
    }

    public LoginParamsBuilder setVuSession(String vuSession) {
        params.put("vusession", vuSession);
        return this;
    }

    private boolean isQqLogin() {
        return "qq".equals(params.get("main_login"));
    }

    /**
     * For a QQ login the vuser pair is duplicated under vqq_ keys before rendering, so it appears
     * twice in the cookie.
     */
    public String build() {
        if (isQqLogin()) {
            params.put("vqq_vuserid", params.get("vuserid"));
            params.put("vqq_vusession", params.get("vusession"));
        }
        String[] paramsNames = {
                "vuserid", "vusession",
                "main_login", "openid", "appid", "access_token",
                "vqq_vuserid", "vqq_vusession", "vqq_appid", "vqq_openid", "vqq_access_token",
        };
        StringBuilder sb = new StringBuilder();
        for (String key : paramsNames) {
            String value = params.get(key);
            // Null or empty values are skipped, and keys outside the fixed list are never emitted.
            // For example, vuserid "u", vusession "s" and loginByVu give
            // "vuserid=u;vusession=s;main_login=vu;" before the trim.
            if (!TextUtils.isEmpty(value)) {
                sb.append(key).append("=").append(value).append(";");
            }
        }
        // This drops the final semicolon, turning the example into
        // "vuserid=u;vusession=s;main_login=vu".
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}
