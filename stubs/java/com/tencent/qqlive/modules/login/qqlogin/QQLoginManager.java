/* Stand-in for the sign-in SDK's QQ login manager and its SSO helper (a sign-in service, not
 * rebuilt here): there is no QQ app or QQ sign-in server on this machine, so the helper finds none
 * installed, and a login that starts anyway (the QR code path) fails as that does (-3). */
package com.tencent.qqlive.modules.login.qqlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqlive.modules.login.LoginLogger;

public class QQLoginManager {
    private static final String TAG = "QQLoginManager";
    private static final QQLoginManager INSTANCE = new QQLoginManager();

    public static QQLoginManager getInstance() {
        return INSTANCE;
    }

    public static class SsoHelper {
        public boolean isQQInstalled(Context context) {
            return false;
        }
    }

    public SsoHelper getSsoHelper(Activity activity) {
        return new SsoHelper();
    }

    public void prepareLogin() {
    }

    public void startLogin(Activity activity, boolean isQRCodeLogin) {
        notifyLoginFailed(-3, "qq sign-in not available");
        activity.finish();
    }

    public void notifyLoginFailed(int errorCode, String errorMsg) {
        LoginLogger.log(TAG, "login failed: %d %s", errorCode, errorMsg);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LoginLogger.log(TAG, "activity result %d/%d", requestCode, resultCode);
    }
}
