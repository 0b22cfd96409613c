/* Stand-in for the data-trace report SDK (videoreport): its reporting Dialog base class; there is no
 * report server here, so it reports nothing and behaves as a plain Dialog. */
package com.tencent.qqlive.module.videoreport.inject.dialog;

import android.app.Dialog;
import android.content.Context;

public class ReportDialog extends Dialog {
    public ReportDialog(Context context) {
        super(context);
    }

    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
