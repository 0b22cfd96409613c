/*
 * Glide RequestManager whose builders are AppRequestBuilder instances that carry a
 * LifecycleProvider, and whose default options are held as AppRequestOptions.
 */
package com.tencent.qqliveaudiobox.imagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qqlivetv.modules.ottglideservice.LifecycleProvider;

public class AppRequestManager extends RequestManager {
    /**
     * Null until setLifecycleProvider is called; it is read each time a builder is made.
     */
    private LifecycleProvider lifecycleProvider;

    public AppRequestManager(Glide glide, Lifecycle lifecycle,
            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Plain RequestOptions are copied into a new AppRequestOptions, so the stored defaults
        // always have this type.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Glide builds requests through as, so asBitmap, asDrawable and load below get an
        // AppRequestBuilder, and that is why their casts hold.
        return new AppRequestBuilder<>(glide, this, resourceClass, context, lifecycleProvider);
    }

    /**
     * Builders made from here on follow this provider's lifecycle.
     */
    public void setLifecycleProvider(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<Drawable> load(Object model) {
        // Goes through asDrawable, so the result decodes to a Drawable.
        return (AppRequestBuilder<Drawable>) super.load(model);
    }
}
