/*
 * A TextView whose text color and background follow day or night mode and a selected state. XML
 * attributes are read once at construction. setTextColor(boolean) then picks colors from the
 * cached night-mode flag and the selected flag, and stores the selected flag, so attach,
 * configuration changes, and setDayNightCheckedColors all reapply the same state. The alt colors
 * serve the unselected state and can be replaced at runtime.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.uicomponent.AttrIds2;
import com.tencent.qqlivetv.base.utils.AppContext;

/**
 * 支持日夜间模式切换的TextView
 * 可设置两种颜色
 * 1、背景
 * 2、文字颜色
 */
public class UIModeTextView extends AppCompatTextView {

    /**
     * The last state passed to setTextColor(boolean); false until the first call.
     */
    private boolean selected;
    private int dayTextColor;
    private int nightTextColor;
    private int dayAltTextColor;
    private int nightAltTextColor;
    private int dayCheckedTextColor;
    /**
     * True only when dayCheckedTextColor is set; selected text then uses that checked color
     * instead of the plain day or night text color.
     */
    private boolean hasCheckedStyle;

    private boolean nightMode;
    private int dayBackgroundColor;
    private int nightBackgroundColor;

    private Drawable dayBackground;
    private Drawable nightBackground;

    public UIModeTextView(Context context) {
        super(context);
        // Passes null attributes, so unless the theme supplies them, the defaults apply: red
        // selected text, white or black unselected text, and no background.
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        nightMode = NightModeHelper.isNightMode(context.getResources().getConfiguration());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds2.UiModeAttrs);
        hasCheckedStyle = typedArray.hasValue(AttrIds2.dayCheckedTextColor);
        dayTextColor = typedArray.getColor(AttrIds2.dayTextColor, Color.RED);
        dayCheckedTextColor = typedArray.getColor(AttrIds2.dayCheckedTextColor, Color.RED);
        nightTextColor = typedArray.getColor(AttrIds2.nightTextColor, Color.RED);

        dayAltTextColor = typedArray.getColor(AttrIds2.dayAltTextColor, Color.WHITE);
        nightAltTextColor = typedArray.getColor(AttrIds2.nightAltTextColor, Color.BLACK);

        dayBackgroundColor = typedArray.getColor(AttrIds2.dayBackgroundColor, Color.TRANSPARENT);
        nightBackgroundColor = typedArray.getColor(AttrIds2.nightBackgroundColor, Color.TRANSPARENT);

        dayBackground = typedArray.getDrawable(AttrIds2.dayBackgroundDrawable);
        nightBackground = typedArray.getDrawable(AttrIds2.nightBackgroundDrawable);

        // Runs before recycle while selected is still false, so the view starts in its unselected
        // colors.
        setTextColor(selected);

        typedArray.recycle();

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                nightMode = NightModeHelper.isNightMode(AppContext.getContext().getResources().getConfiguration());
                setTextColor(selected);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        setIncludeFontPadding(false);
    }

    public UIModeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 设置日夜间模式下的基本色
     *
     * @param dayBaseColor   白天基本色
     * @param nightBaseColor 夜间基本色
     */
    public void setDayNightColors(int dayBaseColor, int nightBaseColor) {
        dayAltTextColor = dayBaseColor;
        nightAltTextColor = nightBaseColor;
        // Sets the color directly and bypasses the selected state. A later setTextColor(boolean),
        // attach, or mode change recolors the view using the stored selected flag.
        setTextColor(nightMode ? nightBaseColor : dayBaseColor);
    }

    public void setDayNightCheckedColors(int dayBaseColor, int nightBaseColor, int dayCheckedTextColor) {
        dayAltTextColor = dayBaseColor;
        nightAltTextColor = nightBaseColor;
        this.dayCheckedTextColor = dayCheckedTextColor;
        // Reapplies the stored selected state so the new colors show at once.
        setTextColor(selected);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        nightMode = NightModeHelper.isNightMode(newConfig);
        // Refreshes the flag from the new configuration, then reapplies colors for the stored
        // selected state.
        setTextColor(selected);
    }

    /**
     * 设置是否选中态
     */
    public void setTextColor(boolean selected) {
        // Example: in day mode with no checked style, selected true gives dayTextColor and false
        // gives dayAltTextColor.
        if (nightMode) {
            if (hasCheckedStyle) {
                setTextColor(selected ? dayCheckedTextColor : nightAltTextColor);
            } else {
                setTextColor(selected ? nightTextColor : nightAltTextColor);
            }
            // Transparent means no color is set: a background color beats a drawable, and with
            // neither set the current background is kept.
            if (nightBackgroundColor != Color.TRANSPARENT) {
                setBackgroundColor(nightBackgroundColor);
            } else if (nightBackground != null) {
                // setBackground can replace the view's padding with the drawable's own, so the
                // padding is saved before the call and restored after it.
                int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
                setBackground(nightBackground);
                setPadding(left, top, right, bottom);
            }
        } else {
            if (hasCheckedStyle) {
                setTextColor(selected ? dayCheckedTextColor : dayAltTextColor);
            } else {
                setTextColor(selected ? dayTextColor : dayAltTextColor);
            }
            if (dayBackgroundColor != Color.TRANSPARENT) {
                setBackgroundColor(dayBackgroundColor);
            } else if (dayBackground != null) {
                int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
                setBackground(dayBackground);
                setPadding(left, top, right, bottom);
            }
        }
        // Stored last so the callbacks that reapply colors reuse this state.
        this.selected = selected;
    }

}
