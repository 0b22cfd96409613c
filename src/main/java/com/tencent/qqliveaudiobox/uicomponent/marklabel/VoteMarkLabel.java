/*
 * Draws a bottom-right vote tag for position-3 labels. The tag has a background band, a box drawn
 * with a shared vote background drawable, an icon, and the prime text; the icon's drawable
 * resource id is carried as a numeric string in the model's image URL. A static paint is built at
 * class load. voteIcon and iconPadding are static, loaded lazily on the first draw and shared
 * across instances, while bounds is per instance and reused. draw returns the box rect, or null
 * when the text or a numeric id is missing. The icon and text helpers read the bounds that
 * drawVoteBox sets, so they must run after it.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.FormatUtils;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;

public class VoteMarkLabel {

    private final TextLayoutHelper layoutHelper;
    private static Drawable voteIcon;
    private static Rect iconPadding;
    private Rect bounds;
    private final static TextPaint textPaint;
    private final static int textHeight;

    static {
        textPaint = new TextPaint();
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12);
        textHeight = TextLayoutHelper.getTextHeight(textPaint);
    }

    public VoteMarkLabel(boolean isLarge) {
        layoutHelper = new TextLayoutHelper(isLarge);
    }

    private Rect drawVoteBox(Canvas canvas, int width, int voteWidth, int voteHeight, final int bottom) {
        // The box is right-aligned to the view width and ends at the given bottom. bounds keeps
        // this rect for the icon and text steps.
        bounds.set(width - voteWidth, bottom - voteHeight, width, bottom);
        voteIcon.setBounds(bounds);
        voteIcon.draw(canvas);
        return bounds;
    }

    private void drawBackground(Canvas canvas, int width, int height, int top) {
        Drawable backgroundDrawable = layoutHelper.getBackgroundDrawable();
        backgroundDrawable.setBounds(0, top, width, height);
        backgroundDrawable.draw(canvas);
    }

    public Rect draw(Canvas canvas, MarkLabelModel model, int width, int height) throws Exception {
        if (model.getPosition() != 3) {
            throw new Exception("Un-support, style = ViewVote, position = " + model.getPosition());
        }

        // The isNumeric check guards the Integer.valueOf parse below.
        if (TextUtils.isEmpty(model.getPrimeHtmlText()) || TextUtils.isEmpty(model.getMarkImageUrl()) || !FormatUtils.isNumeric(model.getMarkImageUrl())) {
            return null;
        }

        ensureResources();

        Drawable icon = CommonUtils.getResourcesSafe().getDrawable(Integer.valueOf(model.getMarkImageUrl()));

        final int iconWidth = getScaledIconWidth(icon);

        final int inTextWidth = TextLayoutHelper.measureTextWidth(model.getPrimeHtmlText(), textPaint, width / 2);
        // The slot for the text is at least 26 pixels wide, and the measurement is capped at half
        // the view width.
        final int textWidth = Math.max(26, inTextWidth);

        // The box width is the left padding, the icon, a 3-pixel gap, the text slot and the right
        // padding. Example: padding 8 on each side, icon 24 and text 30 give 73.
        final int vw = iconPadding.left + iconWidth + 3 + textWidth + iconPadding.right;
        // The box height is the padded text height or the drawable's own height, whichever is
        // larger.
        final int vh = Math.max(iconPadding.top + textHeight + iconPadding.bottom, voteIcon.getIntrinsicHeight());
        // The box bottom sits 3 pixels above the view bottom, and the background spans from the
        // box top to the view bottom.
        final int vottomtop = height - 3;
        final int vvtop = vottomtop - vh;
        drawBackground(canvas, width, height, vvtop);

        final Rect voteRect = drawVoteBox(canvas, width, vw, vh, vottomtop);

        drawIcon(canvas, icon, iconWidth);

        drawVoteText(canvas, model, width, inTextWidth, iconWidth);

        return voteRect;
    }

    private void drawIcon(Canvas canvas, Drawable icon, int iconWidth) {
        int left = bounds.left + iconPadding.left;
        // The icon is 12 pixels tall and centered vertically in the box, just after the left
        // padding.
        int top = bounds.top + (bounds.height() - 12) / 2;
        icon.setBounds(left, top, iconWidth + left, top + 12);
        icon.setFilterBitmap(true);
        icon.draw(canvas);
    }

    private void drawVoteText(Canvas canvas, MarkLabelModel model, int width, int textWidth, int iconWidth) {
        Layout textLayout = layoutHelper.getLayout(model.getPrimeHtmlText(), textPaint, textWidth);
        // The measured text is centered in the box space right of the icon. Example: box 69,
        // padding 8, icon 24 and text 20 leave 17, half of which is 8, so the text starts at width
        // - 28.
        int textLeft = width - ((bounds.width() - iconPadding.left - iconWidth - textWidth) / 2) - textWidth;
        canvas.translate(textLeft, bounds.top + (bounds.height() - textHeight) / 2 + 1);
        textLayout.draw(canvas);
    }

    private int getScaledIconWidth(Drawable drawable) {
        // The icon is scaled to 12 pixels tall with its aspect ratio kept. A null drawable or a
        // zero intrinsic height gives 0.
        return drawable != null ? (drawable.getIntrinsicHeight() != 0 ? drawable.getIntrinsicWidth() * 12 / drawable.getIntrinsicHeight() : 0) : 0;
    }

    /**
     * voteIcon is loaded first because iconPadding is read from its padding.
     */
    private void ensureResources() {
        if (voteIcon == null) {
            voteIcon = CommonUtils.getResourcesSafe().getDrawable(DrawableRes.voteBackground);
            voteIcon.setFilterBitmap(true);
        }
        if (iconPadding == null) {
            iconPadding = new Rect();
            voteIcon.getPadding(iconPadding);
        }
        if (bounds == null) {
            bounds = new Rect();
        }
    }
}
