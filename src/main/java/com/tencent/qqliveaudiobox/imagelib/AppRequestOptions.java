package com.tencent.qqliveaudiobox.imagelib;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.j;

/**
 * Each override only narrows the return type so chained calls keep AppRequestOptions; behaviour
 * stays the superclass's. The casts hold only while the superclass returns this instance or a
 * clone of it, and a plain superclass instance would throw ClassCastException.
 */
public final class AppRequestOptions extends j implements Cloneable {

    @Override
    public AppRequestOptions m(DecodeFormat decodeFormat) {
        return (AppRequestOptions) super.m(decodeFormat);
    }

    @Override
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @Override
    public AppRequestOptions S() {
        return (AppRequestOptions) super.S();
    }

    @Override
    public AppRequestOptions T() {
        return (AppRequestOptions) super.T();
    }

    @Override
    public AppRequestOptions U() {
        return (AppRequestOptions) super.U();
    }

    @Override
    public AppRequestOptions X(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.X(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions Y(int resourceId) {
        return (AppRequestOptions) super.Y(resourceId);
    }

    @Override
    public AppRequestOptions Z(Priority priority) {
        return (AppRequestOptions) super.Z(priority);
    }

    @Override
    public <Y> AppRequestOptions e0(e<Y> option, Y value) {
        return (AppRequestOptions) super.e0(option, value);
    }

    @Override
    public AppRequestOptions f0(com.bumptech.glide.load.c option) {
        return (AppRequestOptions) super.f0(option);
    }

    @Override
    public AppRequestOptions g0(float thumbnailSizeMultiplier) {
        return (AppRequestOptions) super.g0(thumbnailSizeMultiplier);
    }

    @Override
    public AppRequestOptions h0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.h0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions i0(com.bumptech.glide.load.i<Bitmap> option) {
        return (AppRequestOptions) super.i0(option);
    }

    @SafeVarargs
    @Override
    public final AppRequestOptions m0(com.bumptech.glide.load.i<Bitmap>... options) {
        return (AppRequestOptions) super.m0(options);
    }

    @Override
    public AppRequestOptions n0(boolean optimized) {
        return (AppRequestOptions) super.n0(optimized);
    }

    @Override
    public AppRequestOptions b(com.bumptech.glide.request.a<?> other) {
        return (AppRequestOptions) super.b(other);
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public AppRequestOptions e() {
        return (AppRequestOptions) super.e();
    }

    @Override
    public AppRequestOptions f() {
        return (AppRequestOptions) super.f();
    }

    /**
     * Object cloning keeps the runtime class, so the copy is still an AppRequestOptions and the
     * cast holds.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions h(Class<?> resourceClass) {
        return (AppRequestOptions) super.h(resourceClass);
    }

    @Override
    public AppRequestOptions i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    public AppRequestOptions j(h strategy) {
        return (AppRequestOptions) super.j(strategy);
    }

    @Override
    public AppRequestOptions k(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.k(strategy);
    }
}
