/*
 * A TextView that always reports itself focused, so marquee ellipsizing scrolls without real
 * focus; owner keeps the passed view.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    final View owner;

    public MarqueeTextView(View player, Context context) {
        super(context);
        owner = player;
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
