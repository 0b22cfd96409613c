package com.lanvenex.aiagent.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A focusable text button whose background is a stretchable (nine-patch) image.
 */
public class NinePatchTextButton extends Button {
    public NinePatchTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }
}
