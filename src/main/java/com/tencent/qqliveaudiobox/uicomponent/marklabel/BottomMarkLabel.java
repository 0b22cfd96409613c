/*
 * Marks the label shown at position 2 with smaller text and label sizes than the base, and places
 * its text near the bottom of the label bounds instead of the top.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Rect;
import android.view.View;

public class BottomMarkLabel extends MarkLabelBase {

    private final int textHeight;

    public BottomMarkLabel(View invalidatingView, boolean isLarge) {
        super(invalidatingView, isLarge);
        // By this point the base constructor has already sized textPaint through this class's
        // getTextSize override, so the height matches the 12 or 17 size.
        textHeight = TextLayoutHelper.getTextHeight(textPaint);
    }

    @Override
    protected int getPosition() {
        return 2;
    }

    @Override
    protected int getTextSize(boolean isLarge) {
        return isLarge ? 17 : 12;
    }

    @Override
    protected int getLabelSize(boolean isLarge) {
        return isLarge ? 30 : 20;
    }

    @Override
    protected int computeTextTop(Rect bounds) {
        // Worked example: bounds.bottom 20 and textHeight 14 give a text top of 8, two pixels
        // lower than flush with the bottom.
        return bounds.bottom - textHeight + 2;
    }

}
