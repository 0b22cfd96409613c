package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.qqlive.audiobox.R;

/**
 * A view target that keeps its Glide request and its placeholder request as tags on the view, so
 * a later target on the same view finds and replaces them.
 */
public class TaggedViewTarget<V extends View, Z> extends BaseTarget<V, Z> {
    private ViewSizeProvider<V> sizeProvider;

    public TaggedViewTarget(V view) {
        super(view);
    }

    public void setSizeProvider(ViewSizeProvider<V> sizeProvider) {
        this.sizeProvider = sizeProvider;
    }

    public int getTagId() {
        return getRequestTagId();
    }

    public int getRequestTagId() {
        return R.id.glide_request_tag;
    }

    public int getBackgroundTagId() {
        return R.id.glide_background_request_tag;
    }

    public void setTaggedRequest(Request request) {
        view.setTag(getTagId(), request);
    }

    public Request getTaggedRequest() {
        Object tag = view.getTag(getTagId());
        return tag instanceof Request ? (Request) tag : null;
    }

    @Override
    public void setRequest(Request request) {
        setTaggedRequest(request);
    }

    @Override
    public Request getRequest() {
        return getTaggedRequest();
    }

    @Override
    public void setBackgroundRequest(Request request) {
        view.setTag(getBackgroundTagId(), request);
    }

    @Override
    public Request getBackgroundRequest() {
        Object tag = view.getTag(getBackgroundTagId());
        return tag instanceof Request ? (Request) tag : null;
    }

    /**
     * The view itself shows nothing; subclasses hand the resource on.
     */
    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
    }

    /**
     * The size comes from the size provider, else from the laid-out view; a side that is not
     * known yet loads at the image's own size.
     */
    @Override
    public void getSize(SizeReadyCallback cb) {
        int width = sizeProvider != null ? sizeProvider.getWidth(view) : view.getWidth();
        int height = sizeProvider != null ? sizeProvider.getHeight(view) : view.getHeight();
        cb.onSizeReady(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL);
    }
}
