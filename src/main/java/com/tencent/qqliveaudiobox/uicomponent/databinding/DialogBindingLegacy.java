/*
 * Declares the twelve views of the legacy notify dialog (the notify set plus detailText) and a
 * nullable dark flag with an abstract setter. LegacyNotifyDialogBinding fills the fields from its
 * thirteen-slot mapped array, keeps the root FrameLayout in a private field of its own, and turns
 * the flag into colors and drawables when it binds.
 */
package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DialogBindingLegacy extends ViewDataBinding {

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

    /**
     * Comes between hintText and leftBackground in the constructor, so callers must place it there
     * too.
     */
    @NonNull
    public final TextView detailText;

    @NonNull
    public final View leftBackground;

    @NonNull
    public final View rightBackground;

    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * Null until setDark runs; LegacyNotifyDialogBinding then uses its light resources.
     */
    protected Boolean isDark;

    /**
     * Arguments are stored one to one, and relativeLayout becomes contentLayout; same-typed
     * parameters make the order easy to get wrong without a compile error.
     */
    protected DialogBindingLegacy(Object _bindingComponent, View _root, int _localFieldCount,
                                  LinearLayout headerLayout, TextView titleText, TextView subtitleText, View divider,
                                  TextView confirmText, TextView cancelText, LinearLayout buttonLayout,
                                  TextView hintText,TextView detailText, View leftBackground, View rightBackground,
                                  RelativeLayout relativeLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.buttonLayout = buttonLayout;
        this.hintText = hintText;
        this.detailText = detailText;
        this.leftBackground = leftBackground;
        this.rightBackground = rightBackground;
        this.contentLayout = relativeLayout;
    }

    /**
     * The subclass stores the value, sets its dirty bit and requests a rebind.
     */
    public abstract void setDark(@Nullable Boolean isDark);

}
