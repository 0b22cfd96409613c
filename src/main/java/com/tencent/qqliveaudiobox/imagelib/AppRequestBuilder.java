package com.tencent.qqliveaudiobox.imagelib;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.m;
import com.bumptech.glide.request.i;

/**
 * Overrides only narrow return types, so chains built by AppRequestManager stay typed as
 * AppRequestBuilder. Each cast assumes the superclass returns this builder or a clone of it. A
 * superclass method that built a fresh plain builder would fail here with ClassCastException.
 */
public class AppRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable{
    /**
     * Package-private, so only code in this package, such as AppRequestManager, can create these
     * builders.
     */
    AppRequestBuilder(g glide, k requestManager, Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> o0(i<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.o0(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(com.bumptech.glide.request.a<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e() {
        return (AppRequestBuilder<TranscodeType>) super.e();
    }

    /**
     * The clone keeps the runtime class, so the copy stays an AppRequestBuilder and later chained
     * calls still cast correctly.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> h(Class<?> decodeClass) {
        return (AppRequestBuilder<TranscodeType>) super.h(decodeClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j(h diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.j(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.k(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l() {
        return (AppRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public AppRequestBuilder<TranscodeType> B0(i<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.B0(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> C0(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.C0(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> D0(String string) {
        return (AppRequestBuilder<TranscodeType>) super.D0(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> S() {
        return (AppRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public AppRequestBuilder<TranscodeType> T() {
        return (AppRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public AppRequestBuilder<TranscodeType> U() {
        return (AppRequestBuilder<TranscodeType>) super.U();
    }

    @Override
    public AppRequestBuilder<TranscodeType> X(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.X(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Y(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.Y(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Z(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.Z(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> e0(e<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.e0(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f0(com.bumptech.glide.load.c option) {
        return (AppRequestBuilder<TranscodeType>) super.f0(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0(float newSizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.g0(newSizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h0(boolean isCacheable) {
        return (AppRequestBuilder<TranscodeType>) super.h0(isCacheable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> I0(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.I0(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i0(com.bumptech.glide.load.i<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.i0(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> J0(m<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.J0(transitionOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> n0(boolean optimized) {
        return (AppRequestBuilder<TranscodeType>) super.n0(optimized);
    }

}
