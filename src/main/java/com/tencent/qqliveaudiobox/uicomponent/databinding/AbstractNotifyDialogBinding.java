/*
 * Holds the eleven views of a notify-style dialog, from header and title through the confirm and
 * cancel buttons to the content container, plus a nullable dark flag. HomeScreenDialogBinding
 * passes its mapped views into the constructor and reads isDark when it binds. Unlike
 * DialogBindingImpl, this class declares no setter for the flag.
 */
package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractNotifyDialogBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView confirmText;

    @NonNull
    public final TextView cancelText;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final View leftBackground;

    @NonNull
    public final View rightBackground;

    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * Nothing in this class assigns it; while it is null, HomeScreenDialogBinding resolves the
     * light text colors and backgrounds.
     */
    protected Boolean isDark;

    /**
     * Each argument is stored once, in field order, and the last one, relativeLayout, becomes
     * contentLayout. Callers must keep exactly this order: several parameters share the TextView
     * or View type, so a swapped call still compiles.
     */
    protected AbstractNotifyDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          LinearLayout headerLayout, TextView titleText, TextView subtitleText, View divider,
                                          TextView confirmText, TextView cancelText, LinearLayout buttonLayout, TextView hintText,
                                          View leftBackground, View rightBackground, RelativeLayout relativeLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.buttonLayout = buttonLayout;
        this.hintText = hintText;
        this.leftBackground = leftBackground;
        this.rightBackground = rightBackground;
        this.contentLayout = relativeLayout;
    }

}
