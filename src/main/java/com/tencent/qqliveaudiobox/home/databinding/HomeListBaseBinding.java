/*
 * Declares the views and expanded state of a list layout binding, which has no badge, divider or
 * subtitle view. HomeListBinding pulls each view from its bindings array and restyles them from
 * expanded.
 */
package com.tencent.qqliveaudiobox.home.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class HomeListBaseBinding extends ViewDataBinding {
    public final TextView actionText;

    public final FrameLayout frameLayout;

    /**
     * Read by HomeListBinding on each binding pass through safeUnbox, so null gives the collapsed
     * styling.
     */
    protected Boolean expanded;

    public final TextView footerText;

    public final RelativeLayout headerLayout;

    public final TextView labelText;

    public final ScrollView scrollView;

    public final TextView titleText;

    public final LinearLayout rootLayout;

    public final TextView valueText;

    /**
     * Gives ViewDataBinding the component, root and local field count, then keeps each view
     * reference as passed.
     */
    protected HomeListBaseBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout,
            FrameLayout frameLayout, TextView titleText, ScrollView scrollView, TextView valueText,
            TextView actionText, TextView footerText, TextView labelText, RelativeLayout headerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.frameLayout = frameLayout;
        this.titleText = titleText;
        this.scrollView = scrollView;
        this.valueText = valueText;
        this.actionText = actionText;
        this.footerText = footerText;
        this.labelText = labelText;
        this.headerLayout = headerLayout;
    }
}
