/*
 * A plain View whose background switches between day and night color or drawable attributes read
 * from XML. The background is applied at construction, on each attach to a window, and on each
 * configuration change, each time from a freshly read night-mode flag. It uses the same
 * UiModeAttrs background attributes as UIModeTextView.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.uicomponent.AttrIds2;
import com.tencent.qqlivetv.base.utils.AppContext;

/**
 * 支持日夜间模式切换背景的View
 */
public class UIModeView extends View {

    private boolean nightMode;
    private int dayBackgroundColor;
    private int nightBackgroundColor;
    private Drawable dayDrawable;
    private Drawable nightDrawable;

    public UIModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        nightMode = NightModeHelper.isNightMode(context.getResources().getConfiguration());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds2.UiModeAttrs);
        dayBackgroundColor = typedArray.getColor(AttrIds2.dayBackgroundColor, Color.TRANSPARENT);
        nightBackgroundColor = typedArray.getColor(AttrIds2.nightBackgroundColor, Color.TRANSPARENT);

        dayDrawable = typedArray.getDrawable(AttrIds2.dayBackgroundDrawable);
        nightDrawable = typedArray.getDrawable(AttrIds2.nightBackgroundDrawable);
        // Applied before recycle; drawables already fetched remain usable afterwards.
        applyBackground();

        typedArray.recycle();

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reads the application's configuration, so a mode change made while the view was
                // detached shows on reattach.
                nightMode = NightModeHelper.isNightMode(AppContext.getContext().getResources().getConfiguration());
                applyBackground();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    private void applyBackground() {
        if (nightMode) {
            // A non-transparent color wins over a drawable; transparent counts as unset, and with
            // neither set the existing background is left alone. Example: with
            // nightBackgroundColor unset and a nightDrawable given, the drawable is used.
            if (nightBackgroundColor != Color.TRANSPARENT) {
                setBackgroundColor(nightBackgroundColor);
            } else if (nightDrawable != null) {
                // Padding is saved and restored because setBackground can adopt the drawable's
                // padding.
                int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
                setBackground(nightDrawable);
                setPadding(left, top, right, bottom);
            }
        } else {
            if (dayBackgroundColor != Color.TRANSPARENT) {
                setBackgroundColor(dayBackgroundColor);
            } else if (dayDrawable != null) {
                int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
                setBackground(dayDrawable);
                setPadding(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the cached flag before reapplying, since applyBackground reads only the field.
        nightMode = NightModeHelper.isNightMode(newConfig);
        applyBackground();
    }
}
