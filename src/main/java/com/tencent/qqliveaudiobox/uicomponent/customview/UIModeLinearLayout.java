package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.uicomponent.AttrIds2;
import com.tencent.qqliveaudiobox.uicomponent.helper.DeviceModeHelper;
import com.tencent.qqlivetv.base.utils.AppContext;

/**
 * Gives a LinearLayout a background that follows light or dark UI mode, with an optional special
 * background that overrides both. The mode is worked out from the configuration at construction,
 * again from the application context on each attach, and from the new configuration on each
 * change, and applyBackground is rerun after every update. setColors lets code replace the two
 * mode colors at runtime.
 */
public class UIModeLinearLayout extends LinearLayout {

    private boolean isDarkMode;
    private int lightBackgroundColor;
    private int darkBackgroundColor;
    private Drawable lightBackground;
    private Drawable darkBackground;
    private Drawable specialBackground;

    public UIModeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        Configuration config = context.getResources().getConfiguration();
        isDarkMode = NightModeHelper.isNightMode(config);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.UIModeLinearLayout);
        // Both colors default to transparent, which applyBackground treats as unset.
        lightBackgroundColor = a.getColor(AttrIds2.UIModeLinearLayout_lightBackgroundColor, Color.TRANSPARENT);
        darkBackgroundColor = a.getColor(AttrIds2.UIModeLinearLayout_darkBackgroundColor, Color.TRANSPARENT);

        lightBackground = a.getDrawable(AttrIds2.UIModeLinearLayout_lightBackground);
        darkBackground = a.getDrawable(AttrIds2.UIModeLinearLayout_darkBackground);
        specialBackground = a.getDrawable(AttrIds2.UIModeFrameLayout_specialBackground);
        applyBackground();;

        a.recycle();

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Re-read on attach because the UI mode may have changed while the view was
                // detached and missed onConfigurationChanged.
                isDarkMode = NightModeHelper.isNightMode(AppContext.getContext().getResources().getConfiguration());
                applyBackground();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
    }

    private void applyBackground()
    {
        // The special background wins only when the device mode helper is enabled, a special
        // drawable was given and the app config allows it; otherwise the light or dark rules below
        // apply.
        if(DeviceModeHelper.isEnabled() && specialBackground!=null && AppConfig.getInstance().isSpecialBackgroundEnabled())
        {
            setBackground(specialBackground);
        }
        else
        {
            if (isDarkMode) {
                // A fully transparent color cannot be chosen, as it matches the unset default and
                // falls through to the drawable.
                if (darkBackgroundColor != Color.TRANSPARENT) {
                    setBackgroundColor(darkBackgroundColor);
                } else if (darkBackground != null) {
                    setBackground(darkBackground);
                }
            } else {
                if (lightBackgroundColor != Color.TRANSPARENT) {
                    setBackgroundColor(lightBackgroundColor);
                } else if (lightBackground != null) {
                    setBackground(lightBackground);
                }
            }
        }
    }

    /**
     * Takes color resource ids, not color values, and resolves them through the application
     * context. The new colors then take priority over the XML drawables; a resource that resolves
     * to transparent still falls back to the drawable. Calls are ignored in favor of the special
     * background while that one applies.
     */
    public void setColors(int lightColorRes, int darkColorRes) {
        this.lightBackgroundColor = AppContext.getContext().getResources().getColor(lightColorRes);
        this.darkBackgroundColor = AppContext.getContext().getResources().getColor(darkColorRes);
        applyBackground();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isDarkMode = NightModeHelper.isNightMode(newConfig);
        // Only the mode flag is updated before reapplying, so colors set by setColors are kept
        // across mode changes.
        applyBackground();
    }
}
