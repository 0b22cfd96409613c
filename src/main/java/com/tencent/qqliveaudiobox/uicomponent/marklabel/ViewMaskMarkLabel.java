/*
 * Draws a top-right tag for position-1 labels: a colored strip sized to fit the prime text and an
 * optional icon, with the icon loaded from the model's image URL and the text at the strip's right
 * end. A static paint is shared by all instances, while each instance reuses its own clip and
 * image rects. Painting happens inside the Glide target's onResourceReady, so nothing is drawn
 * until the load delivers a bitmap. When it is drawn, it uses the canvas and width passed to draw.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.uicomponent.ColorRes;

public class ViewMaskMarkLabel {

    private final ImageLabelDrawer imageLoader;
    private final TextLayoutHelper layoutHelper;
    private Rect clipRect;
    private final static TextPaint textPaint;
    private final static int textHeight;
    private Rect imageRect;

    static {
        textPaint = new TextPaint();
        textPaint.setColor(CommonUtils.getColor(ColorRes.markLabelText));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12);
        textHeight = TextLayoutHelper.getTextHeight(textPaint);
    }

    public ViewMaskMarkLabel(View invalidatingView) {
        imageLoader = new ImageLabelDrawer(invalidatingView);
        layoutHelper = new TextLayoutHelper(false);
    }

    static TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * The strip is the text width plus 6, plus the icon width plus 3 when there is an icon, and it
     * is text height plus 4 tall. Example: width 300, text 50 and icon 20 give a left edge of 221.
     * The save and restore keep the clip from applying to later drawing.
     */
    private Rect clipBackground(Canvas canvas, MarkLabelModel model, int viewWidth, int textWidth, int imageWidth) {
        if (clipRect == null) {
            clipRect = new Rect();
        }
        int clipLeft = viewWidth - (textWidth + 6 + (imageWidth == 0 ? 0 : (imageWidth + 3)));
        clipRect.set(clipLeft, 0, viewWidth, textHeight + 4);
        canvas.save();
        canvas.clipRect(clipRect);
        canvas.drawColor(ColorUtils.parseColor(model.getBgColor()));
        canvas.restore();
        return clipRect;
    }

    private void drawImage(Canvas canvas, Bitmap bitmap, Rect clipBounds, int imageWidth) {
        if (imageRect == null) {
            imageRect = new Rect();
        }
        // The icon starts 3 pixels into the strip and is 12 pixels tall, centered vertically.
        // Example: a strip 18 pixels high puts its top at 3.
        int imageLeft = clipBounds.left + 3;
        int top = clipBounds.top + (clipBounds.height() - 12) / 2;
        imageRect.set(imageLeft, top, imageLeft + imageWidth, top + 12);
        canvas.drawBitmap(bitmap, imageLoader.getBitmapBounds(bitmap), imageRect, null);
    }

    private void drawText(Canvas canvas, MarkLabelModel model, int width, int textWidth) {
        Layout layout = layoutHelper.getLayout(model.getPrimeHtmlText(), textPaint, textWidth);
        // The text's right edge sits 3 pixels in from the view edge and 2 pixels down, which
        // leaves 3-pixel gaps between the strip edge, icon, text and strip edge.
        canvas.translate(width - textWidth - 3, 2);
        layout.draw(canvas);
    }

    private int computeImageWidth(Bitmap bitmap) {
        // The bitmap is scaled to 12 pixels tall with its aspect ratio kept. Example: 40x20 gives
        // a width of 24. A null bitmap or a zero height gives 0, which drops the icon and its gap
        // from the strip.
        return bitmap != null ? (bitmap.getHeight() != 0 ? bitmap.getWidth() * 12 / bitmap.getHeight() : 0) : 0;
    }

    public void draw(final Canvas canvas, final MarkLabelModel model, final int width) throws Exception {
        // A wrong position throws, while a missing text or background color returns silently.
        if (model.getPosition() != 1) {
            throw new Exception("Un-support, style = ViewMask, position = " + model.getPosition());
        }

        if (TextUtils.isEmpty(model.getPrimeHtmlText()) || TextUtils.isEmpty(model.getBgColor())) {
            return;
        }

        imageLoader.loadBitmap(model.getMarkImageUrl(), new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                int imageWidth = computeImageWidth(bitmap);
                // The text width is capped at half the view width.
                int textWidth = TextLayoutHelper.measureTextWidth(model.getPrimeHtmlText(), getTextPaint(), width / 2);

                final Rect clipBounds = clipBackground(canvas, model, width, textWidth, imageWidth);

                // 画图标
                if (imageWidth != 0) drawImage(canvas, bitmap, clipBounds, imageWidth);

                // 画文本
                drawText(canvas, model, width, textWidth);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Do nothing
            }
        });
    }

}
