/*
 * Shows a square dialog that hosts a QR code ImageView supplied by the caller. The constructor
 * inflates the layout, sizes the window from the shorter side of the screen, looks up the
 * container and close button, then adds the image to the container. The caller's dismiss listener,
 * if given, is attached. getContentView returns the frl_container_view child rather than the
 * inflated root.
 */
package com.tencent.qqliveaudiobox.personalcenter.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplIds;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplStyles;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.uicomponent.dialog.BaseDialog;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;

public class DailyLogDialog extends BaseDialog {

    private View contentView;

    private RelativeLayout container;
    private TextView closeButton;
    private View focusView;

    public DailyLogDialog(Activity activity, ImageView qrCodeImage, DialogInterface.OnDismissListener onDismissListener) {
        super(activity, LoginImplStyles.STYLE_LOGIN_DIALOG);
        Window window = getWindow();
        int imageSize = 0;

        contentView = View.inflate(activity, LayoutRes.dailyLogDialog, null);
        if (window != null) {
            window.setContentView(contentView);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The shorter window side sets the size: a 1920x1080 window gives 1080 * 2 / 3 = 720,
            // so the window is 720x720 and imageSize is 720.
            if (DisplayUtils.getWindowWidth(activity) > DisplayUtils.getWindowHeight(activity)) {
                imageSize = DisplayUtils.getWindowHeight(activity) * 2 / 3;
                lp.width = DisplayUtils.getWindowHeight(activity) * 2 / 3;
                lp.height = DisplayUtils.getWindowHeight(activity) * 2 / 3;
            } else {
                imageSize = DisplayUtils.getWindowWidth(activity) * 2 / 3;
                lp.width = DisplayUtils.getWindowWidth(activity) * 2 / 3;
                lp.height = DisplayUtils.getWindowWidth(activity) * 2 / 3;
            }
            window.setAttributes(lp);
        }

        // initViews must run before the sizing below because it assigns container.
        initViews();

        DisplayUtils.setLayoutSize(container, imageSize * 3 / 4, imageSize - container.getBottom());
        // The image is added as a square three quarters of imageSize on each side, for example 720
        // * 3 / 4 = 540 pixels.
        container.addView(qrCodeImage, imageSize * 3 / 4, imageSize * 3 / 4);

        setCanceledOnTouchOutside(true);
        // A null listener leaves the dialog's dismiss listener unchanged.
        if (onDismissListener != null) {
            setOnDismissListener(onDismissListener);
        }

        focusView = contentView.findViewById(PersonalCenterIds.frl_container_view);
    }

    private void initViews() {
        container = contentView.findViewById(PersonalCenterIds.daily_log_container);

        closeButton = contentView.findViewById(LoginImplIds.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onViewClickedBefore and onViewClicked wrap the dismiss, so the two click reports
                // stay paired around the action.
                EventCollector.getInstance().onViewClickedBefore(v);
                DialogHelper.dismissDialog(DailyLogDialog.this);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public View getContentView() {
        // Returns null if the layout has no frl_container_view, because findViewById returns null
        // for an id it does not find.
        return focusView;
    }
}
