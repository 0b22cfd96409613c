/*
 * Declares the same eleven views and nullable dark flag as AbstractNotifyDialogBinding, and adds
 * an abstract setDark so callers can switch the theme through this base type.
 * CommonNotifyDialogBinding extends it, filling the fields from its mapped views and turning
 * isDark into colors and backgrounds during binding.
 */
package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DialogBindingImpl extends ViewDataBinding {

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
     * Null until setDark runs; CommonNotifyDialogBinding treats null as light.
     */
    protected Boolean isDark;

    /**
     * Each argument is stored once in the same order, and relativeLayout becomes contentLayout.
     * Several parameters share the View or TextView type, so a misordered call still compiles.
     */
    protected DialogBindingImpl(Object _bindingComponent, View _root, int _localFieldCount,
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

    /**
     * The subclass stores the value, marks it dirty and requests a rebind; a null argument falls
     * back to the light resources.
     */
    public abstract void setDark(@Nullable Boolean isDark);

}
