/*
 * Draws a rounded button whose filled width shows a progress value from 0 to 100, with centred
 * text and an optional icon. The unfilled track is the view's own GradientDrawable background.
 * onDraw first paints the text with mTextPaint, then clips a layer to the filled width and
 * repaints the progress drawable, the bitmap icon and the text with mTextProgressPaint, so text
 * changes colour where the fill passes over it. Setters store state and call the overridden
 * invalidate, which copies the corner radius into both drawables before redrawing. Text and icon
 * positions are recomputed from the measured size on every draw, while the text baseline is cached
 * until the size, text size or typeface changes.
 */
package com.tencent.ams.mosaic.jsengine.component.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.ams.fusion.widget.utils.Utils;
import com.tencent.ams.mosaic.utils.MosaicUtils;

public class ProgressButton extends FrameLayout {

    private static final int DEFAULT_PROGRESS_BACKGROUND_COLOR = 0xfff2f2f2; // 进度条底色（默认是灰色）
    private static final float DEFAULT_TEXT_SIZE = Utils.dp2px(16); // 字号默认值
    private static final float DEFAULT_CORNER_RADIUS = Utils.dp2px(8); // 圆角默认值

    private ProgressBar mProgressBar;
    /**
     * Installed as the view background in initialize, so it paints the unfilled track behind
     * everything onDraw draws.
     */
    private final GradientDrawable mDrawableProgressBackground = new GradientDrawable();
    /**
     * Sized to the whole view in onDraw but clipped to the filled width, so its right-hand rounded
     * corners appear only near 100.
     */
    private final GradientDrawable mDrawableProgress = new GradientDrawable();
    private Paint mTextPaint;
    /**
     * Paints the text over the filled part. It stays white unless changed here, because setters
     * only change its size and typeface.
     */
    private Paint mTextProgressPaint;
    private Bitmap mIconBitmap;
    private Paint mIconPaint;

    private float mCornerRadius = DEFAULT_CORNER_RADIUS;
    private float mTextSize = DEFAULT_TEXT_SIZE;
    private int mIconWidth;

    private int mIconHeight;

    /**
     * A new button starts fully filled. setProgress and reset keep the value within 0 to 100.
     */
    private float mProgress = 100f; // 进度
    private String mText;
    private String mIconPosition; // 图标位置
    private int mIconType; // 图标类型：0bitmap, 1 loading
    private Path mProgressPath; // 按钮形变用到的path
    private float mTextBaseLineY; // 文字基线的Y坐标

