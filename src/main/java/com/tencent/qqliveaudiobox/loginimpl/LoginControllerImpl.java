/*
 * Implements LoginController on top of the account service from VideoServiceLocator. The
 * constructor registers an AccountCallback whose events are posted to the main thread and passed
 * to the LoginImplManager singleton, which also holds the listeners added here. doLogin creates a
 * LoginDialogController and keeps it in loginDialog until releaseLoginDialog clears it;
 * setProgressVisible acts only while a dialog is held. The pay methods fill a PlaybackInfo and ask
 * the account service for a PayLayout, except createWebPage, which builds a MiniPayLayout itself.
 */
package com.tencent.qqliveaudiobox.loginimpl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.layout.MiniPayLayout;
import com.tencent.qqliveaudiobox.login.interfaces.LoginController;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.loginimpl.ui.LoginDialogCallback;
import com.tencent.qqliveaudiobox.loginimpl.ui.LoginDialogController;
import com.tencent.smartscreen.video.account.pay.PayLayout;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.PlaybackInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.api.AccountCallback;

public class LoginControllerImpl extends LoginController {

    /**
     * Dialog from the latest doLogin; it is null before the first login and after
     * releaseLoginDialog.
     */
    LoginDialogCallback loginDialog;

    /**
     * Field initialisers run before the constructor body whatever their position in the source, so
     * accountListener is already set when it is registered here.
     */
    public LoginControllerImpl() {
        VideoServiceLocator.getAccountService().addAccountCallback(accountListener);
    }

    private AccountCallback accountListener = new AccountCallback() {
        @Override
        public void onUserInfo(KTAccountInfo accountInfo) {
            // A user-info callback is forwarded to listeners as a logout notification only when
            // no user is logged in.
            if (VideoServiceLocator.getAccountService().isLoggedIn()) {
                return;
            }
            TraceDispatcher.trace("LoginImpl_Impl", "", "onLogoutFinish");
            // The logout notice goes through MainThreadUtils.runOnMain, the same way as the login
            // result below, so LoginImplManager gets both kinds of event on the main thread.
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    LoginImplManager.getInstance().notifyLogout();
                }
            });
        }

        @Override
        public void onLoginStateChanged(final boolean isSuccess,
                                        final KTAccountInfo accountInfo) {
            // isSuccess and accountInfo are final so that the posted Runnable can capture them.
            TraceDispatcher.trace("LoginImpl_Impl", "", "onLoginFinish : type="
                    + accountInfo.loginType);
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    LoginImplManager.getInstance().notifyLoginFinish(isSuccess, accountInfo);
                }
            });
        }
    };

    @Override
    public void notifyCurrentLogin() {
        // A login is announced only when the user is logged in and the session has not expired; in
        // any other case no listener is told. The account is read before the expiry check and
        // captured, so listeners get the account as it was at this call.
        if (VideoServiceLocator.getAccountService().isLoggedIn()) {
            final KTAccountInfo account = VideoServiceLocator.getAccountService()
                    .getAccount();
            if (VideoServiceLocator.getAccountService().isExpired()) {
                return;
            }

            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    LoginImplManager.getInstance().notifyLoginFinish(true, account);
                }
            });
        }
    }

    @Override
    public void doLogin(Activity activity, String reportId, int mode) {
        // Without an activity no dialog can be shown, so the call is traced as illegal and
        // ignored, and loginDialog is left unchanged.
        if (activity == null) {
            TraceDispatcher.traceIllegal("LoginImpl_Impl", "",
                    "call doLogin, but activity is null");
            return;
        }

        TraceDispatcher.trace("LoginImpl_Impl", "", "doLogin: pageId=" + reportId
                + ", source=" + mode);
        // Each call creates a new dialog controller and replaces the previous reference; the
        // LoginImplManager singleton is passed to it.
        loginDialog = new LoginDialogController(activity, reportId, mode,
                LoginImplManager.getInstance());
        loginDialog.onShowRequested();
    }

    @Override
    public void doLogout() {
        TraceDispatcher.trace("LoginImpl_Impl", "", "doLogout");
        // Listeners are not notified here; in this class notifyLogout is called only from
        // onUserInfo.
        VideoServiceLocator.getAccountService().logout();
    }

    @Override
    public PayLayout createPayment(Activity activity, int width, int height,
                                   int position, IKTLoginCallback callback, String title, String imageUrl,
                                   String payTabId) {
        // 创建支付页面
        PlaybackInfo playbackInfo = new PlaybackInfo();
        playbackInfo.duration = 0;
        // Title and cover are filled only for positions 201 and 230; for any other position they
        // are not set.
        if (position == 201
                || position == 230) {
            playbackInfo.title = title;
            playbackInfo.cover = imageUrl;
        }
        playbackInfo.type = payTabId;
        // The position is passed only when no pay tab is given. For example, payTabId "" with
        // position 201 sets type "", the title, the cover and position 201, while payTabId "vip"
        // does not set position.
        if (TextUtils.isEmpty(payTabId)) {
            playbackInfo.position = position;
        }

        PayLayout payLayout = VideoServiceLocator.getAccountService()
                .createPayLayout(activity, width, height, playbackInfo, callback);
        return payLayout;
    }

    @Override
    public MiniPayLayout createWebPage(Activity activity, int width,
                                       int height, PlaybackInfo playbackInfo,
                                       IKTLoginCallback callback) {
        // The layout is sized exactly width by height and centred in its FrameLayout parent, and
        // the callback is attached as its page-load listener.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, height);
        params.gravity = Gravity.CENTER;
        MiniPayLayout layout = new MiniPayLayout(activity, width, height ,playbackInfo);
        layout.setLayoutParams(params);
        layout.setWebPageLoadListener(callback);
        return layout;
    }

    @Override
    public PayLayout createSimplePayment(Activity activity, int width,
                                         int height, int position, IKTLoginCallback callback, String source) {
        // Like createPayment, but without title, cover or position: source is copied straight into
        // type.
        PlaybackInfo playbackInfo = new PlaybackInfo();
        playbackInfo.duration = 0;
        playbackInfo.type = source;
        return VideoServiceLocator.getAccountService().createPayLayout(activity, width, height, playbackInfo, callback);
    }

    @Override
    public PayLayout createPreAuthPayment(Activity activity, int width,
                                          int height, IKTLoginCallback callback, KTPreAuthResult result, String title,
                                          String imageUrl) {
        PlaybackInfo playbackInfo = new PlaybackInfo();
        playbackInfo.duration = 0;
        // result must be non-null, because its subtitle becomes the pay type.
        playbackInfo.type = result.subtitle;
        return VideoServiceLocator.getAccountService().createPayLayout(activity, width, height, playbackInfo, callback);
    }

    @Override
    public boolean isLoggedIn() {
        return VideoServiceLocator.getAccountService().isLoggedIn();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Does nothing when no dialog is held, for example before doLogin or after
        // releaseLoginDialog.
        if (loginDialog == null) {
            return;
        }

        loginDialog.onProgressVisible(visible);
    }

    @Override
    public void addLoginListener(LoginListener listener) {
        // Listener registration and removal are delegated to the LoginImplManager singleton, which
        // also receives the account events from accountListener.
        LoginImplManager.getInstance().addLoginListener(listener);
    }

    @Override
    public void releaseLoginDialog() {
        // This only drops the reference and does not close the dialog; setProgressVisible calls
        // after this are ignored.
        loginDialog = null;
    }


    @Override
    public void removeLoginListener(LoginListener listener) {
        LoginImplManager.getInstance().removeLoginListener(listener);
    }
}
