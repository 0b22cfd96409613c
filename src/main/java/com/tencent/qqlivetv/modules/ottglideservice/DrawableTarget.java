/*
 * Extends the tagged view target so that each load stage (start, ready, failed and cleared) first
 * runs the base handling and then passes its Drawable to an optional BackgroundTarget. The sink
 * can be given to the constructor or replaced later. When no sink is set, dispatchDrawable reports
 * false, and a subclass can override it to send the drawable somewhere else.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.lanvenex.video.kit.BackgroundTarget;

/**
 * 基于 {@link TaggedViewTarget} 的 Drawable 目标，
 * 把每个加载阶段的 Drawable 交给可选的 {@link BackgroundTarget}。
 */
public class DrawableTarget<T extends View> extends TaggedViewTarget<T, Drawable> {

    /**
     * Null unless one of the setters is called; while null, dispatchDrawable does nothing and
     * returns false.
     */
    private BackgroundTarget drawableSink;

    public DrawableTarget(T view) {
        super(view);
    }

    public DrawableTarget(T view, BackgroundTarget drawableSink) {
        super(view);
        this.drawableSink = drawableSink;
    }

    @Override
    public void removeCallback(SizeReadyCallback target) {
        super.removeCallback(target);
    }

    /**
     * Only later dispatches see the new sink; drawables already delivered are not sent again.
     */
    public void setDrawableSink(BackgroundTarget sink) {
        this.drawableSink = sink;
    }

    /**
     * Returns true only when a sink received the drawable; KitViewTarget uses a false result to
     * fall back to its kit.
     */
    public boolean dispatchDrawable(Drawable resource) {
        if (null != drawableSink) {
            drawableSink.setBackground(resource);
            return true;
        }
        return false;
    }

    public BackgroundTarget getDrawableSink() {
        return drawableSink;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // The placeholder, which may be null, goes to the sink only after the base class has run,
        // so the sink sees the same drawable Glide passed in.
        super.onLoadCleared(placeholder);
        dispatchDrawable(placeholder);
    }

    @Override
    public void onResourceReady( Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        dispatchDrawable(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        dispatchDrawable(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        dispatchDrawable(placeholder);
    }
}
