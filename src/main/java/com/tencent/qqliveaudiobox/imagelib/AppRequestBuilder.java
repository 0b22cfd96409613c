/*
 * Glide request builder that carries the LifecycleProvider of the AppRequestManager that made it,
 * and can clear targets through that manager. Each override calls Glide's own RequestBuilder
 * method and narrows the return type to AppRequestBuilder. This lets chains such as
 * load(url).centerCrop().override(w, h) keep this type and its extra members.
 */
package com.tencent.qqliveaudiobox.imagelib;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.qqlivetv.modules.ottglideservice.LifecycleProvider;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{
    private final RequestManager requestManager;
    private final LifecycleProvider lifecycleProvider;

    /**
     * Package-private: built by AppRequestManager.as, which passes itself and its current
     * lifecycle provider.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
            Context context, LifecycleProvider lifecycleProvider) {
        super(glide, requestManager, transcodeClass, context);
        this.requestManager = requestManager;
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * The lifecycle the manager was given when it built this builder; null when it was given none.
     */
    public LifecycleProvider getLifecycleProvider() {
        return lifecycleProvider;
    }

    /**
     * Delegates to the owning manager's clear, which cancels the target's request and frees what
     * it loaded.
     */
    public void clear(Target<?> target) {
        requestManager.clear(target);
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        // addListener adds to the listeners already set, while listener below replaces them.
        return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Copies the given options onto this builder, and later calls on the builder can still
        // change them.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> centerCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> centerInside() {
        return (AppRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The cast holds because the parent's clone keeps the runtime class, so the copy is also
        // an AppRequestBuilder; the other casts hold because the parent returns this builder or
        // such a clone.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> decodeClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * Takes any model type Glide has a loader for; plain strings use the String overload below.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height in pixels, used instead of the target view's size.
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // The value's type Y must match the option's type.
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(Key option) {
        // The key becomes part of the cache key, so a new signature makes a fresh load instead of
        // a cache hit.
        return (AppRequestBuilder<TranscodeType>) super.signature(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float newSizeMultiplier) {
        // Glide accepts 0 to 1 and throws outside that range; 0.5 loads at half the target's width
        // and height.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(newSizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean isCacheable) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(isCacheable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads a smaller copy first at this fraction of the size, such as 0.1 for a tenth, shown
        // until the full image arrives.
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        // Replaces any bitmap transformation set earlier, such as the one from centerCrop.
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean optimized) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(optimized);
    }

}
