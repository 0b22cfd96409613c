/*
 * Holds the publicly exposed views of the compact login layout, plus the mData flag, for a
 * concrete binding to fill in. The single constructor receives each view already located and cast
 * by the subclass. It passes the binding component, root and local field count on to
 * ViewDataBinding and stores the views in final fields, so they cannot be reassigned after
 * construction.
 */
package com.tencent.qqliveaudiobox.loginimpl.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

public abstract class LoginCompactLayoutBindingBase extends ViewDataBinding {
    public final RelativeLayout layoutAction;
    public final TextView textAction;
    public final RelativeLayout layoutBottom;
    public final RelativeLayout layoutExtra;
    public final TextView textFirst;
    public final TextView textSecond;
    public final TVLoadingView loadingView;
    /**
     * Nullable flag that the subclass reads during its binding pass, where safeUnbox treats null
     * as false.
     */
    protected Boolean mData;
    public final View dividerView;
    public final ImageView imageLogo;
    public final RelativeLayout layoutTop;
    public final TextView textTitle;
    public final TextView textDescription;
    public final RelativeLayout layoutFooter;

    /**
     * The parameters follow a fixed order that differs from the field order, so the subclass must
     * cast its binding slots to match this sequence exactly.
     */
    protected LoginCompactLayoutBindingBase(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout layoutAction, RelativeLayout layoutBottom, TVLoadingView loadingView, TextView textFirst, TextView textSecond, TextView textTitle, TextView textDescription, ImageView imageLogo, RelativeLayout layoutExtra, RelativeLayout layoutTop, TextView textAction, View dividerView, RelativeLayout layoutFooter) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutAction = layoutAction;
        this.textAction = textAction;
        this.layoutBottom = layoutBottom;
        this.layoutExtra = layoutExtra;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.loadingView = loadingView;
        this.dividerView = dividerView;
        this.imageLogo = imageLogo;
        this.layoutTop = layoutTop;
        this.textTitle = textTitle;
        this.textDescription = textDescription;
        this.layoutFooter = layoutFooter;
    }
}
