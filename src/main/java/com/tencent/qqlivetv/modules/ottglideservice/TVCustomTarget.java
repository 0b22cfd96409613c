package com.tencent.qqlivetv.modules.ottglideservice;

import android.os.Handler;

import com.bumptech.glide.request.f;
import com.bumptech.glide.request.target.b;
import com.bumptech.glide.request.target.i;
import com.bumptech.glide.util.k;

/**
 * Target with a size that is fixed when it is constructed. It also carries the placeholder request
 * bound to it and an optional handler.
 */
public abstract class TVCustomTarget<Z> extends b<Z> {

    private final int width;
    private final int height;
    private f mRequest;
    private f mBackground;
    private Handler mCustomHandler;

    public TVCustomTarget() {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, which means load at the image's own size.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public TVCustomTarget(int width, int height) {
        // Both sizes must be positive, or both must be SIZE_ORIGINAL. Anything else, such as
        // 0x100, throws.
        if (!k.u(width, height)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: "
                            + width
                            + " and height: "
                            + height);
        }
        this.width = width;
        this.height = height;
    }

    public f getBackgroundRequest() {
        return mBackground;
    }

    public void setBackgroundRequest(f backgroundRequest) {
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
    public abstract void onResourceReady(Z resource, com.bumptech.glide.request.transition.b<? super Z> transition);

    @Override
    public void getSize(i cb) {
        cb.d(width, height);
    }

    @Override
    public void removeCallback(i cb) {
        // ignored
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void onStart() {
        f request = getBackgroundRequest();
        if (request instanceof com.bumptech.glide.manager.i) {
            ((com.bumptech.glide.manager.i) request).onStart();
        }
    }

    @Override
    public void onStop() {
        f request = getBackgroundRequest();
        if (request instanceof com.bumptech.glide.manager.i) {
            ((com.bumptech.glide.manager.i) request).onStop();
        }
    }
}
