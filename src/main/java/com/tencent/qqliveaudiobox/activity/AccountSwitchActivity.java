/*
 * Shows a confirmation dialog that asks whether to switch from the account logged in inside the
 * app to the account bound to the system. The activity exists only to show this dialog. Confirming
 * calls the SDK's switchToBindAccount and finishes, and any dismissal also finishes. The remaining
 * overrides pass touch, configuration, result, new-intent and user-interaction callbacks to the
 * reporting and monitoring hooks around the superclass call.
 */
package com.tencent.qqliveaudiobox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.AudioBoxDialog;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.SpanUtils;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

/**
 * 绑定账号与系统账号切换的弹窗
 */
@ActivityConfig(
        openHardWardAccelerated = true,
        openPageGesture = false,
        openPendingTransition = true
)
@Route(path = "/app/AccountSwitchActivity")
public class AccountSwitchActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the route parameters into this activity before the dialog is built.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);

        // Title text: the in-app account differs from the system-bound account; confirm switching
        // to the system-bound one?
        final AudioBoxDialog.Builder builder = new AudioBoxDialog.Builder(
                this
        ).setTitle(new SpanUtils()
                .append("APP内登录账号与系统绑定的账号不一致，请确认是否切换到系统绑定账号？")
                .create()
        ).setButton(
                -1,
                new SpanUtils().append("取消").create(),
                null
        ).setButton(
                -2,
                new SpanUtils().append("确认").setBold().setForegroundColor(
                        ColorUtils.parseColor(
                                "#FFFF3400"
                        )
                ).create(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoServiceLocator.getAccountService().switchToBindAccount();
                        // Finishes directly after the switch request, without waiting for the
                        // dialog to be dismissed.
                        finish();
                    }
                }
        );
        // Every dismissal, including back or cancel, ends the activity, so the activity does not
        // outlive its dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        builder.create().show();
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The monitor sees the new intent before the superclass handles it.
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        // Records the interaction with the monitor before the default handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
