/*
 * Draws a model's image label through an ImageLabelDrawer. Before each draw, it resizes the drawer
 * from the model position. markHeight is a static value assigned once, at class load.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;

public class MarkLabelDrawer {

    private ImageLabelDrawer decorator;

    public static int markHeight;

    static {
        if(AppConfig.getInstance().isHdrFallback()){
            markHeight = 110;
        }else{
            markHeight = 110;
        }
    }

    public MarkLabelDrawer(View invalidatingView) {
        decorator = new ImageLabelDrawer(invalidatingView);
    }

    public void draw(Canvas canvas, MarkLabelModel model, int width, int height, int topOffset, int bottomOffset) throws Exception {
        // The value resolved here is passed to the drawer as its size, not used as a canvas
        // offset.
        int size = resolveOffset(model.getPosition(), topOffset, bottomOffset);
        decorator.setSize(size);
        decorator.drawLabel(canvas, model, width, height);
    }

    /**
     * Positions 0 and 1 return the caller's top and bottom offsets, and positions 2 and 3 return a
     * fixed 15. Any other position returns WRAP_CONTENT (-2), which reaches setSize unchanged.
     */
    private int resolveOffset(int position, int topOffset, int bottomOffset) {
        switch (position) {
            case 0:
                return topOffset;
            case 1:
                return bottomOffset;
            case 2:
            case 3:
                return 15;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

}
