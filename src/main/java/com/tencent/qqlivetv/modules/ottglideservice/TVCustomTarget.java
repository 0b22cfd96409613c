/*
 * Glide target whose size is fixed at construction and which has a slot for a separate background
 * Request. getSize answers at once with that size, so a caller such as
 * BasePlaceHolderRequest.begin gets onSizeReady during the same call. onStart and onStop are
 * passed on to the background request when it is a LifecycleListener, as BasePlaceHolderRequest
 * is.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.os.Handler;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public abstract class TVCustomTarget<Z> extends BaseTarget<Z> {

    private final int width;
    private final int height;
    private Request mRequest;
    /**
     * Set by BasePlaceHolderRequest.init and reset to null by its recycle.
     */
    private Request mBackground;
    private Handler mCustomHandler;

    public TVCustomTarget() {
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, which the validity check accepts.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public TVCustomTarget(int width, int height) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: "
                            + width
                            + " and height: "
                            + height);
        }
        this.width = width;
        this.height = height;
    }

    public Request getBackgroundRequest() {
        return mBackground;
    }

    public void setBackgroundRequest(Request backgroundRequest) {
        this.mBackground = backgroundRequest;
    }

    public Handler getCustomHandler() {
        return mCustomHandler;
    }

    public void setCustomHandler(Handler handler) {
        this.mCustomHandler = handler;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public abstract void onResourceReady(Z resource, com.bumptech.glide.request.transition.Transition<? super Z> transition);

    /**
     * The callback is made synchronously, so nothing waits for layout.
     */
    @Override
    public void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(width, height);
    }

    /**
     * Nothing needs removing because getSize never stores the callback.
     */
    @Override
    public void removeCallback(SizeReadyCallback cb) {
        // ignored
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void onStart() {
        Request request = getBackgroundRequest();
        if (request instanceof com.bumptech.glide.manager.LifecycleListener) {
            ((com.bumptech.glide.manager.LifecycleListener) request).onStart();
        }
    }

    @Override
    public void onStop() {
        Request request = getBackgroundRequest();
        if (request instanceof com.bumptech.glide.manager.LifecycleListener) {
            ((com.bumptech.glide.manager.LifecycleListener) request).onStop();
        }
    }
}
