package com.lanvenex.voiceapi.inner.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Set window focus state to false by default, so that it would not enable marquee.
 * Call {@link #setMarqueeEnable(boolean)} to toggle the state of window focus to enable or disable marquee.
 */
public class TipTextView extends TextView {


    private boolean marqueeEnabled = false;

    public TipTextView(Context context) {
        super(context);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMarqueeEnable(boolean enable) {
        if (marqueeEnabled != enable) {
            marqueeEnabled = enable;
            // Marquee needs MARQUEE ellipsizing; when disabled, text is cut at its start.
            setEllipsize(enable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.START);
            // Re-delivers window focus so TextView starts or stops the marquee under the new
            // setting; the argument is replaced by marqueeEnabled anyway.
            onWindowFocusChanged(enable);
        }
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only while focused, so reporting marqueeEnabled as focus lets
        // this flag alone decide it.
        return marqueeEnabled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Ignore focused param, and pass our own focus state to super's.
        super.onFocusChanged(marqueeEnabled, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Ignore hasWindowFocus param, and pass our own focus state to super's.
        super.onWindowFocusChanged(marqueeEnabled);
    }
}
