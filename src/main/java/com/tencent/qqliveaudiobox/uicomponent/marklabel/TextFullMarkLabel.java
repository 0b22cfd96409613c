/*
 * Draws a full-width text bar along the bottom for position-4 labels. The bar holds a background
 * drawable sized to the lines present, a bold 14 primary line and/or a 12 third line on the left,
 * and an optional white minor line at the right. The paints and their line heights are static,
 * built once at class load and shared by all instances. Each instance's TextLayoutHelper supplies
 * layouts, the vertical offset and the background drawable. draw works out which texts exist and
 * paints the bar, then the minor text, whose left edge narrows the left text area, then the left
 * text block.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.uicomponent.ColorRes;

public class TextFullMarkLabel {

    private TextLayoutHelper layoutHelper;

    public TextFullMarkLabel(boolean isLarge) {
        layoutHelper = new TextLayoutHelper(isLarge);
    }

    /**
     * Static paints and heights are shared by every instance, so changing one affects all
     * full-text labels.
     */
    private final static TextPaint whiteTextPaint;
    private final static int whiteTextHeight;

    private final static TextPaint primaryTextPaint;
    private final static int primaryTextHeight;

    private final static TextPaint thirdTextPaint;
    private final static int thirdTextHeight;

    static {
        whiteTextPaint = new TextPaint();
        whiteTextPaint.setColor(0xffffffff);
        whiteTextPaint.setAntiAlias(true);
        whiteTextPaint.setTextSize(12);
        whiteTextHeight = TextLayoutHelper.getTextHeight(whiteTextPaint);

        primaryTextPaint = new TextPaint();
        primaryTextPaint.setColor(CommonUtils.getColor(ColorRes.markLabelText));
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setTextSize(14);
        primaryTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        primaryTextHeight = TextLayoutHelper.getTextHeight(primaryTextPaint);

        thirdTextPaint = new TextPaint();
        thirdTextPaint.setColor(CommonUtils.getColor(ColorRes.markLabelText));
        thirdTextPaint.setAntiAlias(true);
        thirdTextPaint.setTextSize(12);
        thirdTextHeight = TextLayoutHelper.getTextHeight(thirdTextPaint);
    }

    private void drawStackedTexts(Canvas canvas, MarkLabelModel model, int height, int textAreaWidth) {
        // The block's bottom sits one vertical offset above the view bottom, with the primary line
        // above the third. Example: height 100, offset 6, primary 18 and third 15 give bottom 94
        // and textTop 61, and the third line starts at 79.
        int bottom = height - layoutHelper.getVerticalOffset();
        int textTop = bottom - primaryTextHeight - thirdTextHeight;
        // The 14-pixel left margin matches the width - 14 text area computed in draw.
        canvas.translate(14f, textTop);
        layoutHelper.getLayout(model.getPrimeHtmlText(), primaryTextPaint, textAreaWidth).draw(canvas);
        canvas.translate(0, primaryTextHeight);
        layoutHelper.getLayout(model.getThirdHtmlText(), thirdTextPaint, textAreaWidth).draw(canvas);
    }

    private void drawBackgroundBar(Canvas canvas, int width, int height, boolean hasPriText, boolean hasThirdText) {
        int doubleOffset = layoutHelper.getVerticalOffset() * 2;
        // The bar is twice the offset plus the height of each present left-hand line. Example:
        // offset 6 with only primary text of height 18 gives 30.
        int barHeight = doubleOffset + (hasPriText ? primaryTextHeight : 0) + (hasThirdText ? thirdTextHeight : 0);
        // Zero is only reached when the offset is 0 and neither primary nor third text exists, for
        // example a minor-only label; the bar then takes the white line's height.
        if (barHeight == 0) {
            barHeight = doubleOffset + whiteTextHeight; // 高度为0时的兜底
        }
        Drawable layoutBackgroundDrawable = layoutHelper.getBackgroundDrawable();
        layoutBackgroundDrawable.setBounds(0, height - barHeight, width, height);
        layoutBackgroundDrawable.draw(canvas);
    }

    private void drawPrimaryText(Canvas canvas, MarkLabelModel model, int height, int textAreaWidth) {
        // On its own, the primary line's bottom sits one vertical offset above the view bottom, 14
        // pixels in from the left.
        canvas.translate(14, height - layoutHelper.getVerticalOffset() - primaryTextHeight);
        layoutHelper.getLayout(model.getPrimeHtmlText(), primaryTextPaint, textAreaWidth).draw(canvas);
    }

    /**
     * Returns the minor text's left edge so draw can end the left text area before it. The save
     * and restore keep this translation from shifting the later drawing.
     */
    private int drawMinorText(Canvas canvas, MarkLabelModel model, int width, int height) {
        canvas.save();
        CharSequence minorText = model.getMinorHtmlText();
        // The minor text is capped at half the view width and sits 4 pixels from the right.
        // Example: width 300 and a measured width of 60 give a left edge of 236, so the left area
        // becomes 222.
        int minorWidth = TextLayoutHelper.measureTextWidth(minorText, whiteTextPaint, width / 2);
        int minorLeft = width - minorWidth - 4;
        canvas.translate(minorLeft, height - whiteTextHeight - layoutHelper.getVerticalOffset());
        layoutHelper.getLayout(model.getMinorHtmlText(), whiteTextPaint, minorWidth).draw(canvas);
        canvas.restore();
        return minorLeft;
    }

    private void drawThirdText(Canvas canvas, MarkLabelModel model, int height, int textAreaWidth) {
        canvas.translate(14, height - layoutHelper.getVerticalOffset() - thirdTextHeight);
        layoutHelper.getLayout(model.getThirdHtmlText(), thirdTextPaint, textAreaWidth).draw(canvas);
    }

    /**
     * The save and restore undo the helpers' translations. With both texts present, the stacked
     * layout is drawn; with only one, that line is drawn alone; a minor-only model draws nothing
     * here.
     */
    private void drawTextBlock(Canvas canvas, MarkLabelModel model, int height, boolean hasPriText, boolean hasThirdText, int textAreaWidth) {
        canvas.save();
        if (hasPriText) {
            if (hasThirdText) {
                drawStackedTexts(canvas, model, height, textAreaWidth);
            } else {
                drawPrimaryText(canvas, model, height, textAreaWidth);
            }
        } else if (hasThirdText) {
            drawThirdText(canvas, model, height, textAreaWidth);
        }
        canvas.restore();
    }

    public void draw(Canvas canvas, MarkLabelModel model, int width, int height) throws Exception {
        boolean hasPriText = !TextUtils.isEmpty(model.getPrimeHtmlText());
        boolean hasMinorText = !TextUtils.isEmpty(model.getMinorHtmlText());
        boolean hasThirdText = !TextUtils.isEmpty(model.getThirdHtmlText());

        // This emptiness check runs before the position check, so an all-empty model returns
        // silently at any position instead of throwing.
        if (!hasPriText && !hasMinorText && !hasThirdText) {
            return;
        }

        if (model.getPosition() != 4) {
            throw new Exception("Un-support, style = TextFull, position = " + model.getPosition());
        }

        drawBackgroundBar(canvas, width, height, hasPriText, hasThirdText);
        // Without minor text, the left lines may span the whole width minus the 14-pixel left
        // margin.
        int textAreaWidth = width - 14;
        if (hasMinorText) {
            textAreaWidth = drawMinorText(canvas, model, width, height) - 14;
        }
        drawTextBlock(canvas, model, height, hasPriText, hasThirdText, textAreaWidth);
    }

}
