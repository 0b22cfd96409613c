/*
 * Shows and dismisses dialogs only while their owning Activity is alive, and manages one shared
 * spinning loading dialog. showMessageDialog builds that dialog into the static currentDialog and
 * replaces any earlier one. dismissCurrent tears it down on the main thread through
 * clearCurrentDialog. showDialog and dismissDialog are the guarded entry points both paths use,
 * and any exception they hit is logged rather than thrown.
 */
package com.tencent.qqliveaudiobox.uicomponent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.ResIds;
import com.tencent.qqliveaudiobox.uicomponent.ThemeAttrs;

public final class DialogHelper {
    /**
     * The single shared loading dialog is read and written without locking, so dismissCurrent
     * moves its teardown onto the main thread.
     */
    private static Dialog currentDialog;

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            Context context = dialog.getContext();
            // Only one wrapper layer is peeled off, which reaches the Activity when the dialog's
            // context is the theme wrapper that Dialog builds around it.
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Dismissing is skipped when the base context is not an Activity, when it is
            // finishing, or when the dialog is already hidden, so a repeat call does nothing.
            if (context instanceof Activity && !((Activity) context).isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            TvLog.infoWithStack("DialogException", e, "dismissDialog");
        }
    }

    private static void clearCurrentDialog() {
        if (currentDialog == null) {
            return;
        }

        // The spin started in showMessageDialog is stopped before dismissing. The field is then
        // cleared, so a second call returns at the null check.
        currentDialog.findViewById(IdRes.loadingIcon).clearAnimation();
        dismissDialog(currentDialog);
        currentDialog = null;
    }

    public static void dismissCurrent() {
        // Off the main thread the teardown is posted and runs later, so currentDialog may still be
        // set when this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    clearCurrentDialog();
                }
            });
        } else {
            clearCurrentDialog();
        }
    }

    public static void showDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            Context context = dialog.getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Unlike dismissDialog, isShowing is not checked, so a call for an already visible
            // dialog still reaches Dialog.show.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            TvLog.infoWithStack("DialogException", e, "showDialog");
        }
    }

    public static Dialog showMessageDialog(Activity context, String message, boolean needCancel) {
        // A null or finishing Activity yields null and leaves any current dialog untouched.
        if (context == null || context.isFinishing()) {
            return null;
        }

        if (currentDialog != null) {
            // The previous loading dialog is dismissed before the field is overwritten, so only
            // one is tracked at a time.
            dismissDialog(currentDialog);
        }

        currentDialog = new ReportDialog(context, ResIds.loadingDialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(LayoutIds.loadingDialog, null);
        currentDialog.setContentView(dialogView);
        // The pivot is at 0.5 of the icon's own width and height, so it turns in place: one full 0
        // to 360 degree turn per 1000 ms, repeating until clearAnimation.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        currentDialog.findViewById(IdRes.loadingIcon).startAnimation(spin);

        // 添加message
        if (!TextUtils.isEmpty(message)) {
            // An empty or null message hides the text view instead of leaving a blank line.
            DisplayUtils.setViewVisible(currentDialog.findViewById(IdRes.loadingMessage), true);
            TextView textView = ((TextView)currentDialog.findViewById(IdRes.loadingMessage));
            textView.setText(message);
        } else {
            DisplayUtils.setViewVisible(currentDialog.findViewById(IdRes.loadingMessage), false);
        }

        Window dialogWindow = currentDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The size comes from theme dimensions resolved against the context from BasicConfig, not
        // against the Activity passed in.
        lp.width = UiHelper.getThemeDimension(BasicConfig.getContext(), ThemeAttrs.loadingDialogWidth);
        lp.height = UiHelper.getThemeDimension(BasicConfig.getContext(), ThemeAttrs.loadingDialogHeight);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        // needCancel drives both outside-touch and back-key cancelling. With false, the dialog
        // closes only from code, for example through dismissCurrent.
        currentDialog.setCanceledOnTouchOutside(needCancel);
        currentDialog.setCancelable(needCancel);

        // showDialog方法内部已经包含了显示前的Activity校验
        showDialog(currentDialog);
        // The dialog is returned and kept in currentDialog even when the guarded show skipped it.
        return currentDialog;
    }

}
