/*
 * Holds a token and its expiry on the elapsedRealtime clock, and checks whether it has expired or
 * has under TOKEN_TTL_MS left: five minutes, or two seconds with DEBUG_ENABLED.
 */
package com.lanvenex.aiagent.base.auth;

import android.os.SystemClock;

/**
 * AccessToken信息
 */
public class AccessToken {
    public static final boolean DEBUG_ENABLED = false;
    public static final boolean MOCK_ENABLED = DEBUG_ENABLED && false;

    public static final long TOKEN_TTL_MS = DEBUG_ENABLED ? 2 * 1000 : 5 * 60 * 1000;

    public long ttl; // token的有效时长
    public long expireTime; // token的过期时间
    public String token;

    public boolean isNearExpiry() {
        // Example: with 200000 ms left, now plus 300000 passes expireTime, so this returns true.
        return SystemClock.elapsedRealtime() + TOKEN_TTL_MS > expireTime;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() > expireTime;
    }

    @Override
    public String toString() {
        return "{" +
                "token=" + token +
                " ttl=" + ttl +
                "}";
    }
}
