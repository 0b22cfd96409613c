/*
 * A RelativeLayout whose background follows day or night mode, with a special drawable that
 * overrides both in children mode. Colors and drawables are read once from XML attributes at
 * construction. After that, the background is reapplied on each attach to a window and on each
 * configuration change, each time from the current night-mode flag.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.uicomponent.AttrIds2;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqlivetv.base.utils.AppContext;

/**
 * 支持日夜间模式切换的RelativeLayout
 */
public class UIModeRelativeLayout extends RelativeLayout {

    private int dayColor;
    private int nightColor;
    private Drawable dayDrawable;
    private Drawable nightDrawable;
    /**
     * Cached mode flag read by applyBackground; it is refreshed before every call to that method.
     */
    private boolean nightMode;

    private Drawable specialDrawable;

    public UIModeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final Resources resources = context.getResources();
        nightMode = NightModeHelper.isNightMode(resources.getConfiguration());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds2.UiModeRelativeAttrs);
        dayColor = typedArray.getColor(AttrIds2.dayColor, Color.TRANSPARENT);
        nightColor = typedArray.getColor(AttrIds2.nightColor, Color.TRANSPARENT);

        dayDrawable = typedArray.getDrawable(AttrIds2.dayDrawable);
        nightDrawable = typedArray.getDrawable(AttrIds2.nightDrawable);
        specialDrawable = typedArray.getDrawable(AttrIds2.specialDrawable);

        // Applied before recycle; drawables already fetched stay usable after the array is
        // recycled.
        applyBackground();

        typedArray.recycle();

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Re-reads the mode from the application's configuration, so a view whose mode
                // changed while detached shows the right background once attached.
                nightMode = NightModeHelper.isNightMode(AppContext.getContext().getResources().getConfiguration());
                applyBackground();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    private void applyBackground() {
        // Children mode wins only when a special drawable was given and focus is enabled;
        // otherwise the day and night rules apply.
        if (AppScenarioModeManager.INSTANCE.isChildrenMode() && specialDrawable != null
                && AppConfig.getInstance().isFocusEnabled()) {
            setBackground(specialDrawable);
        } else if (nightMode) {
            // Transparent counts as "not set": a color takes priority over a drawable, and if
            // neither is set the previous background stays. For example, a nightColor left at its
            // transparent default, with a nightDrawable given, uses the drawable.
            if (nightColor != Color.TRANSPARENT) {
                setBackgroundColor(nightColor);
            } else if (nightDrawable != null) {
                setBackground(nightDrawable);
            }
        } else {
            if (dayColor != Color.TRANSPARENT) {
                setBackgroundColor(dayColor);
            } else if (dayDrawable != null) {
                setBackground(dayDrawable);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        nightMode = NightModeHelper.isNightMode(newConfig);
        applyBackground();
    }
}
