package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.tencent.qqlive.utils.ColorUtils;

/**
 * the border around the whole component view
 */
public class StrokeLabelDrawer {
    /**
     * One drawable is shared by all instances; every call resets its stroke and bounds before
     * drawing.
     */
    private static final GradientDrawable strokeDrawable = new GradientDrawable();
    static {
        strokeDrawable.setColor(Color.TRANSPARENT);
        // A large radius makes the corners as round as the box allows.
        strokeDrawable.setCornerRadius(200.0f);
        strokeDrawable.setFilterBitmap(true);
    }

    /**
     * draw stroke
     * @param canvas canvas to draw stroke
     * @param markLabel the view model of the border
     * @param w width of the box
     * @param h height of the box
     * @throws Exception if the view model position is not the window fill position
     */
    public void drawStroke(Canvas canvas, MarkLabelModel markLabel, int w, int h) throws Exception {
        // Only position 8 is accepted; anything else throws to the caller.
        if (markLabel.getPosition() != 8) {
            throw new Exception("Un-support, style = " + StrokeLabelDrawer.class.getSimpleName()
                    + ", position = " + markLabel.getPosition());
        }

        // With no colour nothing is drawn, not even a default border.
        if (TextUtils.isEmpty(markLabel.getBgColor())) {
            return;
        }

        String color = markLabel.getBgColor();
        GradientDrawable drawable = strokeDrawable;
        // A 1 px stroke in the label's colour; the fill stays transparent.
        drawable.setStroke(1, ColorUtils.parseColor(color));
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
    }
}
