/*
 * A ContentProvider used only as a call() entry point into the LoginController singleton. call()
 * parses the method string as an integer code and switches on it, reading parameters from extras
 * and returning any result in a Bundle under the key "value". The static method constants hold
 * these codes as strings for callers. onCreate tells observers of the authority Uri that the
 * provider is up. query, insert, update, delete and getType are stubs.
 */
package com.tencent.qqlive.modules.login.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.tencent.qqlive.modules.login.LoginLogger;
import com.tencent.qqlive.modules.login.model.QQSsoRequest;

/**
 * Login ContentProvider. <br/>
 * <p>
 * 使用call来调用特定接口以及传递参数。<br/>
 */
public class LoginProvider extends ContentProvider {
    // /////////////////////////////////////
    // 辅助工具 Start
    // //////////////////////////////////////
    /**
     * call接口的方法编号 <br/>
     */
    static final String methodRelease = String.valueOf(1);
    /**
     * Method names for call(): each is the decimal string of its case number, e.g. methodGetStatus
     * is "17", which returns the login status.
     */
    static final String methodStopAuth = String.valueOf(10);

    static final String methodRefreshSession = String.valueOf(7);
    static final String methodClearSession = String.valueOf(8);
    static final String methodStartAuth = String.valueOf(9);
    static final String methodGetLoginState = String.valueOf(11);
    static final String methodGetUserInfo = String.valueOf(12);
    static final String methodGetStatus = String.valueOf(17);

    /**
     * Codes 23, 25, 26 and 27 read their parameters from extras with no null check, so callers
     * must pass a non-null Bundle with the keys read in call().
     */
    static final String methodLoginWithSso = String.valueOf(23);
    static final String methodLoginWithCode = String.valueOf(25);
    static final String methodLoginWithAccount = String.valueOf(26);
    static final String methodLoginAccount = String.valueOf(27);

    /**
     * 32 passes arg and extras through and returns the controller's Bundle unchanged, while 33
     * needs arg to be a decimal account type.
     */
    static final String methodHandleCall = String.valueOf(32);
    static final String methodHandleCallWithCode = String.valueOf(33);

    @Override public void shutdown() {
        super.shutdown();
        LoginLogger.log("LoginProvider", "shutdown()");
    }

    // //////////////////////////////////////
    // 辅助工具 End
    // /////////////////////////////////////

    // //////////////////////////////////////
    // Provider相关 Start
    // /////////////////////////////////////
    private static Uri authorityUri;

    public static Uri getAuthorityUri(final Context context) {
        if (null == authorityUri) {
            authorityUri = Uri.parse("content://" + context.getPackageName() + ".login.provider/");
        }
        return authorityUri;
    }

    @Override
    public boolean onCreate() {
        LoginLogger.log("LoginProvider", "onCreate()");
        // The notification is sent through the application's resolver so that observers registered
        // on the authority learn the provider has started. It is skipped when there is no context,
        // and onCreate still returns true.
        if (getContext() != null && getContext().getApplicationContext() != null) {
            getContext().getApplicationContext().getContentResolver().notifyChange(getAuthorityUri(getContext()), null);
        }

        return true;
    }

    /**
     * A null or non-numeric method yields -1, which falls to the default branch, so call() returns
     * null.
     */
    private int parseCode(final String method) {
        int code = -1;
        try {
            code = Integer.parseInt(method);
        } catch (Throwable e) {
        }
        return code;
    }

    private Bundle putParcelableValue(Bundle bundle, Parcelable value) {
        if (null != value) {
            // A null value leaves the bundle untouched, so with a null argument the result is null
            // rather than an empty Bundle.
            if (null == bundle) {
                bundle = new Bundle(1);
            }

            bundle.putParcelable("value", value);
        }

        return bundle;
    }

    @Override
    public Bundle call(final String method, final String arg, final Bundle extras) {
        // A code with no case, including -1, returns null without touching the controller.
        int code = parseCode(method);
        Bundle bundle = null;

        switch (code) {
            case 1:
                LoginController.getInstance(getContext()).release();
                break;

            case 17:
                bundle = new Bundle(1);
                bundle.putInt("value", LoginController.getInstance(getContext()).getStatus());
                break;

            case 7:
                LoginController.getInstance(getContext()).refreshSession();
                break;

            case 8:
                LoginController.getInstance(getContext()).clearSession();
                break;

            case 9:
                LoginController.getInstance(getContext()).startAuth();
                break;

            case 10:
                LoginController.getInstance(getContext()).stopAuth();
                break;

            case 11:
                bundle = putParcelableValue(null, LoginController.getInstance(getContext()).getLoginState());
                break;

            case 12:
                bundle = putParcelableValue(null, LoginController.getInstance(getContext()).getUserInfo());
                break;

            case 25: {
                String oauthCode = extras.getString("code");
                boolean asMain = extras.getBoolean("asMain");
                int source = extras.getInt("source");
                LoginController.getInstance(getContext()).loginWithCode(oauthCode, asMain, source);
                break;
            }
            case 23: {
                // The class loader must be set before getParcelable. The framework's default
                // loader cannot find the app's QQSsoRequest class, and unparceling would then
                // fail.
                extras.setClassLoader(QQSsoRequest.class.getClassLoader());
                QQSsoRequest ssoRequest = (QQSsoRequest) extras.getParcelable("qqSSO");
                boolean asMain = extras.getBoolean("asMain");
                int source = extras.getInt("source");
                LoginController.getInstance(getContext()).loginWithSso(ssoRequest, asMain, source);
                break;
            }
            case 26: {
                int accountType = extras.getInt("account_type");
                boolean asMain = extras.getBoolean("asMain");
                // Here "code" is read as an int and the session string comes from "value", whereas
                // case 25 reads "code" as a String.
                int oauthCode = extras.getInt("code");
                String session = extras.getString("value");
                LoginController.getInstance(getContext()).loginWithAccount(accountType, asMain, oauthCode, session);
                break;
            }
            case 27: {
                int accountType = extras.getInt("account_type");
                boolean asMain = extras.getBoolean("asMain");
                LoginController.getInstance(getContext()).loginAccount(accountType, asMain);
                break;
            }
            case 32: {
                bundle = LoginController.getInstance(getContext()).handleCall(arg, extras);
                break;
            }
            case 33: {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric arg, and
                // this call has no catch, so the exception leaves call().
                int accoutType = Integer.parseInt(arg);
                LoginController.getInstance(getContext()).handleCallWithCode(accoutType, extras);
                break;
            }
            default:
                break;
        }

        return bundle;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Only call() is served, so these CRUD methods return null or 0 for every Uri.
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
    // //////////////////////////////////////
    // Provider相关 End
    // /////////////////////////////////////

}
