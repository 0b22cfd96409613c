/*
 * Holds typed references to the views of a loading card: name, subtitle and action texts, icon and
 * arrow images, content and footer containers and a loading indicator. The constructor passes the
 * first three arguments to ViewDataBinding and stores each view in a public final field, and the
 * abstract setSelected lets callers change the card's selected look through this type.
 */
package com.tencent.qqliveaudiobox.personalcenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

public abstract class LoadingCardBinding extends ViewDataBinding {
    protected Boolean selected;
    public final TextView nameText;
    public final ImageView iconImage;
    public final TextView subtitleText;
    public final RelativeLayout contentLayout;
    public final TVLoadingView loadingView;
    public final ImageView arrowImage;
    public final TextView actionText;
    public final RelativeLayout footerLayout;

    protected LoadingCardBinding(Object obj, View view, int i, TextView nameText,
            ImageView iconImage, TextView subtitleText, RelativeLayout contentLayout,
            TVLoadingView loadingView, ImageView arrowImage, TextView actionText,
            RelativeLayout footerLayout) {
        super(obj, view, i);
        this.nameText = nameText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.loadingView = loadingView;
        this.arrowImage = arrowImage;
        this.actionText = actionText;
        this.footerLayout = footerLayout;
    }

    public abstract void setSelected(Boolean selected);
}
