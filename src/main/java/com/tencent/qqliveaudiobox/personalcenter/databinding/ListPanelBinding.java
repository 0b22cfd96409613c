/*
 * Declares the same view fields as the base list panel binding and adds an abstract setter for the
 * selected state, so callers can switch the panel's look without knowing the concrete binding. The
 * constructor forwards the first three arguments to ViewDataBinding and stores each view argument
 * in its final field, mapping contentLayout to listLayout.
 */
package com.tencent.qqliveaudiobox.personalcenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

public abstract class ListPanelBinding extends ViewDataBinding {
    protected Boolean selected;
    public final RelativeLayout headerLayout;
    public final RelativeLayout listLayout;
    public final RelativeLayout footerLayout;
    public final TVLoadingView loadingView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView priceText;
    public final ImageView iconImage;
    public final TextView actionText;
    public final TextView countText;
    public final TextView timeText;
    public final View divider;
    public final RelativeLayout closeLayout;


    protected ListPanelBinding(Object obj, View view, int i, RelativeLayout headerLayout,
            RelativeLayout contentLayout, RelativeLayout footerLayout,
            TVLoadingView loadingView, TextView titleText, TextView subtitleText,
            TextView priceText, ImageView iconImage, TextView actionText, TextView countText,
            TextView timeText, View divider, RelativeLayout closeLayout) {
        super(obj, view, i);
        this.headerLayout = headerLayout;
        this.listLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.loadingView = loadingView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.iconImage = iconImage;
        this.actionText = actionText;
        this.countText = countText;
        this.timeText = timeText;
        this.divider = divider;
        this.closeLayout = closeLayout;
    }

    /**
     * Takes a boxed Boolean, so null may be passed; the implementation in this package unboxes
     * null to false when it binds.
     */
    public abstract void setSelected(Boolean selected);
}
