/*
 * Holds typed references to the views of a personal center list item: left and right linear
 * layouts, title, primary, secondary and tertiary texts, a left indicator and top and bottom
 * dividers. The constructor passes the first three arguments to ViewDataBinding and stores each
 * view in a public final field; the protected selected field is what the subclass reads when
 * binding.
 */
package com.tencent.qqliveaudiobox.personalcenter.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PersonalCenterItemBinding extends ViewDataBinding {
    protected Boolean selected;
    public final LinearLayout leftLayout;
    public final TextView titleText;
    public final TextView primaryText;
    public final View leftIndicator;
    public final TextView secondaryText;
    public final TextView tertiaryText;
    public final LinearLayout rightLayout;
    public final View topDivider;
    public final View bottomDivider;

    protected PersonalCenterItemBinding(Object obj, View view, int i, LinearLayout linearLayout,
            TextView titleText, TextView primaryText, View leftIndicator,
            TextView secondaryText, TextView tertiaryText, LinearLayout rightLayout,
            View topDivider, View bottomDivider) {
        super(obj, view, i);
        this.leftLayout = linearLayout;
        this.titleText = titleText;
        this.primaryText = primaryText;
        this.leftIndicator = leftIndicator;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.rightLayout = rightLayout;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }

}
