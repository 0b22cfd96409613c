/*
 * A TextView whose marquee is controlled by a flag instead of real focus. isFocused and both focus
 * callbacks report the flag in place of the actual state, and setMarqueeEnable switches
 * ellipsizing between MARQUEE and START, then replays a window-focus change so the text view
 * re-evaluates its marquee.
 */
package com.lanvenex.voiceapi.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class TipTextView extends TextView {
    private boolean marqueeEnabled = false;
    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return marqueeEnabled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(marqueeEnabled, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(marqueeEnabled);
    }

    public void setMarqueeEnable(boolean enable) {
        if (marqueeEnabled != enable) {
            marqueeEnabled = enable;
            if (enable) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                setEllipsize(TextUtils.TruncateAt.START);
            }
            // This goes through the override above, so the superclass receives marqueeEnabled,
            // which now equals enable.
            onWindowFocusChanged(enable);
        }
    }
}
