/* Stand-in for the data-trace report SDK (videoreport): the app hands it its UI events for automatic
 * reporting; there is no report server here, so it reports nothing. */
package com.tencent.qqlive.module.videoreport.inject.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class ReportAlertDialog extends AlertDialog {
    protected ReportAlertDialog(Context context) {
        super(context);
    }

    protected ReportAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
