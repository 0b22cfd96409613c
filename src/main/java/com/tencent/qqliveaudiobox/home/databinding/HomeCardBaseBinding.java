/*
 * Declares the views and the expanded state that a card layout binding exposes, and leaves all
 * restyling to a subclass such as HomeCardBinding. That subclass pulls each view out of its mapped
 * bindings array and passes it to the constructor. Callers then read the views through public
 * final fields.
 */
package com.tencent.qqliveaudiobox.home.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class HomeCardBaseBinding extends ViewDataBinding {
    public final TextView actionText;

    public final View badgeView;

    public final FrameLayout frameLayout;

    /**
     * Nullable. HomeCardBinding reads it through safeUnbox during a binding pass, so null gives
     * the collapsed styling.
     */
    protected Boolean expanded;

    public final TextView footerText;

    public final RelativeLayout headerLayout;

    public final TextView labelText;

    public final ScrollView scrollView;

    public final TextView subtitleText;

    public final TextView titleText;

    public final LinearLayout rootLayout;

    public final View dividerView;

    public final TextView valueText;

    /**
     * Passes the component, root and local field count to ViewDataBinding, then stores each view
     * exactly as the subclass supplied it.
     */
    protected HomeCardBaseBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout,
            FrameLayout frameLayout, TextView titleText, TextView subtitleText, ScrollView scrollView,
            TextView valueText, TextView actionText, TextView footerText, TextView labelText, View dividerView,
            View badgeView, RelativeLayout headerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.frameLayout = frameLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.scrollView = scrollView;
        this.valueText = valueText;
        this.actionText = actionText;
        this.footerText = footerText;
        this.labelText = labelText;
        this.dividerView = dividerView;
        this.badgeView = badgeView;
        this.headerLayout = headerLayout;
    }

    /**
     * HomeCardBinding implements this by storing the value and requesting a rebind. The views
     * change on the next binding pass, not during this call.
     */
    public abstract void setExpanded(Boolean expanded);
}
