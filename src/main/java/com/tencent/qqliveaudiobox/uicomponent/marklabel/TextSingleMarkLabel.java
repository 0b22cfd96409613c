package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.uicomponent.ColorRes;
import com.tencent.qqlivetv.base.utils.AppContext;

/**
 * Draws one line of prime text at a placement chosen by model position: bottom-left (2),
 * bottom-right (3), centered over a background (7), top-right (1), a circle badge (50) and
 * top-left (0). initialize must run before draw: it creates the layout helper and paints and
 * registers default styles for positions 2 and 3, and isInitialized reports whether it has run. On
 * every draw, the MarkStyle stored for the position is applied to the shared textPaint, so
 * textPaint and textHeight keep the last applied style's values between draws.
 */
public class TextSingleMarkLabel {

    /**
     * Styles are keyed by model position. A position with no entry is drawn with the plain white
     * 12 paint.
     */
    private SparseArray<MarkStyle> styles = new SparseArray<>();

    /**
     * This flag only gates the background for the left- and right-aligned placements. The centered
     * placement always calls drawBackground.
     */
    private boolean drawBackground;

    private TextLayoutHelper layoutHelper;

    private TextPaint textPaint;
    private int textHeight;

    private TextPaint centerTextPaint;
    private int centerTextHeight;

    private int backgroundHeight;

    /**
     * When false, drawBackground returns at once for every placement, including the centered one.
     */
    private boolean backgroundEnabled = true;

    private int shadowColor;
    /**
     * This evaluates to 8 and is the blur radius given to the default position-3 style.
     */
    private static final int shadowRadius = Math.min(8, 25);

    private boolean initialized = false;

    private void drawLeftAligned(Canvas canvas, MarkLabelModel model, int width, int height, int textAreaWidth, MarkStyle markStyle) {
        if (drawBackground) {
            drawBackground(canvas, width, height);
        }
        // The x offset comes from the style, and the text's bottom sits offsetY above the view
        // bottom.
        canvas.translate(markStyle.offsetX, height - textHeight - markStyle.offsetY);
        Layout layout = layoutHelper.getLayout(model.getPrimeHtmlText(), textPaint, textAreaWidth);
        layout.draw(canvas);
    }

    private void drawCentered(Canvas canvas, MarkLabelModel model, int width, int height) {
        drawBackground(canvas, width, height);
        int centerTextWidth = TextLayoutHelper.measureTextWidth(model.getPrimeHtmlText(), centerTextPaint, width);
        // The text is centered horizontally. Example: width 300 and a text width of 100 give x =
        // 100. Its bottom sits one vertical offset above the view bottom.
        canvas.translate((width - centerTextWidth) / 2, height - centerTextHeight - layoutHelper.getVerticalOffset());
        Layout layout = layoutHelper.getLayout(model.getPrimeHtmlText(), centerTextPaint, centerTextWidth);
        layout.draw(canvas);
    }

    private void drawRightAligned(Canvas canvas, MarkLabelModel model, int width, int height, int textAreaWidth, MarkStyle markStyle) {
        if (drawBackground) {
            drawBackground(canvas, width, height);
        }
        int textWidth = TextLayoutHelper.measureTextWidth(model.getPrimeHtmlText(), textPaint, textAreaWidth);
        // The text's right edge sits offsetX in from the view's right edge. Example: width 300,
        // text 80 and offsetX 4 give x = 216.
        canvas.translate(width - textWidth - markStyle.offsetX, height - textHeight - markStyle.offsetY);
        Layout layout = layoutHelper.getLayout(model.getPrimeHtmlText(), textPaint, textWidth);
        layout.draw(canvas);
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        if (!backgroundEnabled) {
            return;
        }
        Drawable layoutBackgroundDrawable = layoutHelper.getBackgroundDrawable();
        layoutBackgroundDrawable.setBounds(0, height - backgroundHeight, width, height);
        layoutBackgroundDrawable.draw(canvas);
    }

    private void drawDefault(Canvas canvas, MarkLabelModel model, int width) {
        // Position 0 draws at the top-left, 3 pixels in, across the full width.
        canvas.translate(3, 0);
        Layout layout = layoutHelper.getLayout(model.getPrimeHtmlText(), textPaint, width);
        layout.draw(canvas);
    }

    private void drawTrailingText(Canvas canvas, MarkLabelModel model, int width, int textAreaWidth) {
        int textWidth = TextLayoutHelper.measureTextWidth(model.getPrimeHtmlText(), textPaint, textAreaWidth);
        // Position 1 draws at the top with the text's right edge 7 pixels from the view's right
        // edge.
        canvas.translate(width - textWidth - 7, 0);
        Layout layout = layoutHelper.getLayout(model.getPrimeHtmlText(), textPaint, textWidth);
        layout.draw(canvas);
    }

    /**
     * Builds fresh paints on each call and draws a filled circle of radius 20 behind the text. The
     * circle's center x moves with the text length: 7 for one character, 12 for two, and 17 for
     * three or more.
     */
    private void drawCircleBadge(Canvas canvas, MarkLabelModel model, int width) {
        canvas.translate(20, 11);
        TextPaint circleTextPaint = new TextPaint();
        circleTextPaint.setColor(CommonUtils.getColor(ColorRes.markLabelText));
        circleTextPaint.setAntiAlias(true);
        circleTextPaint.setTextSize(20);
        Layout layout = layoutHelper.getLayout(model.getPrimeHtmlText(), circleTextPaint, width);

        Paint circlePaint = new Paint();
        circlePaint.setColor(CommonUtils.getColor(ColorRes.markLabelCircle));
        circlePaint.setAntiAlias(true);

        if (model.getPrimeHtmlText() != null) {
            switch (model.getPrimeHtmlText().length()) {
                case 1:
                    canvas.drawCircle(7, 14, 20, circlePaint);
                    break;
                case 2:
                    canvas.drawCircle(12, 14, 20, circlePaint);
                    break;
                default:
                    canvas.drawCircle(17, 14, 20, circlePaint);
                    break;
            }
        }

        // The text layout is drawn after the circle so it sits on top.
        layout.draw(canvas);
    }

