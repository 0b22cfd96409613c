/*
 * Label with an icon and a title, inflated from pay_mark_button. The container shows itself when a
 * title is set and hides together with both children.
 */
package com.tencent.qqliveaudiobox.player.common.ui.panel_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;

public class PayMarkButton extends RelativeLayout {

    /**
     * 16 dp in pixels, computed once at class load from the application context.
     */
    private static final int PADDING = (int) DisplayUtils.dpToPx(AppContext.getContext(), 16);

    private ImageView iconView;
    private TextView titleView;

    public PayMarkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View aView = inflater.inflate(PlayerLayouts.pay_mark_button, this);
        titleView = aView.findViewById(PlayerIds.pay_mark_title);
        iconView = aView.findViewById(PlayerIds.pay_mark_icon);
    }

    /**
     * Skips the setVisibility call when the view is already visible.
     */
    private void ensureVisible() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
    }

    /**
     * Reads the last measured height, so it is 0 before the first measure pass.
     */
    public int getTextMeasureHeight() {
        return titleView.getMeasuredHeight();
    }

    /**
     * Takes a color resource id, resolved through getResources, not a raw color value.
     */
    public void setColor(int colorResId) {
        titleView.setTextColor(getResources().getColor(colorResId));
    }

    public void setCorner(String corner) {
    }

    /**
     * A null title leaves the view unchanged; the icon's visibility is never changed here.
     */
    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        ensureVisible();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setTitleBg(int drawableId) {
        titleView.setBackgroundResource(drawableId);
    }

}
