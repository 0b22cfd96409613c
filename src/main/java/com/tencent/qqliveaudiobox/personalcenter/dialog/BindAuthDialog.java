/*
 * Shows a notify dialog with fixed bind-authorization title, message and button labels, widens its
 * window to a dimension resource and lets a long message scroll.
 */
package com.tencent.qqliveaudiobox.personalcenter.dialog;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterDimens;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.CommonNotifyDialog;

public class BindAuthDialog extends CommonNotifyDialog {

    public BindAuthDialog(Activity activity) {
        super(activity);
        Window window = getWindow();
        // Without a window the default width is kept, but the title, message and button labels are
        // still set.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = activity.getResources().getDimensionPixelSize(
                    PersonalCenterDimens.bind_auth_dialog_width);
            window.setAttributes(lp);
        }

        setTitle(StringRes.bind_auth_title);
        setMessage(StringRes.bind_auth_message);

        // ScrollingMovementMethod lets the message scroll inside its own view when the text is
        // longer than the space it is given.
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        positiveButton.setText(StringRes.bind_auth_positive);
        negativeButton.setText(StringRes.bind_auth_negative);
    }
}
