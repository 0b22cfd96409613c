/*
 * Binds a preview item to an ImageView through a caller-supplied bitmap loader. Each request
 * cancels the one stored in the view's tag under a class-wide key, shows a translucent placeholder
 * sized to the view, and stores the new request's disposable in that tag. When the bitmap arrives,
 * it is wrapped in a ThumbnailDrawable that draws only the item's tile.
 */
package com.tencent.ktsdk.ktplayerkit.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageLoader;
import com.tencent.ktsdk.ktplayerkit.api.preview.KTPreviewItem;
import com.tencent.ktsdk.ktplayerkit.api.preview.imageloader.IKTDisposable;
import com.tencent.ktsdk.ktplayerkit.api.preview.imageloader.IKTImageLoader;

import java.lang.ref.WeakReference;

/**
 * 自定义图片加载
 */
public class PreviewImageLoader implements IKTPreviewImageLoader {

    private final IKTImageLoader imageLoader;

    /**
     * Static, so every instance uses the same key and a new request on a view finds the previous
     * one whichever loader started it.
     */
    private static final int viewTagKey = PreviewImageLoader.class.getName().hashCode();

    private final GradientDrawable placeholder;

    public PreviewImageLoader(IKTImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        placeholder = new GradientDrawable();
        placeholder.setColor(Color.parseColor("#80000000"));
    }

    /**
     * 绑定预览图（包含再次检测ImageView可用性）规避异步行为可能出现的问题
     */
    private static void applyBitmap(WeakReference weakRef, Rect rect, Bitmap bitmap) {
        // The view is held weakly so a pending load does not keep it alive; if it has been
        // collected, the bitmap is dropped.
        ImageView imageView = (ImageView) weakRef.get();
        if (imageView != null) {
            imageView.setImageDrawable(new ThumbnailDrawable(bitmap, rect));
        }
    }

    /**
     * 加载 ImageView
     */
    @Override
    public void loadImage(KTPreviewItem rangeUrl, ImageView imageView) {
        if (imageLoader != null && rangeUrl != null) {
            final WeakReference weakRef = new WeakReference<>(imageView);
            final String url = rangeUrl.url;
            final Rect rect = rangeUrl.rect;
            final int key = viewTagKey;
            Object tag = imageView.getTag(key);
            if (tag instanceof IKTDisposable) {
                ((IKTDisposable) tag).cancel();
            }

            final int height = imageView.getHeight();
            final int width = imageView.getWidth();
            // Before layout the view reports size 0 and the placeholder cannot be sized, so the
            // view is cleared instead.
            if (height == 0 || width == 0) {
                imageView.setImageDrawable(null);
            } else {
                placeholder.setSize(width, height);
                imageView.setImageDrawable(placeholder);
            }
            imageView.setTag(key,
                    imageLoader.loadBitmap(imageView.getContext(), url, (bitmap) -> applyBitmap(weakRef, rect, bitmap)));
        }
    }
}
