/*
 * Installs the login controller into LoginProvider and registers a listener with
 * ForegroundNotifier. isFront reports a flag that starts true and is set to false by the
 * listener's onForeground callback. init must run before LoginProvider.getDelegate is used.
 */
package com.tencent.qqliveaudiobox.login;

import com.tencent.qqlive.utils.ForegroundNotifier;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.interfaces.LoginController;

public class LoginModule {
    private static boolean isFront = true;
    private static ForegroundNotifier.ForegroundListener switchListener = new ForegroundNotifier.ForegroundListener() {
        @Override
        public void onForeground() {
            TvLog.info("LoginModule", "onSwitchFront");
            isFront = false;
        }

        @Override
        public void onSwitchBackground() {

        }
    };
    public static void init(LoginController delegate) {
        LoginProvider.setDelegate(delegate);
        ForegroundNotifier.addListener(switchListener);
    }

    public static boolean isFront() {
        return isFront;
    }
}
