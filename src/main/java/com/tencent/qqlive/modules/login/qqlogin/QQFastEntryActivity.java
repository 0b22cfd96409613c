/*
 * Short-lived activity that runs one QQ login round through the QQLoginManager singleton. onCreate
 * reads from the Intent whether QR-code login is requested. If it is not, and QQ is not installed,
 * it reports failure code -3 and finishes; otherwise it calls prepareLogin and then startLogin
 * with this activity. The result returns in onActivityResult, which hands it to the manager and
 * finishes. The remaining callbacks only log.
 */
package com.tencent.qqlive.modules.login.qqlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qqlive.modules.login.LoginLogger;

public final class QQFastEntryActivity extends Activity {
    private static final String TAG = "QQFastEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoginLogger.log(TAG, "onCreate: " + this);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Stays false when there is no Intent or the extra is absent, so the installed-QQ check
        // then applies.
        boolean isQRCodeLogin = false;
        if (intent != null) {
            isQRCodeLogin = getIntent().getBooleanExtra("KEY_QQ_QRCODE_LOGIN", false);
        }

        //扫码登录不需要判断QQ是否已经安装
        if (!isQRCodeLogin && !QQLoginManager.getInstance().getSsoHelper(this).isQQInstalled(this)) {
            QQLoginManager.getInstance().notifyLoginFailed(-3, "qq not install");
            LoginLogger.log(TAG, "onCreate qq not install: " + this);
            // The return is needed because finish() does not stop onCreate, and
            // prepareLogin/startLogin must not run after the failure has been reported.
            finish();
            return;
        }

        QQLoginManager.getInstance().prepareLogin();
        QQLoginManager.getInstance().startLogin(this, isQRCodeLogin);
    }

    @Override
    protected void onResume() {
        LoginLogger.log(TAG, "onResume: " + this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        LoginLogger.log(TAG, "onStart: " + this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        LoginLogger.log(TAG, "onStop: " + this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LoginLogger.log(TAG, "onDestroy: " + this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginLogger.log(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + "isfinish:" + this.isFinishing() + this);
        // A result that arrives once the activity is already finishing is only logged and is not
        // forwarded to the manager.
        if (!this.isFinishing()) {
            QQLoginManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
            finish();
        }
    }

    @Override public void onBackPressed() {
        // If the default back handling throws, the exception is logged and finish() still closes
        // the activity, so back always ends the login screen.
        try {
            LoginLogger.log(TAG, "onBackPressed");
            super.onBackPressed();
        } catch (Exception ex) {
            LoginLogger.log(TAG, ex);
            finish();
        }
    }
}
