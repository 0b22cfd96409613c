/*
 * Binder stub for account operations. Each incoming call packs its arguments into a parameter
 * object and hands it to the AccountApi singleton. Events go the other way through four static
 * callback objects to one static remote AccountListener. registerListener installs or removes all
 * four callbacks at once, and each callback drops its event with an error log when no listener is
 * set. Since the listener and callbacks are static, every instance of this stub shares them, and
 * the last registration wins.
 */
package com.tencent.smartscreen.video.remote.stub;

import android.os.RemoteException;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.account.cobinding.param.CoAccountParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoBindingParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoBindingQueryParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoUnbindParam;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.IKTDownloadListener2;
import com.tencent.smartscreen.video.api.IKTErrorListener;
import com.tencent.smartscreen.video.api.AccountCallback;
import com.tencent.smartscreen.video.api.ErrorInfo;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTAccountStatusNotifier;
import com.tencent.smartscreen.video.api.KTCoBindingInfo;
import com.tencent.smartscreen.video.api.KTLoginQRCode;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.smartscreen.video.api.QrLoginCallback;
import com.tencent.smartscreen.video.remote.AccountApi;
import com.tencent.smartscreen.video.remote.AccountListener;
import com.tencent.smartscreen.video.remote.AccountRemoteService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AccountRemoteStub extends AccountRemoteService.Stub {
    private static final String TAG = "KTAccountRemoteStub";
    /**
     * One listener for the whole process, read by every callback class below;
     * registerListener(null) is the only way it is cleared.
     */
    private static AccountListener listener;
    /**
     * The callbacks are stateless apart from the shared listener, so one instance of each is
     * created once and reinstalled on every registration.
     */
    private static final LoginStateCallback logoutCallback = new LoginStateCallback();
    private static final AccountStatusCallback accountStatusCallback = new AccountStatusCallback();
    private static final AuthChangedCallback authCallback = new AuthChangedCallback();
    private static final CoBindingResultCallback coBindingCallback = new CoBindingResultCallback();

    @Override
    public void bindAccount(String coAppid, String coSign, String traceId, String coAccountId) throws RemoteException {
        KTLog.i(TAG, "[VideoRemote]unbindCoAccount: coAppid = ["
                + coAppid + "], traceId = [" + traceId
                + "], coAccountId = [" + coAccountId + "]");
        CoBindingQueryParam param = new CoBindingQueryParam();
        param.coAppid = coAppid;
        param.coSign = coSign;
        param.traceId = traceId;
        param.coAccountId = coAccountId;
        AccountApi.getInstance().cancelCoBinding(param);
    }

    @Override
    public KTCoBindingInfo getCoBindingInfo(String coAppid, String coSign, String coAccountId) throws RemoteException {
        KTLog.i(TAG, "[VideoRemote]queryCoBindingInfo: coAppid = [" + coAppid + "], coAccountId = [" + coAccountId + "]");
        CoAccountParam param = new CoAccountParam();
        param.coAppid = coAppid;
        param.coSign = coSign;
        param.coAccountId = coAccountId;
        return AccountApi.getInstance().queryCoBinding(param);
    }

    @Override
    public KTLoginQRCode getLoginQRCode() {
        KTLoginQRCode[] holders = new KTLoginQRCode[1];
        holders[0] = null;
        CountDownLatch latch = new CountDownLatch(1);
        KTLog.i(TAG, "[VideoRemote]getLoginQRCode waiting");
        AccountApi.getInstance().startLoginQr(new QrLoginCallback() {
            @Override
            public void onQrState(int status) {
                KTLog.i(TAG, "[VideoRemote]getLoginQRCode qrcode state change");
            }

            @Override
            public void onQrLoaded(KTLoginQRCode qrCode) {
                holders[0] = qrCode;
                latch.countDown();
                KTLog.i(TAG, "[VideoRemote]getLoginQRCode finish");
            }

            @Override
            public void onQrExpired() {
                latch.countDown();
                KTLog.i(TAG, "[VideoRemote]getLoginQRCode fail");
            }
        });
        try {
            // Block the binder call until the QR code arrives, fails, or 5 seconds pass
            boolean ret = latch.await(5, TimeUnit.SECONDS);
            // The await result is only logged; on a timeout the method still returns holders[0],
            // which stays null unless onQrLoaded has run.
            KTLog.i(TAG, "[VideoRemote]getLoginQRCode bind wait ret = " + ret);
        } catch (InterruptedException e) {
            KTLog.printStackTrace(e);
            KTLog.e(TAG, "[VideoRemote]getLoginQRCode fail, " + e.getMessage());
            return null;
        }
        return holders[0];
    }

    @Override
    public void updateDevice(String coAppid, String coSign, String traceId, String coAccountId, String vuid, int coType) throws RemoteException {
        KTLog.i(TAG, "[VideoRemote]bindCoAccount: coAppid = ["
                + coAppid + "], traceId = [" + traceId
                + "], coAccountId = [" + coAccountId + "]"
                + ", vuid = [" + vuid + "]"
                + ", mode = [" + coType + "]");
        CoBindingParam param = new CoBindingParam();
        param.coAppid = coAppid;
        param.coSign = coSign;
        param.traceId = traceId;
        param.coAccountId = coAccountId;
        param.vuid = vuid;
        param.mode = coType;
        AccountApi.getInstance().startCoBinding(param);
    }

    @Override
    public void unbindDevice(String vuid) {
        AccountApi.getInstance().refreshAccount();
        boolean ret = AccountApi.getInstance().logoutByVuid(vuid);
        KTLog.i(TAG, "[VideoRemote]logout ret=" + ret);
        // Copying the static listener into a local keeps a concurrent registerListener(null) from
        // turning it null between the check and the call.
        AccountListener callback = listener;
        if (callback == null) {
            KTLog.e(TAG, "[VideoRemote]logout callback fail, listener is null");
            return;
        }
        try {
            callback.onStateChanged(ret, vuid);
        } catch (RemoteException e) {
            KTLog.printStackTrace(e);
        }
    }

    @Override
    public void registerListener(AccountListener accountListener) {
        // The field is set before the callbacks are installed, so events arriving during
        // registration already find the listener.
        listener = accountListener;
        // Account events are forwarded only while a remote listener is registered
        if (listener != null) {
            AccountApi.getInstance().setAccountObserver(logoutCallback);
            AccountApi.getInstance().setStatusListener(accountStatusCallback);
            AccountApi.getInstance().registerCallback(authCallback);
            AccountApi.getInstance().setRemoteCoBindingListener(coBindingCallback);
        } else {
            AccountApi.getInstance().setAccountObserver(null);
            AccountApi.getInstance().setStatusListener(null);
            AccountApi.getInstance().registerCallback(null);
            AccountApi.getInstance().setRemoteCoBindingListener(null);
        }
    }

    @Override
    public void syncAccount(String coAppid, String coSign, String traceId, String coAccountId) throws RemoteException {
        KTLog.i(TAG, "[VideoRemote]startAppCoBindingUi: coAppid = ["
                + coAppid + "], traceId = [" + traceId
                + "], coAccountId = [" + coAccountId + "]");
        CoUnbindParam param = new CoUnbindParam();
        param.coAppid = coAppid;
        param.coSign = coSign;
        param.traceId = traceId;
        param.coAccountId = coAccountId;
        KTLog.i(TAG, "[VideoRemote]startAppCoBindingUi appBindingParams = " + param);
        AccountApi.getInstance().startAppCoBindingUi(param);
    }

    @Override
    public void logoutRemote() throws RemoteException {
        AccountApi.getInstance().logoutAccount();
    }

    @Override
    public void switchAccount(KTAccountInfo oldAccount, KTAccountInfo newAccount) {
        AccountApi.getInstance().refreshAccount();
        AccountApi.getInstance().updateAccount(oldAccount, newAccount);
    }

    /**
     * Forwards errors reported by AccountApi to listener.onError; the log calls the code an auth
     * status and the message a vuid.
     */
    private static class AuthChangedCallback implements IKTErrorListener {
        @Override
        public void onErrorReported(int errorCode, String errorMessage) {
            if (listener == null) {
                KTLog.e(TAG, "[VideoRemote]onAuthChanged callback fail, listener is null");
                return;
            }
            KTLog.i(TAG, "[VideoRemote]onAuthChanged callback, authStatus=" + errorCode + ", vuid=" + errorMessage);
            try {
                listener.onError(errorCode, errorMessage);
            } catch (RemoteException e) {
                KTLog.printStackTrace(e);
            }
        }
    }

    private static class LoginStateCallback implements AccountCallback {
        @Override
        public void onUserInfo(KTAccountInfo account) {
            if (listener == null) {
                KTLog.e(TAG, "[VideoRemote]onLogout callback fail, listener is null");
                return;
            }
            String vuid = account == null ? null : account.vUserId;
            KTLog.i(TAG, "[VideoRemote]onLogout callback, vuid is " + vuid);
            try {
                listener.onStateChanged(true, vuid);
            } catch (RemoteException e) {
                KTLog.printStackTrace(e);
            }
        }

        @Override
        public void onLoginStateChanged(boolean login, KTAccountInfo account) {
            if (listener == null) {
                KTLog.e(TAG, "[VideoRemote]onLogin callback fail, listener is null");
                return;
            }
            KTLog.i(TAG, "[VideoRemote]onLogin account=" + account);
            try {
                listener.onAccountUpdated(login, account);
            } catch (RemoteException e) {
                KTLog.printStackTrace(e);
            }
        }
    }

    /**
     * Maps co-binding results to the remote listener: onDownloadUpdated becomes onReport with
     * traceId, ret, coAccountId and vuid, and onDownloadFailed becomes onEvent without a vuid.
     */
    private static class CoBindingResultCallback implements IKTDownloadListener2 {
        @Override
        public void onDownloadUpdated(String traceId, int ret, String coAccountId, String vuid) {
            if (listener == null) {
                KTLog.e(TAG, "[VideoRemote]onCoAccountBindingResult callback fail, listener is null");
                return;
            }
            KTLog.i(TAG, "[VideoRemote]onCoAccountBindingResult callback, code =" + ret + ", coAccountId =" + coAccountId + " , vuid = " + vuid);
            try {
                listener.onReport(traceId, ret, coAccountId, vuid);
            } catch (RemoteException e) {
                KTLog.printStackTrace(e);
            }
        }

        @Override
        public void onDownloadFailed(String traceId, int ret, String coAccountId) {
            if (listener == null) {
                KTLog.e(TAG, "[VideoRemote]onCoAccountUnBindResult callback fail, listener is null");
                return;
            }
            KTLog.i(TAG, "[VideoRemote]onCoAccountUnBindResult callback, code =" + ret + ", coAccountId =" + coAccountId);
            try {
                listener.onEvent(traceId, ret, coAccountId);
            } catch (RemoteException e) {
                KTLog.printStackTrace(e);
            }

        }
    }

    private static class AccountStatusCallback implements IKTAccountStatusListener {
        @Override
        public void onAccountLogin(KTAccountInfo account) {
            if (listener == null) {
                KTLog.e(TAG, "[VideoRemote]onAccountStatusChanged fail, listener is null");
                return;
            }
            KTLog.i(TAG, "[VideoRemote]onAccountStatusChanged account=" + account);
            try {
                listener.onAccountLogout(account);
            } catch (RemoteException e) {
                KTLog.printStackTrace(e);
            }
        }

        @Override
        public void onAccountLogout(KTAccountInfo account) {
            if (listener == null) {
                KTLog.e(TAG, "[VideoRemote]onAccountExpired fail, listener is null");
                return;
            }
            KTLog.i(TAG, "[VideoRemote]onAccountExpired account=" + account);
            try {
                listener.onAccountLogout(account);
            } catch (RemoteException e) {
                KTLog.printStackTrace(e);
            }
        }

        @Override
        public void onSessionUpdated(KTAccountInfo account, QueryResult queryResult) {
            if (listener == null) {
                KTLog.e(TAG, "[VideoRemote]onVipStatusChanged fail, listener is null");
                return;
            }
            KTLog.i(TAG, "[VideoRemote]onVipStatusChanged account=" + account);
            try {
                listener.onAccountLogout(account);
            } catch (RemoteException e) {
                KTLog.printStackTrace(e);
            }
        }

        @Override
        public void onAccountError(ErrorInfo errorInfo) {
            // Hands this callback and the error to KTAccountStatusNotifier instead of to the
            // remote listener.
            KTAccountStatusNotifier.notifyAccountError(this, errorInfo);
        }

        @Override
        public void onAccountExpired() {
            KTAccountStatusNotifier.registerListener(this);
        }

        @Override
        public void onPayForPlayable(KTPayForPlayableType type) {
            KTAccountStatusNotifier.notifyPayForPlayable(this, type);
        }
    }
}
