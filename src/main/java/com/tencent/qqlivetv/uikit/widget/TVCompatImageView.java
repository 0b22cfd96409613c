/*
 * Image view that can draw its image with rounded corners and that holds back posted work while
 * detached on older Android. When rounding is active, updateShader builds a clip path from the
 * view size, radius and corner type, and, if a bitmap can be taken from the drawable, a
 * BitmapShader scaled to cover the view. onDraw then fills the path with that shader, or else
 * clips to the path and draws normally. Size changes, setImageDrawable, radius and round type all
 * feed updateShader, and a drawable set from a resource id is dropped on detach and loaded again
 * on attach. Below API 24, posts made while detached wait in a RunQueue until attach.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.AppLog;
import com.lanvenex.video.kit.CornerRadiusUtils;
import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlivetv.uikit.UIKitAttrs;
import com.tencent.qqlivetv.uikit.utils.BitmapProvider;
import com.tencent.qqlivetv.uikit.utils.BitmapUtils;
import com.tencent.qqlivetv.widget.util.RunQueue;

/**
 * 支持圆角配置和其它兼容修改的ImageView
 */

public class TVCompatImageView extends AppCompatImageView {
    /**
     * Below API 24, posts made while ViewCompat.isAttachedToWindow(this) is false go to a local RunQueue, which
     * onAttachedToWindow hands to the view's handler.
     */
    private static final boolean postFallbackEnabled = Build.VERSION.SDK_INT < 24;

    // 圆角效果是否应用，影响绘制时的逻辑
    private boolean roundActive = false;
    // 圆角类型
    private RoundType roundType = RoundType.NONE;
    // 圆角半径
    private float radius = 8f;
    // 是否启用围绕当前大小重建图片的绘制
    private static boolean drawPathEnabled = true;
    // 是否启用圆角功能
    private static boolean roundEnabled = true;
    // 圆角效果裁剪路径
    private Path clipPath;
    // 临时矩形对象
    private RectF tempRect = new RectF();
    // 绘图矩形，尺寸需要跟随控件变
    private RectF viewRect;

    /**
     * Last size from onSizeChanged; updatePath builds no path until both are positive.
     */
    private int viewWidth;
    private int viewHeight;
    // 裁剪效果时绘图使用的Shader对象
    private BitmapShader bitmapShader;

    // 裁剪效果时绘图使用的画笔对象
    private Paint shaderPaint;
    // 裁剪效果时，shader对应的原图
    private Bitmap shaderBitmap;
    // 位图尺寸矩形
    private RectF bitmapRect;
    // 位图投影矩阵
    private Matrix shaderMatrix = null;
    // 复用的位图矩阵对象
    private Matrix defaultMatrix = new Matrix();
    // 是否采用兼容的抗锯齿模式
    private boolean antiAliasCompat = false;

    public TVCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVCompatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Maps a stored integer to a RoundType by ordinal; a value below zero or past the last
     * constant falls back to the first constant, e.g. -1 gives values()[0].
     */
    private static RoundType roundTypeOf(int type) {
        if (type < 0 || type >= RoundType.values().length) {
            type = 0;
        }

        return RoundType.values()[type];
    }


    /**
     * Reads drawable id, round type, radius and anti-alias flag from the styled attributes; a
     * missing drawable id stays -1 and a missing radius defaults to 8. setRoundType is ignored
     * here too while rounding is switched off globally.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // 设置无障碍代理
        AccessibilityHelper.applyAccessibilityDelegate(this);
        TypedArray a = context.obtainStyledAttributes(attrs, UIKitAttrs.TV_COMPAT_IMAGE_VIEW);

        drawableResId = a.getResourceId(UIKitAttrs.TV_COMPAT_IMAGE_VIEW_DRAWABLE, -1);
        setRoundType(roundTypeOf(a.getInt(UIKitAttrs.TV_COMPAT_IMAGE_VIEW_ROUND_TYPE, 0)));
        setRadius(a.getDimension(UIKitAttrs.TV_COMPAT_IMAGE_VIEW_RADIUS, 8f));
        setAntiAliasCompat(a.getBoolean(UIKitAttrs.TV_COMPAT_IMAGE_VIEW_ANTI_ALIAS_COMPAT, false));
        // The shader is built again here once all attributes are read, when a drawable already
        // exists.
        if (getDrawable() != null) {
            updateShader(true);
        }
        a.recycle();
    }

    /**
     * Calls the base setter directly, bypassing this class's setImageDrawable override, so
     * drawableResId is kept and updateShader is not run.
     */
    private void setDrawableSuper(Drawable drawable) {
        super.setImageDrawable(drawable);
    }


