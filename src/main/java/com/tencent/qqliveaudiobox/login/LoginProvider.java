/*
 * Holds one static login controller. getDelegate throws a RuntimeException until setDelegate, for
 * example through LoginModule.init, has supplied a non-null controller.
 */
package com.tencent.qqliveaudiobox.login;

import com.tencent.qqliveaudiobox.login.interfaces.LoginController;

public class LoginProvider {
    private static LoginController delegate;

    public static void setDelegate(LoginController delegate) {
        LoginProvider.delegate = delegate;
    }

    public static LoginController getDelegate() {
        if (delegate == null) {
            throw new RuntimeException("you must call LoginModule.init on first");
        }
        return delegate;
    }
}
