/*
 * Holds the five views of an account-expired dialog and a nullable dark flag, leaving it to a
 * subclass to turn that flag into colors and backgrounds. AccountExpiredDialogBinding fills these
 * fields from its mapped view array and applies the flag in executeBindings.
 */
package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractAccountExpiredDialogBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout backgroundLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final View divider;

    /**
     * Null until setDark runs; AccountExpiredDialogBinding treats null as light.
     */
    protected Boolean isDark;

    protected AbstractAccountExpiredDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                  LinearLayout rootLayout, LinearLayout backgroundLayout, TextView titleText, TextView messageText, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.backgroundLayout = backgroundLayout;
        this.titleText = titleText;
        this.messageText = messageText;
        this.divider = divider;
    }

    /**
     * The implementation stores the value, marks it dirty and requests a rebind.
     */
    public abstract void setDark(@Nullable Boolean isDark);

}