    /**
     * Styles are added only where none exists, so styles registered with putStyle before
     * initialize are kept.
     */
    private void initDefaultStyles(boolean isLarge) {
        if (styles.get(2) == null) {
            MarkStyle markStyle = new MarkStyle();
            markStyle.offsetX = 4;
            // This reads layoutHelper, so layoutHelper must already exist; initialize creates it
            // before calling here.
            markStyle.offsetY = layoutHelper.getVerticalOffset();
            putStyle(2, markStyle);
        }

        if (styles.get(3) == null) {
            MarkStyle markStyle = new MarkStyle();
            markStyle.offsetX = 4;
            markStyle.offsetY = layoutHelper.getVerticalOffset();
            markStyle.shadowEnabled = true;
            // shadowColor has to be loaded before this runs; initialize loads it just before
            // calling here.
            markStyle.shadowColor = shadowColor;
            markStyle.shadowRadius = shadowRadius;
            markStyle.shadowDx = 0;
            markStyle.shadowDy = 1;

            putStyle(3, markStyle);
        }

    }

    /**
     * A null style resets the paint to plain white 12 with no shadow. A style sets its color, size
     * and alpha, and sets or clears the shadow. Either way, textHeight is recomputed for the new
     * size.
     */
    private void applyStyle(MarkStyle markStyle) {
        if (markStyle == null) {
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(12);
            textHeight = TextLayoutHelper.getTextHeight(textPaint);
            textPaint.setShadowLayer(0, 0, 0, 0);
        } else {
            textPaint.setColor(markStyle.color);
            // The style's textSize is treated as dp and converted to pixels, unlike the raw pixel
            // sizes used elsewhere here.
            textPaint.setTextSize(DisplayUtils.dpToPx(AppContext.getContext(), markStyle.textSize));
            // setColor also sets alpha from the color, so the style's alpha must be applied after
            // it.
            textPaint.setAlpha(markStyle.alpha);
            textHeight = TextLayoutHelper.getTextHeight(textPaint);
            if (markStyle.shadowEnabled) {
                textPaint.setShadowLayer(markStyle.shadowRadius, markStyle.shadowDx, markStyle.shadowDy, markStyle.shadowColor);
            } else {
                textPaint.setShadowLayer(0, 0, 0, 0);
            }
        }
    }

    /**
     * Calling initialize again replaces the paints and helper, but existing styles are kept.
     */
    public void initialize(boolean isLarge) {
        layoutHelper = new TextLayoutHelper(isLarge);
        textPaint = new TextPaint();
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12);
        textHeight = TextLayoutHelper.getTextHeight(textPaint);

        centerTextPaint = new TextPaint();
        centerTextPaint.setColor(CommonUtils.getColor(ColorRes.markLabelText));
        centerTextPaint.setAntiAlias(true);
        float textSize = isLarge ? 15 : 12;
        centerTextPaint.setTextSize(textSize);
        centerTextHeight = TextLayoutHelper.getTextHeight(centerTextPaint);

        // Background height is 64 for large labels and 38 otherwise; left, right and centered text
        // sit on this band.
        backgroundHeight = isLarge ? 64 : 38;
        shadowColor = CommonUtils.getResourcesSafe().getColor(ColorRes.markLabelShadow);

        initDefaultStyles(isLarge);

        initialized = true;
    }

    public void draw(Canvas canvas, MarkLabelModel model, int width, int height) throws Exception {
        if (TextUtils.isEmpty(model.getPrimeHtmlText())) {
            return;
        }

        MarkStyle markStyle = styles.get(model.getPosition());
        // This writes into the stored MarkStyle, so the size of 30 stays for later draws at that
        // position.
        if(markStyle!=null && AppConfig.getInstance().isHdrFallback()){
            markStyle.textSize = 30;
        }
        // The style is applied before the position switch, so the paint changes even when an
        // unknown position then throws.
        applyStyle(markStyle);

        switch (model.getPosition()) {
            case 2:
                // The view width is passed as both the view width and the text area width.
                drawLeftAligned(canvas, model, width, height, width, markStyle);
                break;
            case 3:
                drawRightAligned(canvas, model, width, height, width, markStyle);
                break;
            case 7:
                drawCentered(canvas, model, width, height);
                break;
            case 1:
                drawTrailingText(canvas, model, width, width);
                break;
            case 50:
                drawCircleBadge(canvas, model, width);
                break;
            case 0:
                drawDefault(canvas, model, width);
                break;
            default:
                throw new Exception("Un-support, style = TextSingle, position = " + model);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void putStyle(int position, MarkStyle markStyle) {
        styles.put(position, markStyle);
    }

    /**
     * These are per-position text settings: the offsets are in pixels, textSize is in dp
     * (converted in applyStyle), alpha is 0–255, and the shadow values are used only when
     * shadowEnabled is true.
     */
    public static class MarkStyle {
        public int offsetX = 0;
        public int offsetY = 0;
        public int color = 0xffffffff;
        public float textSize = 26;
        public int alpha = 255;
        public boolean shadowEnabled = false;
        public float shadowRadius = 0;
        public int shadowColor = 0;
        public float shadowDx = 0;
        public float shadowDy = 0;
    }

    /**
     * This affects only the left-aligned and right-aligned placements.
     */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

}
