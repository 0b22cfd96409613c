/*
 * RequestOptions subclass whose overrides call the Glide method and narrow the return type to
 * AppRequestOptions, so chains of option calls keep this type. AppRequestManager stores its
 * default options in this type. Each cast holds because the Glide method returns these options or
 * a clone of them, and the clone keeps the runtime class.
 */
package com.tencent.qqliveaudiobox.imagelib;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public AppRequestOptions format(DecodeFormat decodeFormat) {
        // For example PREFER_RGB_565 uses two bytes per pixel instead of four.
        return (AppRequestOptions) super.format(decodeFormat);
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        // The optional variants skip resource types that have no matching transformation, where
        // the plain variants fail.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions override(int overrideWidth, int overrideHeight) {
        // Pixel size to load at, used instead of the target's size.
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions signature(Key option) {
        return (AppRequestOptions) super.signature(option);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float thumbnailSizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(thumbnailSizeMultiplier);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public AppRequestOptions transform(Transformation<Bitmap> option) {
        return (AppRequestOptions) super.transform(option);
    }

    @SafeVarargs
    @Override
    public final AppRequestOptions transform(Transformation<Bitmap>... options) {
        return (AppRequestOptions) super.transform(options);
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean optimized) {
        return (AppRequestOptions) super.useAnimationPool(optimized);
    }

    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> other) {
        // Copies each option set on other onto these, so values from other win over the values
        // already here.
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions autoClone() {
        // After autoClone, a later change is made on a clone and leaves these options as they are.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions decode(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public AppRequestOptions disallowHardwareConfig() {
        // Keeps decoded bitmaps out of hardware memory, so their pixels stay readable.
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Chooses which of the source data and the decoded resources go to the disk cache.
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }
}
