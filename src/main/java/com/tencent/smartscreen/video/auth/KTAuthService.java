/*
 * Singleton token provider wrapping an AuthManager. init creates the manager with its cache name
 * and log tag, registers this object as its listener and installs AuthRequestFactory, and initAuth
 * then starts authentication. Auth results arrive through the AuthListener methods, where they are
 * copied into a KTPlayRecord and passed on to the listener list. getSessionToken and getAuthData
 * read that record, loading it from the manager's cache while it is still empty. Fields are
 * guarded by this object's monitor, and the listener list uses its own lock.
 */
package com.tencent.smartscreen.video.auth;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.auth.AuthData;
import com.tencent.qqlivetv.base.auth.AuthListener;
import com.tencent.qqlivetv.base.auth.AuthManager;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.api.IKTPlayerCallback;
import com.tencent.smartscreen.video.api.IKTTokenProvider;
import com.tencent.smartscreen.video.api.KTPlayRecord;

import java.util.ArrayList;

/**
 * 鉴权服务
 */
public class KTAuthService implements IKTTokenProvider, AuthListener {
    private AuthManager authManager;
    /**
     * Mirrors the latest AuthData: recordId holds the token, position the ttl, duration the expiry
     * time and updateTime the system expiry time.
     */
    private KTPlayRecord authData;

    private final ArrayList<IKTPlayerCallback> listeners = new ArrayList<>();
    private String appId;
    private String appSecret;
    private int channel;

    private KTAuthService() {
    }

    private static class InstanceHolder {
        static final KTAuthService INSTANCE = new KTAuthService();
    }

    public static KTAuthService getInstance() {
        return KTAuthService.InstanceHolder.INSTANCE;
    }

    private void refreshAuthData(AuthData authData) {
        // Replays data through onSuccess with isHttp false, so cached data reaches listeners by
        // the same path as a fresh result.
        onSuccess(false , authData);
    }

    public synchronized KTPlayRecord getAuthData() {
        // Returns null before init. When no record is held yet, it loads the manager's cache
        // first; if that yields nothing, the record stays null and null is returned.
        if (authManager == null) {
            KTLog.e("KTAuthService", "getAuthData fail, mAuthManager is null, please call init first");
            return null;
        }
        if (this.authData == null) {
            authManager.loadAuthDataFromCache();
            fillAuthData(authManager.getAuthData());
        }
        if (this.authData != null) {
            KTLog.d("KTAuthService", "getAuthData hasAccessToken=" + !TextUtils.isEmpty(this.authData.recordId)
                    + ", expiredSysTime=" + this.authData.updateTime + ", expiredTime=" + this.authData.duration
                    + ", validPeriod=" + this.authData.position);
        }
        return this.authData;
    }

    /**
     * Must run before initAuth, getAuthData or getSessionToken, and each call creates a new
     * manager.
     */
    public synchronized void init(String appId, String appSecret, int channel) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.channel = channel;

        this.authManager = new AuthManager() {
            @Override
            public String getCacheName() { return "kt_auth_sp"; }
            @Override
            public String getLogTag() { return "KTAuthService"; }
        };
        this.authManager.addListener(this);
        this.authManager.setRequestProvider(new AuthRequestFactory());
    }

    public synchronized void initAuth(String clientId) {
        if (authManager == null) {
            KTLog.e("KTAuthService", "initAuth fail, please call init first");
            return;
        }

        // Starts auth with the values stored by init plus the given client id.
        authManager.initAuth(appId, appSecret, clientId, channel);
        AuthData authData = authManager.getAuthData();
        // If the manager already holds data, listeners receive it later on the main thread,
        // outside this call.
        if (authData != null) {
            AuthData finalAuthData = authData;
            HandlerUtils.postToMain(() -> refreshAuthData(finalAuthData));
        }
    }

    @Override
    public synchronized String getSessionToken() {
        if (authManager == null) {
            KTLog.e("KTAuthService", "getAccessToken fail, mAuthManager is null, please call init first");
            // Returns an empty string, not null, when init has not run.
            return "";
        }
        if (this.authData == null || TextUtils.isEmpty(this.authData.recordId)) {
            getAuthData();
        }

        String accessToken = this.authData != null ? this.authData.recordId : "";
        KTLog.d("KTAuthService", "getAccessToken hasAccessToken=" + !TextUtils.isEmpty(accessToken));
        return accessToken;
    }

    @Override
    public void onFailure(boolean isHttp, int code, String errMsg) {
        // Each listener gets the error code and message through onPlayError.
        synchronized (listeners) {
            for (IKTPlayerCallback l : listeners) {
                l.onPlayError(code, errMsg);
            }
        }
    }

    @Override
    public void onSuccess(boolean isHttp, AuthData authData) {
        fillAuthData(authData);
        synchronized (listeners) {
            for (IKTPlayerCallback l : listeners) {
                // fillAuthData ignores a null result, and this check keeps listeners from being
                // called for it. Otherwise each listener receives the stored token.
                if (authData != null) {
                    l.onPlayInfo(this.authData.recordId);
                }
            }
        }
    }

    @Override
    public void onRetrying(boolean isHttp, int retryState, String errMsg) {

    }

    public String getAppId() {
        return this.appId;
    }

    private synchronized void fillAuthData(AuthData authData) {
        if (authData == null) {
            KTLog.e("KTAuthService", "fillAuthData fail, authData is null");
            return;
        }

        if (this.authData == null) {
            this.authData = new KTPlayRecord();
        }

        // Returns early when the token, ttl, expiry time and system expiry all match the stored
        // record, leaving it untouched. For example, a repeat of the same token with ttl 7200
        // changes nothing.
        if (TextUtils.equals(this.authData.recordId, authData.token)
                && this.authData.position == authData.ttl
                && this.authData.duration == authData.expiredTime
                && this.authData.updateTime == authData.expiredSysTime) {
            return;
        }

        this.authData.recordId = authData.token;
        this.authData.position = authData.ttl;
        this.authData.duration = authData.expiredTime;
        this.authData.updateTime = authData.expiredSysTime;
    }
}
