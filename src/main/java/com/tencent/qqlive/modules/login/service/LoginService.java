/*
 * A bound service that hosts the LoginController singleton. onCreate obtains the controller with
 * the application context and calls init. onBind and onRebind call connect, and onDestroy calls
 * destroy. Every client receives the same LoginStateListener binder, whose onLogin and onLogout
 * forward to the controller.
 */
package com.tencent.qqlive.modules.login.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.qqlive.modules.login.LoginLogger;

/**
 * 功能说明：Server service for login <br/>
 */
public class LoginService extends Service {

    /**
     * Assigned in onCreate. The binder and onBind depend on it, which works because the framework
     * calls onCreate before any bind.
     */
    private LoginController                loginController;

    /**
     * 功能说明：binder提供给client用，不需要每次返回一个对象
     **/
    private LoginStateListener.Stub binder = new LoginStateListener.Stub() {

        @Override
        public void onLogin(final LoginState loginState) {
            // Calls from another process arrive on a binder thread, so the controller's onLogin
            // may run off the main thread.
            loginController.onLogin(loginState);
        }

        @Override
        public void onLogout(final LoginState loginState) {
            loginController.onLogout(loginState);
        }

    };

    public LoginService() {
        super();
        LoginLogger.log("LoginService", "LoginService()");
    }

    @Override
    public IBinder onBind(final Intent intent) {
        LoginLogger.log("LoginService", "onBind(intent=%s)", intent);
        loginController.connect();
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        LoginLogger.log("LoginService", "onUnbind(intent=%s)", intent);
        // Returning true makes the framework call onRebind, which reconnects the controller,
        // rather than onBind when clients bind again.
        return true;
    }

    @Override
    public void onRebind(final Intent intent) {
        LoginLogger.log("LoginService", "onRebind(intent=%s)", intent);
        loginController.connect();
    }

    @Override
    public void onCreate() {
        LoginLogger.log("LoginService", "onCreate()", new Object[0]);
        super.onCreate();
        // The application context is passed so the singleton does not keep a reference to this
        // service after it is destroyed.
        loginController = LoginController.getInstance(this.getApplicationContext());
        loginController.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginController.destroy();
        LoginLogger.log("LoginService", "onDestroy()", new Object[0]);
    }

}