    public ProgressButton(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * An existing ProgressBar is detached and added again so the new size and margins take effect.
     * The margins come from the measured size at the time of the call.
     */
    private void addLoading(int width, int height) {
        if (mProgressBar != null) {
            MosaicUtils.safeRemoveView(mProgressBar);
        } else {
            mProgressBar = new ProgressBar(getContext());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = (int) getIconPositionX();
        params.topMargin = (int) getIconPositionY();
        addView(mProgressBar, params);
    }

    /** 给定区域，生成裁剪画布用的path */
    private Path createProgressPath(RectF rect) {
        if (mProgressPath == null) {
            mProgressPath = new Path();
        } else {
            // rewind empties the reused path but keeps its storage, so repeated draws do not
            // allocate a new Path.
            mProgressPath.rewind();
        }
        mProgressPath.addRect(rect, Path.Direction.CW);
        mProgressPath.close();
        return mProgressPath;
    }

    private Paint createTextPaint() {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFakeBoldText(true);
        return paint;
    }

    /**
     * 按钮内容起始位置的X坐标
     */
    private float getCenterContentX() {
        if (hasIcon()) {
            // Centres the block "icon + 4dp gap + text". With width 300, icon 20, text 100 and a
            // gap of 8px, this gives 150 - 128/2 = 86, so the block spans 86 to 214.
            return (getMeasuredWidth() / 2.0f) - ((mIconWidth + getTextWidth() + Utils.dp2px(4)) / 2.0f);
        } else {
            return (getMeasuredWidth() - getTextWidth()) / 2.0f;
        }
    }

    private Paint getIconPaint() {
        if (mIconPaint == null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            mIconPaint = paint;
        }
        return mIconPaint;
    }

    private float getIconPositionX() {
        if (hasIcon()) {
            if (isIconAtRight()) {
                return getCenterContentX() + getTextWidth() + Utils.dp2px(4);
            } else {
                // When the icon is on the left it starts the content block, which gives the same
                // value as getCenterContentX.
                return getMeasuredWidth() / 2.0f - ((mIconWidth + getTextWidth() + Utils.dp2px(4)) / 2.0f);
            }
        } else {
            return 0;
        }
    }

    private float getIconPositionY() {
        if (hasIcon()) {
            // Example: a height of 60 and an icon of 24 give a top of 18.
            return (getMeasuredHeight() - mIconHeight) / 2.0f;
        } else {
            return 0;
        }
    }

    private float getTextBaseLineY() {
        // The baseline is computed on the first draw and then cached until the font or the size
        // changes; 0 means not yet computed.
        if (mTextBaseLineY == 0) {
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            //使文字在垂直方向居中的基线位置
            mTextBaseLineY = (int) (getMeasuredHeight() / 2 - top / 2 - bottom / 2);
        }
        return mTextBaseLineY;
    }

    private Rect getTextBound(float size, String text) {
        Rect rect = new Rect();
        if (TextUtils.isEmpty(text)) {
            return rect;
        }
        // The measuring paint carries only the size, not the typeface or fake bold of the drawing
        // paints. getTextBounds returns ink bounds, and empty text gives width 0.
        Paint p = new Paint();
        p.setTextSize(size);
        p.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    private float getTextPositionX() {
        if (hasIcon()) {
            if (isIconAtRight()) {
                // When the icon is on the right, the text starts the content block and the icon
                // follows after the text width plus the gap.
                return (getMeasuredWidth() / 2.0f) - ((mIconWidth + getTextWidth() + Utils.dp2px(4)) / 2.0f);
            } else {
                return getCenterContentX() + mIconWidth + Utils.dp2px(4);
            }
        } else {
            return getCenterContentX();
        }
    }

    private float getTextWidth() {
        return this.getTextBound(mTextSize, mText).width();
    }

    private boolean hasIcon() {
        // The loading type counts as an icon even when the bitmap is null, so the layout reserves
        // room for the ProgressBar child.
        return mIconBitmap != null || mIconType == 1;
    }

    private void initialize(Context context) {
        mTextPaint = createTextPaint();
        mTextProgressPaint = createTextPaint();
        mDrawableProgressBackground.setColor(DEFAULT_PROGRESS_BACKGROUND_COLOR);
        this.setBackgroundDrawable(mDrawableProgressBackground);
        mDrawableProgress.setColor(Color.RED);
        this.setClickable(true);
    }

    private boolean isIconAtRight() {
        return "right".equals(mIconPosition);
    }

    @Override
    public void invalidate() {
        // Every setter calls invalidate, so a radius change reaches both drawables on the next
        // redraw.
        mDrawableProgressBackground.setCornerRadius(mCornerRadius);
        mDrawableProgress.setCornerRadius(mCornerRadius);
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached baseline depends on the height, so it is cleared here and recomputed on the
        // next draw.
        mTextBaseLineY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textPositonX = getTextPositionX();
        // 绘制文字
        if (!TextUtils.isEmpty(mText)) {
            canvas.drawText(mText, textPositonX, getTextBaseLineY(), mTextPaint);
        }
        if (mProgress < 0 || mProgress > 100) {
            return;
        }
        // Example: width 300 and progress 40 give a filled right edge of 120.
        float right = getMeasuredWidth() * (mProgress / 100f);
        RectF progressRect = new RectF(0f, 0f, right, getMeasuredHeight());
        // 按钮形变
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Path path = createProgressPath(progressRect);
        canvas.clipPath(path, Region.Op.INTERSECT);
        Rect progressBound = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mDrawableProgress.setBounds(progressBound);
        mDrawableProgress.draw(canvas);
        // 绘制icon（对于loading类型，添加了进度视图，不需要再绘制）
        if (mIconBitmap != null) {
            // The bitmap is drawn inside the clipped layer, so only the part over the fill shows.
            canvas.drawBitmap(mIconBitmap, getIconPositionX(), getIconPositionY(), getIconPaint());
        }
        // 需要绘制进度颜色的文字
        if (!TextUtils.isEmpty(mText)) {
            // This uses the same x and baseline as the first text draw, so the two copies overlap
            // exactly and only the colour differs across the fill edge.
            canvas.drawText(mText, textPositonX, getTextBaseLineY(), mTextProgressPaint);
        }
        canvas.restore();
    }

    public void reset() {
        // At 0 the clip rectangle has zero width, so only the first, unclipped text draw is
        // visible.
        mProgress = 0;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void setIcon(Bitmap bitmap, int width, int height, String iconPosition, int iconType) {
        mIconBitmap = bitmap;
        mIconWidth = width;
        mIconHeight = height;
        mIconPosition = iconPosition;
        mIconType = iconType;
        // 对于iconType=1（loading类型），添加进度条; any other type takes an added one away
        if (iconType == 1) {
            // The loading indicator is a child view that draws itself, which is why onDraw draws
            // only bitmaps.
            addLoading(width, height);
        } else {
            MosaicUtils.safeRemoveView(mProgressBar);
        }
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamps to 0 to 100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(Math.min(progress, 100f), 0f);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        mDrawableProgressBackground.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        mDrawableProgress.setColor(color);
        // The unfilled text takes the fill colour. A later setTextColor call overrides this.
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        // Changes only the text over the unfilled part. The text over the fill keeps
        // mTextProgressPaint's colour.
        mTextPaint.setColor(textColor);
        invalidate();
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        mTextPaint.setTextSize(textSize);
        mTextProgressPaint.setTextSize(textSize);
        mTextBaseLineY = 0;
        invalidate();
    }

    public void setTextTypeface(String fontFamily, String fontStyle) {
        // Any style other than "bold", including null, gives NORMAL. An empty family falls back to
        // the default typeface in that style.
        int style = "bold".equals(fontStyle) ? Typeface.BOLD : Typeface.NORMAL;
        Typeface type = TextUtils.isEmpty(fontFamily) ? Typeface.defaultFromStyle(style) : Typeface.create(fontFamily,
                style);
        mTextPaint.setTypeface(type);
        mTextProgressPaint.setTypeface(type);
        mTextBaseLineY = 0;
        invalidate();
    }
}
