/*
 * A notification dialog built on BaseDialog with a title, message, icon, two buttons, a close
 * button and a footer. The constructor inflates the layout, binds it for data binding, picks light
 * or dark from the night-mode configuration, sizes the window and looks up each view once. Setters
 * then fill in text and click handlers. show() and dismiss() report 0 and 1 to DialogCallbacks and
 * start or cancel the countdown timer when one exists. TV activities get the same unfocusable show
 * and system-UI hiding sequence as AudioBoxDialog.
 */
package com.tencent.qqliveaudiobox.uicomponent.dialog.custom;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.ResIds;
import com.tencent.qqliveaudiobox.uicomponent.databinding.DialogBindingImpl;
import com.tencent.qqliveaudiobox.uicomponent.databinding.DialogBindingLegacy;
import com.tencent.qqliveaudiobox.uicomponent.dialog.BaseDialog;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogCallbacks;

public class CommonNotifyDialog extends BaseDialog {
    public TextView titleText;
    public TextView messageText;
    public TextView positiveButton;
    public TextView negativeButton;
    public View headerView;
    public View iconView;
    public View dividerView;
    public View closeButton;
    public View rootView;

    /**
     * This is the countdown length in milliseconds. While it is above 0, the positive button label
     * carries the remaining whole seconds.
     */
    private long countDownMillis;

    private CountDownTimer countDownTimer;
    private View footerView;

    private boolean dismissOnCountdown = false;
    private int positiveButtonTextRes;
    private final long countDownInterval = 1000;

    public CommonNotifyDialog(Activity activity) {
        super(activity, ResIds.notifyDialogTheme);

        Window window = getWindow();
        rootView = View.inflate(activity, LayoutIds.layoutCommonNotifyDialog, null);
        // The binding is created before setImmersive, which reads it to apply the dark flag.
        binding = DataBindingUtil.bind(rootView);
        setImmersive(NightModeHelper.isNightMode(activity.getResources().getConfiguration()));
        if (window != null) {
            window.setContentView(rootView);
            WindowManager.LayoutParams windowAttributes = window.getAttributes();
            // The width is a fixed dimension resource, and the height wraps the content.
            windowAttributes.width = this.activity.getResources().getDimensionPixelSize(DimenRes.notifyDialogWidth);
            windowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowAttributes);
        }
        // Outside touches do not close the dialog, so the close button or a button handler has to.
        setCanceledOnTouchOutside(false);

        headerView = rootView.findViewById(IdRes.notifyHeader);
        titleText = rootView.findViewById(IdRes.notifyTitle);
        messageText = rootView.findViewById(IdRes.notifyMessage);
        positiveButton = rootView.findViewById(IdRes.notifyPositiveButton);
        negativeButton = rootView.findViewById(IdRes.notifyNegativeButton);
        iconView = rootView.findViewById(IdRes.notifyIcon);
        dividerView = rootView.findViewById(IdRes.notifyDivider);
        footerView = rootView.findViewById(IdRes.notifyFooter);

        closeButton = rootView.findViewById(IdRes.notifyCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                close();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    @Override
    public View getContentView() {
        // BaseDialog is handed the footer region as the content view rather than the whole root.
        return footerView;
    }

    @Override
    public void dismiss() {
        // The timer is cancelled after dismissing so a running countdown stops for a closed
        // dialog.
        super.dismiss();
        DialogCallbacks.getInstance().dispatch(1);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void hideMessage() {
        messageText.setVisibility(View.GONE);
    }

    public void close() {
        dismiss();
    }

    public void setDismissOnCountdown(boolean dismissOnCountdown) {
        this.dismissOnCountdown = dismissOnCountdown;
    }

    /**
     * 设置弹窗沉浸式状态是否打开
     * @param isImmersive true：打开沉浸式，false：关闭沉浸式
     */
    public void setImmersive(boolean isImmersive) {
        // Only the two binding classes checked here receive the dark flag; any other binding type
        // is left as is.
        if (binding instanceof DialogBindingImpl) {
            ((DialogBindingImpl)binding).setDark(isImmersive);
        } else if (binding instanceof DialogBindingLegacy) {
            ((DialogBindingLegacy)binding).setDark(isImmersive);
        }
    }

    public void setPositiveButton(int textRes, View.OnClickListener onClickListener) {
        positiveButtonTextRes = textRes;
        // For example, countDownMillis 5000 with text "OK" gives "OK(5)". A value of 5500 also
        // gives "OK(5)" through integer division, and at 0 the plain text is used.
        positiveButton.setText(countDownMillis > 0 ? AppContext.getContext().getString(textRes) + "(" + countDownMillis / 1000 + ")" : AppContext.getContext().getString(textRes));
        positiveButton.setOnClickListener(onClickListener);

    }

    public void setMessage(int messageRes) {
        messageText.setText(messageRes);
    }

    public void setNegativeButton(int textRes, View.OnClickListener onClickListener) {
        negativeButton.setText(textRes);
        negativeButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setTitle(int resId) {
        // This writes into the layout's own title view rather than the window title.
        titleText.setText(resId);
    }

    @Override
    public void show() {
        // This follows the same sequence as AudioBoxDialog.show: the window is unfocusable while
        // added, the system UI is hidden, and focus is restored.
        if (AppConfig.getInstance().isTvActivity(activity)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (AppConfig.getInstance().isTvActivity(activity)) {
            UiHelper.hideSystemUi(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // This is dispatched after super.show without a showing check, so each show call reports
        // once.
        DialogCallbacks.getInstance().dispatch(0);
        if (countDownTimer != null) {
            // The countdown starts only on show, so a timer created earlier does not tick while
            // the dialog is hidden.
            countDownTimer.start();
        }
    }
}
