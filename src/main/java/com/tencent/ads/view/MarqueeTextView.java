package com.tencent.ads.view;

import android.content.Context;
import android.widget.TextView;

class MarqueeTextView extends TextView {
    final CountDownView owner;

    MarqueeTextView(CountDownView player, Context context) {
        super(context);
        owner = player;
    }

    /**
     * Always reports focus so the marquee keeps scrolling without real input focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
