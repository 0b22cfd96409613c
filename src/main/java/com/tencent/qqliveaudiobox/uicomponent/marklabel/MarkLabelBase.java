/*
 * Draws a square image mark label with an optional line of white prime text over it, for models
 * whose position equals getPosition. The constructor builds the paint, a square default bounds and
 * the padding from the overridable size hooks, then sizes an ImageLabelDrawer to the label size.
 * Subclasses change the position, sizes and text top by overriding those hooks. draw lets the
 * image drawer paint first, then lays the text out inside the rect it returns, or inside the
 * default square when it returns null.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

public class MarkLabelBase {

    protected final TextPaint textPaint;
    private final TextLayoutHelper layoutHelper;
    private final ImageLabelDrawer decorator;
    protected final int padding;
    private final Rect bounds;

    public MarkLabelBase(View invalidatingView, boolean isLarge) {
        layoutHelper = new TextLayoutHelper(isLarge);
        textPaint = new TextPaint();
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        // These hooks run inside the constructor, before any subclass field is assigned, so
        // overrides must not read subclass fields.
        textPaint.setTextSize(getTextSize(isLarge));
        int labelSize = getLabelSize(isLarge);
        bounds = new Rect(0, 0, labelSize, labelSize);
        // The padding is one eighth of the label size, using integer division: 40 gives 5 and 26
        // gives 3.
        padding = labelSize / 8;
        decorator = new ImageLabelDrawer(invalidatingView);
        decorator.setSize(labelSize);
    }

    protected int getPosition(){
        return 0;
    }

    protected int getTextSize(boolean isLarge) {
        return isLarge ? 18 : 12;
    }

    protected int getLabelSize(boolean isLarge) {
        return isLarge ? 40 : 26;
    }

    protected int computeTextTop(Rect bounds) {
        return bounds.top + padding / 2;
    }

    private void drawLabel(Canvas canvas, MarkLabelModel model, Rect bounds) {
        CharSequence text = model.getPrimeHtmlText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int width = bounds.width();
        // The measured width is capped at the bounds width, and the layout is built at exactly
        // that width, so the text never runs past the label.
        int layoutWidth = TextLayoutHelper.measureTextWidth(model.getPrimeHtmlText(), textPaint, width);
        int top = computeTextTop(bounds);
        // This moves the canvas origin to the text's top-left corner, so the layout draws at 0,0.
        // No save or restore wraps this translation.
        canvas.translate(bounds.left + padding, top);
        Layout layout = layoutHelper.getLayout(model.getPrimeHtmlText(), textPaint, layoutWidth);
        layout.draw(canvas);
    }

    public void draw(Canvas canvas, MarkLabelModel model, int width, int height) throws Exception {
        // A model whose position does not match this label's position is rejected with an
        // exception before anything is drawn.
        if (model.getPosition() != getPosition()) throw new Exception("Un-support, style = " + this.getClass().getSimpleName() + ", position = " + model.getPosition());
        Rect outBounds = decorator.drawLabel(canvas, model, width, height);
        drawLabel(canvas, model, outBounds == null ?bounds : outBounds);
    }

}
