/*
 * Priority dialog that implements the foreground listener with empty callbacks, keeps its activity
 * and view-prepared listener only through weak references, and offers no buttons.
 */
package com.tencent.qqlive.viewframe.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;

import com.tencent.qqlive.viewframe.AppForegroundMonitor;

import java.lang.ref.WeakReference;

public class CommonDialog
        extends BaseFramePriorityDialog
        implements DialogInterface,
        AppForegroundMonitor.ForegroundListener {

    /**
     * Weak, so the dialog does not keep its activity alive.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<OnViewPreparedListener> viewPreparedListenerRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        result = super.onKeyUp(keyCode, event);
        return result;
    }


    public void setOnViewPreparedListener(OnViewPreparedListener listener) {
        // Passing null clears the stored reference instead of wrapping null.
        viewPreparedListenerRef = listener != null ? new WeakReference<OnViewPreparedListener>(listener) : null;
    }

    @Override
    public void dismiss() {
        // The listener is removed even when nothing gets dismissed. The dismiss is skipped only if
        // activityRef holds an activity that is finishing.
        Activity activity = activityRef != null ? activityRef.get() : null;
        AppForegroundMonitor.removeListener(this);

        if (activity == null || !activity.isFinishing()) {
            try {
                if (isShowing()) {
                    // super.dismiss applies the base class checks as well, so the dialog closes
                    // only when its own context is an Activity that is not finishing.
                    super.dismiss();
                }
            } catch (Exception exception) {
                Log.e("CommonDialog", exception.toString());
            }
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onSwitchBackground() {

    }

    /**
     * Always null, so callers get no AlertDialog buttons from this class.
     */
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

}