    /**
     * -1 means the drawable was not set from a resource; any other value makes the view drop the
     * drawable on detach and reload it on attach.
     */
    public int drawableResId;

    private RunQueue runQueue = null;

    /**
     * Created lazily; onAttachedToWindow hands it to the handler and clears the field, so a later
     * detached post starts a new queue.
     */
    private RunQueue getRunQueue() {
        if (runQueue == null) {
            runQueue = new RunQueue();
        }
        return runQueue;
    }


    private static int sdk19RecreateCount = 0;

    /**
     * Returns true only on API 19 and only for the first five calls across all instances, since
     * the counter is static and is incremented only when the API check passes.
     */
    public static boolean shouldLogDraw() {
        if (Build.VERSION.SDK_INT == 19 && sdk19RecreateCount++ < 5) {
            return true;
        }
        return false;
    }

    // 应用图片资源
    private void applyResourceDrawable() {
        Context context = getContext();
        Resources resource = getResources();
        // The view's own resources are tried first and the context's resources as a fallback; with
        // drawableResId -1 nothing happens.
        if (drawableResId != -1 && resource != null) {
            setDrawableSuper(resource.getDrawable(drawableResId));
        } else if (drawableResId != -1 && context != null && context.getResources() != null) {
            setDrawableSuper(context.getResources().getDrawable(drawableResId));
        }

    }

    /**
     * 更新绘图路径，根据宽高和半径
     */
    private void updatePath() {
        // Rounding off leaves the path untouched; onDraw checks roundActive before using it.
        if (!roundActive) {
            return;
        }

        if (clipPath == null) {
            clipPath = new Path();
        }

        if (viewRect == null) {
            viewRect = new RectF();
        }

        int h = viewHeight;
        int w = viewWidth;
        // Before the first size arrives both are 0, so the path stays empty; a negative radius
        // also leaves the previous path in place.
        if (h > 0 && w > 0) {
            viewRect.set(0, 0, w, h);
            if (clipPath != null && roundActive && roundType != null && radius >= 0) {
                clipPath.reset();
                clipPath.addRoundRect(viewRect, CornerRadiusUtils.cornerRadii(roundType, radius), Path.Direction.CW);
            }
        }
    }


    /**
     * @param enable 是否启用图片重新绘制
     */
    public static void setEnableDrawPath(boolean enable) {
        // Static: affects shader building in every instance from the next updateShader call with a
        // changed drawable.
        drawPathEnabled = enable;
    }


    /**
     * @param enable 是否使用圆角
     */
    public static void setEnableRound(boolean enable) {
        // Static: once off, setRoundType ignores all calls in every instance, while views already
        // rounded stay rounded.
        roundEnabled = enable;
    }


    public float getRadius() {
        return radius;
    }

    public boolean isAntiAliasCompat() {
        return antiAliasCompat;
    }

