/*
 * Draws the position-10 label: an optional background fill plus one or two horizontally centred
 * text lines, stacked and centred vertically in the view. The prime text uses a bold white paint
 * sized 18 on large screens and 15 otherwise, and the minor text uses a shared 15 px black paint.
 * Line widths are measured, capped at w − 14, and turned into layouts through TextLayoutHelper's
 * cache.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.CommonUtils;

/**
 * Tag which has text
 */
public class TextLabelDrawer {

    /**
     * Static, so every instance shares it and its height is measured only once.
     */
    private static final TextPaint defaultPaint = new TextPaint();
    // text height of the default paint
    private static final int defaultHeight;

    static {
        // black text
        defaultPaint.setColor(0xFF000000);
        defaultPaint.setTextSize(15);
        defaultPaint.setAntiAlias(true);
        defaultHeight = TextLayoutHelper.getTextHeight(defaultPaint);
    }

    private final TextLayoutHelper layoutHelper;
    private final TextPaint textPaint;
    private final int textHeight;

    /**
     * constructor
     * @param isBigScreen is large screen
     */
    public TextLabelDrawer(boolean isBigScreen) {
        layoutHelper = new TextLayoutHelper(isBigScreen);
        textPaint = new TextPaint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(isBigScreen ? 18 : 15);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        // Height from font metrics (bottom − top), used for vertical centring.
        textHeight = TextLayoutHelper.getTextHeight(textPaint);
    }

    private void drawBackground(Canvas canvas, MarkLabelModel markLabelViewModel) {
        if (!CommonUtils.isEmptyText(markLabelViewModel.getBgColor())
                && markLabelViewModel.getBgColor().startsWith("#")) {
            // drawColor fills the whole current clip, which in MarkLabelView is the padded view
            // area.
            canvas.drawColor(ColorUtils.parseColor(markLabelViewModel.getBgColor()));
        }
    }

    private void drawTwoLines(Canvas canvas, MarkLabelModel markLabelViewModel, int w, int h) {
        // The block is the prime line, an 8 px gap and the minor line, centred; e.g. h 200 with
        // heights 24 and 20 gives top (200 − 52) / 2 = 74, and the minor line then starts at 74 +
        // 32 = 106.
        int top = (h - (textHeight + 8 + defaultHeight)) / 2;
        int textWidth = TextLayoutHelper.measureTextWidth(markLabelViewModel.getPrimeHtmlText(),
                textPaint, w - 14);
        int left = (w - textWidth) / 2;

        // Each line has its own save/restore so the second translate starts from the untranslated
        // canvas.
        canvas.save();
        canvas.translate(left, top);
        Layout layout = layoutHelper.getLayout(markLabelViewModel.getPrimeHtmlText(), textPaint,
                textWidth);
        layout.draw(canvas);
        canvas.restore();

        top += (textHeight + 8);
        textWidth = TextLayoutHelper.measureTextWidth(markLabelViewModel.getMinorHtmlText(),
                defaultPaint, w - 14);
        left = (w - textWidth) / 2;

        canvas.save();
        canvas.translate(left, top);
        layout = layoutHelper.getLayout(markLabelViewModel.getMinorHtmlText(), defaultPaint,
                textWidth);
        layout.draw(canvas);
        canvas.restore();
    }

    private void drawTopLine(Canvas canvas, MarkLabelModel markLabelViewModel, int w, int h) {
        drawLine(canvas, markLabelViewModel.getPrimeHtmlText(), textPaint, textHeight, w, h);
    }

    private void drawLine(Canvas canvas, CharSequence text, TextPaint paint, int height, int w, int h) {
        int top = (h - height) / 2;
        int textWidth = TextLayoutHelper.measureTextWidth(text, paint, w - 14);
        int left = (w - textWidth) / 2;

        // There is no restore here; the canvas.restore in MarkLabelView.drawLabel undoes this
        // translate.
        canvas.translate(left, top);
        Layout layout = layoutHelper.getLayout(text, paint, textWidth);
        layout.draw(canvas);
    }

    private void drawBottomLine(Canvas canvas, MarkLabelModel markLabelViewModel, int w, int h) {
        drawLine(canvas, markLabelViewModel.getMinorHtmlText(), defaultPaint, defaultHeight, w, h);
    }

    /**
     * draw tag with text
     * @param canvas canvas to draw
     * @param markLabel view model contains text's color and text info
     * @param w width of the canvas
     * @param h height of the canvas
     * @throws Exception throws exception if the view model is invalid
     */
    public void drawText(Canvas canvas, MarkLabelModel markLabel, int w, int h) throws Exception {
        // Any other position throws, and MarkLabelView.drawLabel logs the exception.
        if (markLabel.getPosition() != 10) {
            throw new Exception("Un-support, style = " + TextLabelDrawer.class.getSimpleName()
                    + ", position = " + markLabel.getPosition());
        }

        boolean isTopLineValid = !TextUtils.isEmpty(markLabel.getPrimeHtmlText());
        boolean isBottomLineValid = !TextUtils.isEmpty(markLabel.getMinorHtmlText());

        // With neither line set nothing is drawn, not even the background.
        if (!isTopLineValid && !isBottomLineValid) {
            return;
        }

        drawBackground(canvas, markLabel);

        if (isTopLineValid) {
            if (isBottomLineValid) {
                drawTwoLines(canvas, markLabel, w, h);
            } else {
                drawTopLine(canvas, markLabel, w, h);
            }
        } else {
            drawBottomLine(canvas, markLabel, w, h);
        }
    }
}
