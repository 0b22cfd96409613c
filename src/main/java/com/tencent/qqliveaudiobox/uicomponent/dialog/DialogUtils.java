package com.tencent.qqliveaudiobox.uicomponent.dialog;

import android.app.Dialog;

import com.tencent.qqliveaudiobox.log.TvLog;

/**
 * Dialog helpers.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** Dismisses a showing dialog; one whose window is already gone is left as it is. */
    public static void dismissSafely(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            TvLog.errorWithStack("DialogUtils", e);
        }
    }
}
