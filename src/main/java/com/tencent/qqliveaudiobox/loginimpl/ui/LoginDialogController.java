/*
 * Owns one LoginDialog and links it to a LoginImplManager presenter. It acts as the dialog's
 * callback and, as a LoginListener, hears when login ends. The constructor builds the dialog with
 * itself as callback, then attaches itself to the presenter; the dialog's dismiss() later calls
 * onDestroy, which detaches it. Show requests are ignored while the dialog is showing, and a
 * finished login, successful or not, dismisses it.
 */
package com.tencent.qqliveaudiobox.loginimpl.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplManager;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.smartscreen.video.api.KTAccountInfo;

import java.lang.ref.WeakReference;

public class LoginDialogController extends LoginListener implements LoginDialogCallback {

    private WeakReference<Activity> activityRef;

    private LoginDialog dialog;
    private String pageId;
    private int mode;

    private LoginImplManager presenter;

    public LoginDialogController(Activity activity, String pageId, int mode, LoginImplManager presenter) {
        this.activityRef = new WeakReference<>(activity);
        this.dialog = new LoginDialog(activity, this, pageId, mode);
        this.pageId = pageId;
        this.mode = mode;
        this.presenter = presenter;
        presenter.attach(this);
        // Runs on every dismissal, whatever caused it, and tells the login delegate.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LoginProvider.getDelegate().onDialogDismissed();
            }
        });
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        if (dialog == null) {
            return;
        }
        dialog.applyOrientation(isLandscape);
    }

    @Override
    public void onProgressVisible(boolean visible) {
        dialog.setProgressVisible(visible);
    }

    @Override
    public void onCancel() {
        // A cancel from the dialog's close button is passed on to the presenter.
        presenter.onDialogCancel();
    }

    @Override
    public void onShowRequested() {
        if (dialog.isShowing()) {
            TraceDispatcher.trace("LoginImpl_Dialog", "", "login dialog is showing, ignore");
            return;
        }
        TraceDispatcher.trace("LoginImpl_Dialog", "", "show login dialog");
        DialogHelper.showDialog(dialog);
    }

    @Override
    public void onLoginFinish(boolean success, KTAccountInfo accountInfo) {
        dismissDialog();
    }

    public void dismissDialog() {
        TraceDispatcher.trace("LoginImpl_Dialog", "", "dismiss login dialog");
        DialogHelper.dismissDialog(dialog);
    }

    @Override
    public void onDestroy() {
        // Called from LoginDialog.dismiss; detaches from the presenter the constructor attached
        // to.
        presenter.detach(this);
    }
}
