/*
 * An alert dialog whose layout, buttons and key handling are delegated to an AudioBoxController.
 * Builder collects settings into ControllerParams, and create() applies them to a new dialog's
 * controller. show() and dismiss() act only while the Activity the dialog was built with is still
 * held and not finishing. They report show as 0 and dismiss as 1 to DialogCallbacks, and the
 * dialog stays registered on the default EventBus from show until dismiss. On TV activities the
 * window is shown unfocusable, the system UI is hidden on its decor view, and focus is then given
 * back.
 */
package com.tencent.qqliveaudiobox.uicomponent.dialog.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportAlertDialog;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogCallbacks;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventGamma;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudioBoxDialog extends ReportAlertDialog implements DialogInterface, CustomDialogContract {
    /**
     * The Activity is held weakly so an open dialog does not keep it alive. This stays null when
     * the dialog was built from a non-Activity context.
     */
    private WeakReference<Activity> activityRef;
    protected AudioBoxController controller;

    protected AudioBoxDialog(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        // This is called from the constructor, so an override of createController runs before the
        // subclass's own field initializers.
        createController(context);
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
    }

    protected void createController(Context context) {
        // getWindow is already usable here because the superclass constructor has finished.
        controller = new AudioBoxController(context, this, getWindow());
    }

    @Override
    public void dismiss() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        try {
            // 只有当前activity Finishing的时候才不允许Dismiss
            if (activity != null && !activity.isFinishing() && isShowing()) {
                super.dismiss();
            }
            // This is dispatched whether or not super.dismiss ran, so listeners can hear a dismiss
            // for a dialog that was not visible.
            DialogCallbacks.getInstance().dispatch(1);
        } catch (Exception e) {
        }
        // This runs outside the try, so the registration made in show is dropped even when
        // dismissal threw.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Button getButton(int whichButton) {
        // Buttons come from the controller's layout, not from AlertDialog's own button lookup.
        return controller.getButton(whichButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is installed only after the superclass onCreate, once the window is set up.
        controller.installContent();
    }

    @Subscribe
    public void onDialogImmersiveChangeEvent(UiEventGamma event) {
        throw null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The controller gets first chance at key-up, and only keys it does not consume reach the
        // default handling.
        if (controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        // Without a stored Activity, the top Activity from ActivityListManager decides the TV
        // case. The window is made unfocusable before it is added, so the system UI can be hidden
        // before the dialog takes focus.
        if (AppConfig.getInstance().isTvActivity(activityRef == null ? ActivityListManager.getTopActivity() : activityRef.get())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        Activity activity = activityRef != null ? activityRef.get() : null;
        // A dialog built from a non-Activity context stops here and is never shown or registered.
        if (activity == null) {
            return;
        }
        try {
            // 只有当前activity不Finishing的时候才允许show
            if (!activity.isFinishing() && !isShowing()) {
                // super.show and dispatch(0) run only when the Activity is not finishing and the
                // dialog is not already showing, so a second show does not report twice.
                super.show();
                DialogCallbacks.getInstance().dispatch(0);
            }
        } catch (Exception e) {
        }

        // Registration still happens when the show was skipped for a finishing Activity. The check
        // keeps it to one registration, since EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (AppConfig.getInstance().isTvActivity(activityRef == null ? ActivityListManager.getTopActivity() : activityRef.get())) {
            // This hides the system UI on the now attached decor view, then clears the flag so the
            // dialog can take key focus.
            UiHelper.hideSystemUi(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Usage is to construct (which runs initParams), call the setters, then create. Subclasses
     * supply their own params and dialog through initParams and createDialog.
     */
    public static class Builder {
        protected AudioBoxController.ControllerParams params;

        public Builder(Context context) {
            initParams(context);
        }

        public AudioBoxDialog create() {
            AudioBoxDialog dialog = createDialog();
            // Params reach the controller before any listener is set, and before show() leads to
            // onCreate and installContent.
            params.apply(dialog.controller);

            dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
            // Dismiss and show listeners are always set, even to null, while cancel and key
            // listeners are set only when given.
            dialog.setOnDismissListener(params.onDismissListener);
            dialog.setOnShowListener(params.onShowListener);
            if (params.onCancelListener != null) {
                dialog.setOnCancelListener(params.onCancelListener);
            }
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }

            return dialog;
        }

        protected AudioBoxDialog createDialog() {
            return new AudioBoxDialog(params.context);
        }

        protected void initParams(Context context) {
            params = new AudioBoxController.ControllerParams(context);
        }

        public Builder setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    params.positiveButtonText = text;
                    params.positiveButtonListener = listener;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    params.negativeButtonText = text;
                    params.negativeButtonListener = listener;
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    params.neutralButtonText = text;
                    params.neutralButtonListener = listener;
                    break;
                // -9 selects the extra ignore slot. Any unmatched value leaves the params
                // unchanged and still returns the builder.
                case -9:
                    params.ignoreButtonText = text;
                    params.ignoreButtonListener = listener;
                    break;
            }
            return this;
        }

        public Builder setStyle(int style) {
            params.style = style;
            return this;
        }

        public Builder setCustomView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
            params.view = view;
            // This marks the four spacing values as explicitly supplied alongside the view.
            params.viewSpacingSpecified = true;
            params.viewSpacingLeft = viewSpacingLeft;
            params.viewSpacingTop = viewSpacingTop;
            params.viewSpacingRight = viewSpacingRight;
            params.viewSpacingBottom = viewSpacingBottom;

            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return  this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            params.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }
    }
}
