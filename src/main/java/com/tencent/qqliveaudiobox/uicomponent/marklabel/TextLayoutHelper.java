package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.FontUtils;
import com.tencent.qqlive.utils.ReflectUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;

import java.lang.reflect.Constructor;

/**
 * Helper class to draw text on canvas
 */
public class TextLayoutHelper {

    /**
     * Reflected 13-argument StaticLayout constructor, which gives a single line ellipsized at the
     * end. If the lookup fails, both fields stay null and createLayout falls back to a plain
     * StaticLayout.
     */
    private static final Constructor<?> staticLayoutCtor;
    private static final Object textDirection;
    /**
     * Shared by every helper and limited to 100 layouts.
     */
    private static LruCache<String, Layout> layoutCache = new
            LruCache<>(100);
    private boolean isRtl;
    private Drawable backgroundDrawable = null;

    static {
        Constructor<?> ctor = null;
        Object dir = null;

        try {
            Class<?> layoutClazz = Class.forName("android.text.StaticLayout");
            @SuppressWarnings("rawtypes")
            Class textDir = getDirectionClass();

            ctor = layoutClazz.getConstructor(new Class[]{
                    CharSequence.class, int.class, int.class,
                    TextPaint.class, int.class, Layout.Alignment.class,
                    textDir, float.class, float.class,
                    boolean.class, TextUtils.TruncateAt.class, int.class,
                    int.class});

            dir = getTextDirection(textDir);
        } catch (Exception e) {
            TvLog.errorWithStack("DrawTextHelper", e, e.getLocalizedMessage());
        }

        staticLayoutCtor = ctor;
        textDirection = dir;
    }

    /**
     * constructor
     * @param rtl selects the alternate background drawable and vertical offset
     */
    public TextLayoutHelper(boolean rtl) {
        this.isRtl = rtl;
    }

    private Layout createLayout(CharSequence text, TextPaint paint, int w) {
        Layout layout;

        if (textDirection != null && staticLayoutCtor != null) {
            try {
                // Arguments in order: the whole text, width w, FIRSTSTRONG_LTR direction, include
                // padding, ellipsize at END within w, and at most 1 line.
                layout = (StaticLayout) staticLayoutCtor.newInstance(
                        new Object[]{text, 0, text.length(), paint, w,
                                Layout.Alignment.ALIGN_NORMAL, textDirection, 1.0f, 0.0f,
                                Boolean.TRUE, TextUtils.TruncateAt.END, w, 1});
            } catch (Exception e) {
                TvLog.errorWithStack("DrawTextHelper", e, e.getLocalizedMessage());
                // The fallback does not ellipsize or limit lines and leaves out font padding, so
                // long text wraps.
                layout = new StaticLayout(text, paint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                        0.0f, false);
            }
        } else {
            layout = new StaticLayout(text, paint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                    0.0f,
                    false);
        }
        return layout;
    }

    private static Object getTextDirection(Class<?> clazz) {
        Object direction;
        if (FontUtils.isFrameworkApiAvailable()) {
            direction = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        } else {
            direction = ReflectUtils.getStaticField(clazz, "FIRSTSTRONG_LTR");
        }

        return direction;
    }

    /**
     * The key is the text's hashCode followed by text size, colour and width, with no separators.
     * The typeface is not part of it.
     */
    private String buildCacheKey(CharSequence text, TextPaint paint, int w) {
        StringBuilder builder = new StringBuilder();

        builder.append(text.toString().hashCode());
        builder.append(paint.getTextSize());
        builder.append(paint.getColor());
        builder.append(w);

        return builder.toString();
    }

    @SuppressWarnings("rawtypes")
    private static Class getDirectionClass() throws ClassNotFoundException {

        Class clazz;
        if (FontUtils.isFrameworkApiAvailable()) {
            clazz = TextDirectionHeuristic.class;
        } else {
            clazz = Class.forName("android.text.TextDirectionHeuristic");
        }

        return clazz;
    }

    /**
     * Get the height of the text in a paint
     * @param paint paint which contains info of the text, such as color, size, etc.
     * @return the height of the text in the paint
     */
    public static int getTextHeight(Paint paint){
        // Top-to-bottom font metrics, which is taller than ascent plus descent.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) (fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Measure text width of a paint with specified width
     * @param text the text whose width should be measured
     * @param paint the paint information
     * @param width the width that the text should be limited to
     * @return real text width measured
     */
    public static int measureTextWidth(CharSequence text, Paint paint, int width) {
        // Capped at the given width; for example, text 120 px wide with width 100 gives 100.
        return (int) Math.min(paint.measureText(text, 0, text.length()), width);
    }

    /**
     * get background drawable
     * @return background drawable
     */
    public Drawable getBackgroundDrawable() {
        // Loaded once per helper; the flag picks one of two drawables.
        if (backgroundDrawable == null) {
            int resId = isRtl ? DrawableRes.labelBackgroundAlt : DrawableRes.labelBackground;
            backgroundDrawable = CommonUtils.getResourcesSafe().getDrawable(resId);
            backgroundDrawable.setFilterBitmap(true);
        }

        return backgroundDrawable;
    }

    /**
     * get vertical offset value
     * @return vertical offset value
     */
    public int getVerticalOffset() {
        return isRtl ? 11 : 2;
    }

    /**
     * provide the layout to be used to draw, will create one if there is not a cached one
     * @param text the text to layout
     * @param paint the paint object to use
     * @param w width of the layout
     * @return the layout to use to draw
     */
    protected Layout getLayout(CharSequence text, TextPaint paint, int w) {
        // On a hit, the cached layout's paint is given the caller's colour before reuse.
        String key = buildCacheKey(text, paint, w);
        Layout layout = layoutCache.get(key);

        if (layout != null) {
            layout.getPaint().setColor(paint.getColor());
            return layout;
        }

        layout = createLayout(text, paint, w);

        layoutCache.put(key, layout);
        return layout;
    }
}
