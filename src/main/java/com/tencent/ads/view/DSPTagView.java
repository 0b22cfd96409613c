/*
 * A tag of white 12 sp text on a translucent black rounded background. The 4 dp side padding also
 * serves as the corner radius. withDspName sets the text and returns the view for chaining.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.utility.DrawableUtils;

/** The small tag that names the ad's DSP (demand-side platform). */
public class DSPTagView extends TextView {
    public DSPTagView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(12);
        // With density 2 this gives 8 px of padding on each side and an 8 px corner radius.
        int pad = Math.round(4 * AdCoreUtils.sDensity);
        setPadding(pad, 0, pad, 0);
        setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(0x88000000, pad));
    }

    public DSPTagView withDspName(String dspName) {
        setText(dspName);
        return this;
    }
}
