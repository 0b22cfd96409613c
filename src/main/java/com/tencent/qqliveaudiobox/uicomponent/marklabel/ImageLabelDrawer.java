/*
 * Draws one image-style mark label into a corner of a view's canvas and returns the rectangle it
 * covered, or null when nothing was drawn. drawLabel picks the path from the model: an empty image
 * URL with a '#' background color fills a square, a numeric URL is drawn as a drawable resource,
 * and any other URL is drawn from a static bitmap cache. On a cache miss the bitmap is requested
 * through Glide on a worker thread, and BitmapLoadTarget stores the result and invalidates the
 * view so a later draw finds it. The Rect objects are reused per instance, so a returned rect
 * changes on the next call.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.LruCache;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

/**
 * base class for icon labels. The icon has default size, cache and positions
 */
public class ImageLabelDrawer {
    /**
     * Shared by every instance; bitmap filtering smooths the scaling from the source rect to the
     * target rect.
     */
    private static final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Holds at most 20 bitmaps across all instances, keyed by image URL, dropping the least
     * recently used entry first.
     */
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);

    protected View view;
    private Rect bitmapRect;
    private Rect drawRect;
    private Rect boundsRect;
    // height to draw
    private int forcedSize;

    /**
     * constructor
     * @param view the view to be used to draw the icon
     */
    public ImageLabelDrawer(View view) {
        this.view = view;
    }

    /**
     * Clipping to the square and restoring afterwards keeps drawColor from filling the whole
     * canvas.
     */
    private Rect drawColorRect(Canvas canvas, MarkLabelModel markLabel, int w, int h) throws Exception {
        Rect rect = getRectForSize(w, h, markLabel.getPosition());
        canvas.save();
        canvas.clipRect(rect);
        canvas.drawColor(ColorUtils.parseColor(markLabel.getBgColor()));
        canvas.restore();
        return rect;
    }

    private Rect drawDrawable(Canvas canvas, MarkLabelModel markLabel, int w, int h) throws Exception {
        // drawLabel only comes here for a numeric string, which is read as a resource id.
        int bgDrawResId = Integer.valueOf(markLabel.getMarkImageUrl());
        Drawable bgDraw = CommonUtils.getResourcesSafe().getDrawable(bgDrawResId);
        if (bgDraw != null) {
            bgDraw.setFilterBitmap(true);
            Rect rect = getDrawableRect(bgDraw, w, h, markLabel.getPosition());
            bgDraw.setBounds(rect);
            bgDraw.draw(canvas);
            return rect;
        }
        return null;
    }

    private Rect drawBitmap(Canvas canvas, MarkLabelModel markLabel, int w, int h) throws Exception {
        final String url = markLabel.getMarkImageUrl();
        // A miss draws nothing on this pass and returns null; the load started below repaints the
        // view once the bitmap arrives.
        Bitmap bitmap = bitmapCache.get(url);
        if (bitmap != null) {
            Rect source = getBitmapBounds(bitmap);
            Rect target = getBitmapRect(bitmap, w, h, markLabel.getPosition());
            canvas.drawBitmap(bitmap, source, target, defaultPaint);
            return target;
        } else {
            loadBitmap(url, new BitmapLoadTarget(url));
        }

        return null;
    }

    private Rect getRectForSize(int w, int h, int pos) throws Exception {
        if (drawRect == null) {
            drawRect = new Rect();
        }
        // Only a positive forced size gives a colored square; with zero or a negative size the
        // shared MarkLabelConstants.emptyRect is returned instead.
        if (forcedSize > 0) {
            setRectByPosition(drawRect, w, h, forcedSize, forcedSize, pos);
            return drawRect;
        }
        return MarkLabelConstants.emptyRect;
    }

    private Rect computeRect(int w, int h, int pos, int originWidth, int originHeight) throws Exception {
        if (bitmapRect == null) {
            bitmapRect = new Rect();
        }

        // Guards the division below against an image with zero height.
        if (originHeight == 0) {
            return MarkLabelConstants.emptyRect;
        }

        // Height is the forced size when it is not negative, else the image's own height, and
        // width keeps the aspect ratio. Example: a 60×30 bitmap with forced size 20 becomes 40×20,
        // and at position 1 on a 300-wide view it covers (260, 0, 300, 20). A forced size of 0,
        // the default, yields a zero-size rect.
        int height = resolveSize(forcedSize, originHeight);
        int width = originWidth * height / originHeight;
        setRectByPosition(bitmapRect, w, h, width, height, pos);
        return bitmapRect;
    }

    private Rect getBitmapRect(Bitmap bitmap, int w, int h, int pos) throws Exception {
        return computeRect(w, h, pos, bitmap.getWidth(), bitmap.getHeight());
    }

    private Rect getDrawableRect(Drawable drawable, int w, int h, int pos) throws Exception {
        return computeRect(w, h, pos, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    // place a rect of the given size at the corner given by its position type
    private void setRectByPosition(Rect rect, int w, int h, int width, int height, int pos) throws Exception {
        // Positions 0 to 3 are the top-left, top-right, bottom-left and bottom-right corners of
        // the w×h area; any other position throws, and the caller must handle that.
        switch (pos) {
            case 0:
                rect.set(0, 0, width, height);
                break;
            case 1:
                rect.set(w - width, 0, w, height);
                break;
            case 2:
                rect.set(0, h - height, width, h);
                break;
            case 3:
                rect.set(w - width, h - height, w, h);
                break;
            default:
                throw new Exception("Un-support, style = DrawBitmap, position = " + pos);
        }
    }

    /**
     * draw tag
     * @param canvas canvas to draw
     * @param markLabel the view model used to draw the tag
     * @param w width of the canvas
     * @param h height of the canvas
     * @return drawing position
     * @throws Exception if the view model is invalid
     */
    public Rect drawLabel(Canvas canvas, MarkLabelModel markLabel, int w, int h) throws Exception {
        // Without an image URL only a color starting with '#' is drawn; anything else returns
        // null.
        if (TextUtils.isEmpty(markLabel.getMarkImageUrl())) {
            if (!TextUtils.isEmpty(markLabel.getBgColor())
                    && markLabel.getBgColor().startsWith("#")) {
                return drawColorRect(canvas, markLabel, w, h);
            }

            return null;
        }

        if (StringHelper.isNumeric(markLabel.getMarkImageUrl())) {
            return drawDrawable(canvas, markLabel, w, h);
        } else {
            return drawBitmap(canvas, markLabel, w, h);
        }
    }

    protected void loadBitmap(String url, final com.bumptech.glide.request.target.CustomTarget target) {
        final String uri;
        if (StringHelper.isNumeric(url)) {
            uri = "res:///" + url;
        } else {
            uri = url;
        }

        // The Glide request is started on a worker thread via HandlerUtils, preferring RGB_565
        // decoding, which takes half the memory per pixel of ARGB_8888.
        HandlerUtils.postToWork(new Runnable() {
            @Override
            public void run() {
                com.bumptech.glide.request.RequestOptions options = new CustomRequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565);
                GlideImageLoader.loadIntoTarget(view.getContext(), target, uri, options);
            }
        });
    }

    protected Rect getBitmapBounds(Bitmap bitmap) {
        if (boundsRect == null) {
            boundsRect = new Rect();
        }
        // The source rect is the whole bitmap, so drawBitmap scales the full image into the target
        // rect.
        boundsRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return boundsRect;
    }

    /**
     * set the force drawing size
     * @param forcedSize the force drawing size
     */
    public void setSize(int forcedSize) {
        this.forcedSize = forcedSize;
    }

    private int resolveSize(int value, int desc) {
        // Only a negative value falls back to the intrinsic size; zero is kept as a real size.
        if (value < 0) {
            return desc;
        } else {
            return value;
        }
    }

    /**
     * target for loading the bitmap
     */
    public class BitmapLoadTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
        private String key;

        /**
         * constructor
         * @param key key obtained in cache
         */
        public BitmapLoadTarget(String key) {
            this.key = key;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // The bitmap is cached only when a view is set; postInvalidate works from the loader's
            // callback thread and triggers the redraw that reads the cache.
            if (view != null) {
                bitmapCache.put(key, resource);
                view.postInvalidate();
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }
}
