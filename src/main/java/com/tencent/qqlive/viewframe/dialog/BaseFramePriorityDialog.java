/*
 * Dialog base that arbitrates by priority through a static list of weakly held showing dialogs. A
 * dialog with non-zero priority is refused if a listed dialog has a higher priority. Otherwise it
 * dismisses the listed lower ones, joins the list and shows. The constructor's internal dismiss
 * listener removes the dialog from the list and then forwards to any listener given through
 * setOnDismissListener. show and dismiss act only when the context, unwrapped one level, is an
 * Activity that is not finishing, and they log exceptions instead of throwing them.
 */
package com.tencent.qqlive.viewframe.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.Log;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseFramePriorityDialog
        extends ReportAlertDialog
        implements DialogInterface {
    /**
     * 0 bypasses the list, so such a dialog neither blocks others nor gets dismissed by them. For
     * other values a larger number wins over a smaller one, and equal values coexist.
     */
    protected int priority;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Holds weak references, so listed dialogs can still be collected. Cleared entries are skipped
     * in show but are not removed from the list.
     */
    public static final List<WeakReference<BaseFramePriorityDialog>> showingDialogs = new ArrayList<WeakReference<BaseFramePriorityDialog>>();

    protected BaseFramePriorityDialog() {
        super(null);
        // Installed through super so the override below cannot replace it; list cleanup always
        // runs before the caller's listener.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removeFromShowingDialogs();
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    private void removeFromShowingDialogs() {
        Iterator<WeakReference<BaseFramePriorityDialog>> iterator = showingDialogs.iterator();
        while (iterator.hasNext()) {
            // Matches by identity and removes every entry that refers to this dialog.
            if (iterator.next().get() == this) {
                iterator.remove();
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            Context topContext = this.getContext();
            if (topContext == null) {
                return;
            }

            if (topContext instanceof ContextWrapper) {
                // Only one wrapper level is removed, and the result must be an Activity for
                // anything to be dismissed.
                topContext = ((ContextWrapper) topContext).getBaseContext();
            }

            if (topContext instanceof Activity) {
                if (!((Activity) topContext).isFinishing()) {
                    if (isShowing()) {
                        super.dismiss();
                    }
                }
            }
        } catch (Exception exception) {
            Log.d("BaseFramePriorityDialog", exception.toString());
        }
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    @Override
    public void show() {
        try {
            Context topContext = this.getContext();

            if (topContext == null) {
                return;
            }

            if (topContext instanceof ContextWrapper) {
                topContext = ((ContextWrapper) topContext).getBaseContext();
            }

            if (topContext instanceof Activity) {
                if (((Activity) topContext).isFinishing()) {
                    return;
                }
            } else {
                return;
            }

            if (0 == this.priority) {
                super.show();
            } else {
                if (null == BaseFramePriorityDialog.showingDialogs) {
                    return;
                }

                // Two passes: the first refuses to show if any listed dialog outranks this one,
                // the second dismisses lower ones. For example, with 2 and 5 showing, a new 5
                // dismisses the 2, keeps the 5 and shows, while a new 3 returns at once without
                // listing itself.
                if (BaseFramePriorityDialog.showingDialogs.size() > 0) {
                    for (WeakReference<BaseFramePriorityDialog> baseFrameDialogWeakReference : BaseFramePriorityDialog.showingDialogs) {
                        BaseFramePriorityDialog baseFramePriorityDialog = baseFrameDialogWeakReference.get();

                        if (null == baseFramePriorityDialog) {
                            continue;
                        }

                        Log.d("BaseFramePriorityDialog", "I showingDialog priority=" + baseFramePriorityDialog.priority
                                + ";this priority=" + this.priority);
                        if (this.priority < baseFramePriorityDialog.priority) {
                            Log.d("BaseFramePriorityDialog", "not show showingDialog");
                            return;
                        }
                    }

                    for (WeakReference<BaseFramePriorityDialog> baseFrameDialogWeakReference : BaseFramePriorityDialog.showingDialogs) {
                        BaseFramePriorityDialog baseFramePriorityDialog = baseFrameDialogWeakReference.get();

                        if (null == baseFramePriorityDialog) {
                            continue;
                        }

                        Log.d("BaseFramePriorityDialog", "II showingDialog priority=" + baseFramePriorityDialog.priority
                                + ";this priority=" + this.priority);
                        if (this.priority > baseFramePriorityDialog.priority) {
                            Log.d("BaseFramePriorityDialog", "dismiss showingDialog");
                            baseFramePriorityDialog.dismiss();
                        }
                    }
                }

                BaseFramePriorityDialog.showingDialogs.add(new WeakReference<BaseFramePriorityDialog>(this));
                super.show();
            }
        } catch (Exception exception) {
            Log.d("BaseFramePriorityDialog", exception.toString());
            // The entry was added before super.show. It is removed only if the dialog did not end
            // up showing, so a failed show does not block later dialogs.
            if (!isShowing()) {
                removeFromShowingDialogs();
            }
        }
    }
}
