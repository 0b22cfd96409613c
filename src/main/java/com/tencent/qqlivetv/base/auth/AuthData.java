/*
 * The token record held by AuthManager and persisted as Gson JSON, which toString produces and the
 * cache reads back. It keeps the expiry twice: against boot time for the renewal timer, and
 * against wall-clock time for checking cached tokens after a restart.
 */
package com.tencent.qqlivetv.base.auth;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.utils.JsonUtils;

public class AuthData {

    public static final boolean DEBUG_FIXED_TTL = false;
    public static final boolean DEBUG_FIXED_TOKEN = false;
    /**
     * 300000 ms. Responses with a ttl at or below this are rejected, and renewal is scheduled this
     * long before expiry.
     */
    public static final long MIN_TTL = 300 * 1000;

    @SerializedName("token")
    public String token;

    // accessToken有效时间, 毫秒
    @SerializedName("ttl")
    public long ttl;

    // accessToken过期时间(开机时间戳)
    @SerializedName("expiredTime")
    public long expiredTime;

    // accessToken过期时间(系统时间戳)
    @SerializedName("expiredSysTime")
    public long expiredSysTime;

    /**
     * getAuthData returns these field copies, so callers cannot change the record that AuthManager
     * holds.
     */
    public AuthData copy() {
        AuthData copy = new AuthData();
        copy.token = token;
        copy.ttl = ttl;
        copy.expiredTime = expiredTime;
        copy.expiredSysTime = expiredSysTime;
        return copy;
    }

    @Override
    public String toString() {
        return JsonUtils.getGson().toJson(this);
    }
}
