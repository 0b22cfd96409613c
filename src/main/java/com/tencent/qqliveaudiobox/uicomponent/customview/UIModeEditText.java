/*
 * Gives an EditText separate text, hint and background styling for light and dark UI mode, read
 * from XML attributes. Dark mode is worked out from the configuration at construction, again from
 * the application context each time the view is attached, and from the new configuration on each
 * change, and after every update applyColors repaints the view. A nonzero background color takes
 * priority over a background drawable, and the current padding is kept when a drawable is swapped
 * in.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.uicomponent.AttrIds2;
import com.tencent.qqlivetv.base.utils.AppContext;

public class UIModeEditText extends AppCompatEditText {

    private boolean isDarkMode;
    private int lightTextColor;
    private int darkTextColor;
    private int lightHintColor;
    private int darkHintColor;
    private int lightBackgroundColor;
    private int darkBackgroundColor;

    private Drawable lightBackground;
    private Drawable darkBackground;

    public UIModeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        Configuration config = context.getResources().getConfiguration();
        isDarkMode = NightModeHelper.isNightMode(config);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.UIModeEditText);
        // Text defaults to white in light mode and black in dark mode; hint and background colors
        // default to 0, which applyColors treats as unset for the background.
        lightTextColor = a.getColor(AttrIds2.UIModeEditText_lightTextColor, 0xffffffff);
        darkTextColor = a.getColor(AttrIds2.UIModeEditText_darkTextColor, 0xff000000);
        lightHintColor = a.getColor(AttrIds2.UIModeEditText_lightHintColor, 0);
        darkHintColor = a.getColor(AttrIds2.UIModeEditText_darkHintColor, 0);
        lightBackgroundColor = a.getColor(AttrIds2.UIModeEditText_lightBackgroundColor, 0);
        darkBackgroundColor = a.getColor(AttrIds2.UIModeEditText_darkBackgroundColor, 0);

        lightBackground = a.getDrawable(AttrIds2.UIModeEditText_lightBackground);
        darkBackground = a.getDrawable(AttrIds2.UIModeEditText_darkBackground);

        // The drawables are already fetched, so applying them before recycle is fine; later calls
        // use the stored fields, not the TypedArray.
        applyColors();
        a.recycle();

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Re-read on attach because the UI mode may have changed while the view was
                // detached and missed onConfigurationChanged.
                isDarkMode = NightModeHelper.isNightMode(AppContext.getContext().getResources().getConfiguration());
                applyColors();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
        setIncludeFontPadding(false);
    }

    public void applyColors() {
        setTextColor(isDarkMode ? darkTextColor : lightTextColor);
        // Text and hint colors are always set, while the background is changed only when a color
        // or drawable is given for the current mode.
        setHintTextColor(isDarkMode ? darkHintColor : lightHintColor);
        if (isDarkMode) {
            // A color of exactly 0 cannot be used as a background color, since 0 means "no color"
            // and falls through to the drawable.
            if (darkBackgroundColor != 0) {
                setBackgroundColor(darkBackgroundColor);
            } else if (darkBackground != null){
                // setBackground applies the drawable's own padding, so the padding is saved and
                // restored to keep the text position unchanged.
                int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
                setBackground(darkBackground);
                setPadding(left, top, right, bottom);
            }
        } else {
            if (lightBackgroundColor != 0) {
                setBackgroundColor(lightBackgroundColor);
            } else if (lightBackground != null) {
                int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
                setBackground(lightBackground);
                setPadding(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isDarkMode = NightModeHelper.isNightMode(newConfig);
        applyColors();
    }
}
