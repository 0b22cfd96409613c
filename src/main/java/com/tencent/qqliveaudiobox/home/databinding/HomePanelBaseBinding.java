/*
 * Declares the views and expanded state of a panel layout binding. HomePanelBinding fetches each
 * view from its bindings array, passes it to the constructor, and recolors the views whenever
 * expanded changes.
 */
package com.tencent.qqliveaudiobox.home.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class HomePanelBaseBinding extends ViewDataBinding {
    public final TextView actionText;

    public final View badgeView;

    public final FrameLayout frameLayout;

    /**
     * Nullable. HomePanelBinding unboxes it with safeUnbox, so null selects the collapsed
     * resources.
     */
    protected Boolean expanded;

    public final TextView footerText;

    public final RelativeLayout headerLayout;

    public final TextView labelText;

    public final LinearLayout rootLayout;

    public final ScrollView scrollView;

    public final View dividerView;

    public final TextView titleText;

    public final TextView valueText;

    /**
     * Hands the component, root and local field count to ViewDataBinding, then stores every view
     * exactly as supplied.
     */
    protected HomePanelBaseBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout,
            FrameLayout frameLayout, TextView titleText, ScrollView scrollView, TextView valueText,
            TextView actionText, TextView footerText, TextView labelText, View dividerView, View badgeView,
            RelativeLayout headerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.frameLayout = frameLayout;
        this.titleText = titleText;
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
     * HomePanelBinding stores the value, marks bit 1 of its dirty flags and requests a rebind. The
     * views change on the following binding pass.
     */
    public abstract void setExpanded(Boolean expanded);
}
