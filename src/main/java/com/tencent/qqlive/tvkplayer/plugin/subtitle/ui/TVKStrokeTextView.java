package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A subtitle line: its text has a dark halo around it, so that it reads on any picture.
 */
public class TVKStrokeTextView extends TextView {
    public TVKStrokeTextView(Context context) {
        super(context);
    }

    /** width: the halo's radius in pixels; it is black whatever the style. */
    public void setStroke(int width, int style) {
        setShadowLayer(width, 0, 0, Color.BLACK);
    }

    public void setViewText(String text) {
        setText(text);
    }
}
