package com.tencent.qqliveaudiobox.imagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.g;
import com.bumptech.glide.k;
import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.m;
import com.bumptech.glide.request.j;

public class AppRequestManager extends k {
    public AppRequestManager(g glide, h lifecycle,
            m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void l(j requestOptions) {
        // Options of any other type are copied into a fresh AppRequestOptions, so the manager
        // always stores the app's own options type.
        if (requestOptions instanceof AppRequestOptions) {
            super.l(requestOptions);
        } else {
            super.l(new AppRequestOptions().b(requestOptions));
        }
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // Every builder created through this method is an AppRequestBuilder, built with this
        // manager's glide instance and context.
        return new AppRequestBuilder<>(K, this, resourceClass, L);
    }

    @Override
    public AppRequestBuilder<Bitmap> b() {
        return (AppRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public AppRequestBuilder<Drawable> c() {
        return (AppRequestBuilder<Drawable>) super.c();
    }

    @Override
    public AppRequestBuilder<Drawable> i(Object model) {
        return (AppRequestBuilder<Drawable>) super.i(model);
    }
}