    /**
     * Rebuilds the clip path on every call and, when pDrawableChanged is true with rounding and
     * path drawing on, replaces the shader for the current drawable. Without a drawable the clip
     * path is dropped, so onDraw falls back to a plain draw.
     */
    void updateShader(boolean pDrawableChanged) {

        Drawable drawable = getDrawable();
        if (drawable != null) {
            // 更新圆角路径
            updatePath();
        } else {
            clipPath = null;
        }

        // 重绘才需要更新的Shader
        if (pDrawableChanged && roundActive && drawPathEnabled) {
            // The old shader and its bitmap are released first, so if no bitmap can be taken
            // below, onDraw clips instead of drawing a stale image.
            if (bitmapShader != null) {
                bitmapShader = null;
                shaderBitmap = null;
            }

            if (shaderPaint != null) {
                shaderPaint.setShader(null);
            }
            Bitmap bitmap = null;
            // Bitmaps come from a BitmapDrawable or a BitmapProvider drawable; other drawables are
            // rasterized with BitmapUtils.toBitmap only when antiAliasCompat is set.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else if (drawable instanceof BitmapProvider) {
                BitmapProvider provider = (BitmapProvider) drawable;
                bitmap = provider.getBitmap();
            } else if (isAntiAliasCompat()) {
                bitmap = BitmapUtils.toBitmap(drawable, true);
            }

            // A recycled bitmap is skipped, leaving no shader.
            if (bitmap != null && !bitmap.isRecycled()) {
                if (bitmapRect == null) {
                    bitmapRect = new RectF();
                }
                if (
                        Float.compare(bitmapRect.width(), bitmap.getWidth()) != 0
                                || Float.compare(bitmapRect.height(), bitmap.getHeight()) != 0
                ) {
                    bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }

                shaderMatrix = defaultMatrix;

                float vw = viewRect.width();
                float vh = viewRect.height();
                float sw = bitmapRect.width();
                float sh = bitmapRect.height();
                // When the bitmap is taller in aspect than the view, viewRect is stretched
                // vertically around its centre so the bitmap keeps its aspect and the excess is
                // cut by the path; updatePath resets the rect on its next run. Example: view
                // 200x100, bitmap 100x100 gives 100*100 < 200*100, changeSpan (200/100*100-100)/2
                // = 50, rect 0,-50 to 200,150, a uniform scale of 2. A wider bitmap leaves
                // viewRect as is and FILL maps onto it directly.
                if (vh * sw < vw * sh) {
                    float changeSpan = (vw / sw * sh - vh) / 2.0f;
                    viewRect.set(viewRect.left, viewRect.top - changeSpan, viewRect.right, viewRect.bottom + changeSpan);
                }

                if (shaderMatrix != null) {
                    shaderMatrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.FILL);
                }

                // Created once per view and kept; only its shader changes.
                if (shaderPaint == null) {
                    shaderPaint = new Paint();
                    shaderPaint.setStyle(Paint.Style.FILL);
                    shaderPaint.setAntiAlias(true);
                }

                bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shaderPaint.setShader(bitmapShader);
                shaderBitmap = bitmap;

                if (shaderMatrix != null) {
                    bitmapShader.setLocalMatrix(shaderMatrix);
                }
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runnables queued while detached move to the now-available handler.
        if (runQueue != null) {
            runQueue.attachTo(getHandler());
            runQueue = null;
        }
        // Loads the resource drawable again after a detach cleared it.
        applyResourceDrawable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 资源图片在重新attach时再加载
        if (drawableResId != -1) {
            setDrawableSuper(null);
        }

        // Resets any view animation to its initial state.
        Animation a = getAnimation();
        if (a != null) {
            a.reset();
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // count stays -1 unless the canvas is saved for clipping, and shaderOk marks that the
        // shader already drew the image.
        int count = -1;
        boolean shaderOk = false;

        if (roundActive && clipPath != null) {
            // shader对应的位图已被回收时清空图片
            if (shaderBitmap != null && shaderBitmap.isRecycled()) {
                // Clearing the drawable runs updateShader, which drops the clip path, so later
                // frames draw plainly; this frame is skipped.
                this.setImageDrawable(null);
                return;
            }

            if (bitmapShader != null && shaderPaint != null) {
                if (shouldLogDraw()) {
                    AppLog.info("TVCompatImageView", "onDraw");
                }
                shaderOk = true;
                // The filled path is the whole image here; the base ImageView drawing, with its
                // scale type and image matrix, is skipped.
                canvas.drawPath(clipPath, shaderPaint);
            } else {
                count = canvas.save();
                // API16以下按路径的包围矩形裁剪，否则按路径裁剪
                if (android.os.Build.VERSION.SDK_INT < 16) {
                    clipPath.computeBounds(tempRect, true);
                    canvas.clipRect(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom, Region.Op.INTERSECT);
                } else {
                    canvas.clipPath(clipPath);
                }
            }
        }

        if (!shaderOk) {
            super.onDraw(canvas);
        }

        if (count != -1) {
            // Undoes the clip only when it was applied.
            canvas.restoreToCount(count);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Compared before storing, so the shader is rebuilt only when width or height really
        // changed; the path is rebuilt either way.
        boolean sizeChanged = viewHeight != h || viewWidth != w;
        viewHeight = h;
        viewWidth = w;

        updateShader(sizeChanged);
    }

    @Override
    public boolean post(Runnable action) {
        // Returns true for a queued action even though no handler exists yet.
        if (postFallbackEnabled && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            return true;
        } else {
            return super.post(action);
        }
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (postFallbackEnabled && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return true;
        } else {
            return super.postDelayed(action, delayMillis);
        }
    }

    @Override
    public void postOnAnimation(Runnable action) {
        if (postFallbackEnabled && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
        } else {
            super.postOnAnimation(action);
        }
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (postFallbackEnabled && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
        } else {
            super.postOnAnimationDelayed(action, delayMillis);
        }
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // The action is removed from both the handler and the local queue; the result is always
        // true.
        super.removeCallbacks(action);
        if (postFallbackEnabled) {
            getRunQueue().remove(action);
        }
        return true;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (postFallbackEnabled && !ViewCompat.isAttachedToWindow(this)) {
            // Only drawables this view verifies are queued; when is an absolute uptime, so it
            // becomes a delay from now, e.g. when 1500 at uptime 1000 gives 500.
            if (verifyDrawable(who) && (what != null)) {
                long delay = when - SystemClock.uptimeMillis();
                getRunQueue().postDelayed(what, delay);
            }
        } else {
            super.scheduleDrawable(who, what, when);
        }
    }

    /**
     * @param antiAliasCompat 是否进行抗锯齿兼容处理
     */
    public void setAntiAliasCompat(boolean antiAliasCompat) {
        this.antiAliasCompat = antiAliasCompat;
    }

    @Override
    public void setBackgroundResource(int resid) {
        try {
            super.setBackgroundResource(resid);
        } catch (Resources.NotFoundException | IndexOutOfBoundsException ex) {
            AppLog.errorWithTrace("TVCompatImageView", "setBackgroundResource resId: " + resid, ex);
        }
    }

    // 直接显示位图时不再对应资源id
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        drawableResId = -1;
    }

    @Override
    public void setImageDrawable(Drawable pDrawable) {
        super.setImageDrawable(pDrawable);
        drawableResId = -1;
        updateShader(true);
    }

    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
            // The id is recorded only if the base call succeeded, and the resource is loaded again
            // through the base setter.
            drawableResId = resId;
            applyResourceDrawable();
        } catch (Resources.NotFoundException | IndexOutOfBoundsException ex) {
            AppLog.errorWithTrace("TVCompatImageView", "setImageResource resId: " + resId, ex);
        }
    }


    public void setRadius(float radius) {
        this.radius = radius;
        // false keeps the current shader and only rebuilds the path for the new radius.
        updateShader(false);
    }


    public void setRoundType(RoundType roundType) {
        if (!roundEnabled) {
            if (AppLog.isDebugBuild()) {
                AppLog.debug("TVCompatImageView", "setRoundType round is off");
            }
            return;
        }

        // Setting the same type does nothing; any non-null type other than NONE turns rounding on
        // and rebuilds the shader.
        if (roundType != this.roundType) {
            this.roundType = roundType;
            this.roundActive = roundType != null && roundType != RoundType.NONE;
            updateShader(true);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleDrawable(who, what);
        // Also removed from the local queue, where scheduleDrawable may have put it while
        // detached.
        if (postFallbackEnabled) {
            getRunQueue().remove(what);
        }
    }
}
