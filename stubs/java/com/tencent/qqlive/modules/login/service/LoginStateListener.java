/* Stand-in for the sign-in SDK's login-state binder interface (a sign-in service, not rebuilt
 * here): a client tells the login service of a sign-in or sign-out; callers in this process use the
 * Stub as a local binder. */
package com.tencent.qqlive.modules.login.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface LoginStateListener extends IInterface {
    void onLogin(LoginState loginState);

    void onLogout(LoginState loginState);

    abstract class Stub extends Binder implements LoginStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
