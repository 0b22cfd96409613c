/*
 * Shows a bind-authorization dialog for an account passed in the launching intent and reports the
 * user's choice to the SDK account service. onCreate reads the account parcel and a message
 * string, and showAuthDialog builds the dialog and wires three buttons. Each button handler agrees
 * or rejects, dismisses the dialog and finishes the activity after a short delay. mAuthDialog is
 * shared by these handlers and by onConfigurationChanged and onDestroy, which clears it. The
 * touch, result, intent and interaction callbacks are passed to reporting and monitoring hooks.
 */
package com.tencent.qqliveaudiobox.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.audiobox.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.personalcenter.dialog.BindAuthDialog;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventEta;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.greenrobot.eventbus.Subscribe;

@ActivityConfig(
        openHardWardAccelerated = true,
        openPageGesture = false,
        openPendingTransition = true
)
@Route(path = "/app/BindAuthDialogActivity")
public class BindAuthDialogActivity extends CommonActivity {

    /**
     * Non-null only from showAuthDialog until onDestroy; the click handlers dereference it without
     * a check.
     */
    private BindAuthDialog mAuthDialog;

    /**
     * Wired to negativeButton in showAuthDialog, so the negative button is the one that agrees.
     */
    private void onAuthAgreed(KTAccountInfo accountInfo, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        TvLog.info("BindAuthDialogActivity", "agreeBindAuth");
        VideoServiceLocator.getAccountService().agreeBindAuth(accountInfo);
        // The dialog closes at once, but finishing waits 500 ms here against 300 ms on the two
        // reject paths.
        mAuthDialog.dismiss();
        MainThreadUtils.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
        // Click reporting brackets the whole handler, once before the action and once after it.
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Bound to positiveButton, so the positive button rejects the binding.
     */
    private void onAuthRejected(KTAccountInfo accountInfo, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        TvLog.info("BindAuthDialogActivity", "rejectBindAuth");
        VideoServiceLocator.getAccountService().rejectBindAuth(accountInfo);
        mAuthDialog.dismiss();
        MainThreadUtils.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Closing the dialog counts as a rejection: it calls rejectBindAuth just as the reject button
     * does, and only the log text differs.
     */
    private void onAuthDismissed(KTAccountInfo accountInfo, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        TvLog.info("BindAuthDialogActivity", "close dialog, rejectBindAuth");
        VideoServiceLocator.getAccountService().rejectBindAuth(accountInfo);
        mAuthDialog.dismiss();
        MainThreadUtils.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
        EventCollector.getInstance().onViewClicked(view);
    }


    private void showAuthDialog(KTAccountInfo accountInfo, String openId) {
        mAuthDialog = new BindAuthDialog(this);
        View view = mAuthDialog.getWindow().getDecorView();
        int colorTransparent = getResources().getColor(R.color.transparent);
        view.setBackgroundColor(colorTransparent);
        // Without a message, the dialog keeps its default text.
        if (!TextUtils.isEmpty(openId)) {
            mAuthDialog.messageText.setText(openId);
        }
        // Each lambda captures this accountInfo, so every handler acts on the account from the
        // launching intent.
        mAuthDialog.negativeButton.setOnClickListener(view1 -> onAuthAgreed(accountInfo, view1));
        mAuthDialog.positiveButton.setOnClickListener(view1 -> onAuthRejected(accountInfo, view1));
        mAuthDialog.closeButton.setOnClickListener(view1 -> onAuthDismissed(accountInfo, view1));
        mAuthDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isNightMode = NightModeHelper.isNightMode(newConfig);

        // Night mode is reapplied only to a live dialog; with no dialog, only the report runs.
        if (mAuthDialog != null) {
            mAuthDialog.setImmersive(isNightMode);
        }
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_auth_dialog);
        // With no extras no dialog is shown, and the activity stays open with only its layout.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // accountInfo is null if the "account" key is absent, and it is passed on unchanged.
            KTAccountInfo accountInfo = bundle.getParcelable("account");
            // The "message" extra is the text shown in the dialog, although it is held here as
            // openId.
            String openId = bundle.getString("message");
            showAuthDialog(accountInfo, openId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing before dropping the reference.
        DialogHelper.dismissDialog(mAuthDialog);
        mAuthDialog = null;
    }

    @Subscribe
    public void onUiModeChange(UiEventEta event) {
        // Any UiEventEta delivered to this subscriber closes the activity, which leaves the dialog
        // to onDestroy.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the touch twice: once before dispatch and once after it, with the actual
        // dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatchTouchEvent, false);
        return dispatchTouchEvent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor sees the result before the superclass handles it.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
