/*
 * Holds a pooled request that ties a KitViewTarget's load to the target view's attach events and,
 * when given, to a StateAwareView's show, hide and unbind states. obtain and obtainBound reuse the
 * ViewBindTarget a target already holds, swapping in the new builder. Otherwise they take one from
 * the pool and call bindAndLoad, which moves this object's listeners off any previous view and
 * onto the new ones. Attaching, or onShow on an attached view, calls begin(); onHide clears at
 * once. onUnbind recycles, which drops listeners and clears the target, and onReset puts the
 * object back in the pool.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.pool.FactoryPools;
import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlivetv.uikit.StateAwareView;
import com.tencent.qqlivetv.uikit.StateChangeListeners;

/**
 * 与View绑定的Request
 * <p/>
 * 职责
 * <p/>
 * 1. 管理的View状态，防止View已经被回收后还在使用
 * <p/>
 * 2. 管理target目标的生命周期
 * <p/>
 */

class ViewBindTarget extends ViewRequestBuilder<View, Drawable>
        implements FactoryPools.Poolable, StateAwareView.StateChangeListener, View.OnAttachStateChangeListener {
    /**
     * Thread-safe pool holding up to 150 released instances; acquire builds a new one with the
     * constructor when the pool is empty.
     */
    private static final androidx.core.util.Pools.Pool<ViewBindTarget> sPool = FactoryPools.threadSafe(150, ViewBindTarget::new);

    /**
     * 关联的View,不需要的时候要释放
     */
    private StateAwareView bindable;

    protected ViewBindTarget() {
        super();
    }

    /**
     * No StateAwareView is bound here, so only the view's attach listener starts loading. If the
     * target already holds FactoryPools ViewBindTarget, that one is reused with the new builder and its
     * listeners stay as they are.
     */
    public static ViewBindTarget obtain(RequestBuilder<Drawable> loadRequest, KitViewTarget target) {
        // Reuse keeps the existing listeners and bound StateAwareView and only swaps the builder.
        Request backgroundRequest = target.getBackgroundRequest();
        ViewBindTarget bindTarget;
        if (backgroundRequest instanceof ViewBindTarget) {
            bindTarget = (ViewBindTarget) backgroundRequest;
            bindTarget.setRequestBuilder(loadRequest);
        } else {
            bindTarget = sPool.acquire();
            bindTarget.bindAndLoad(null, loadRequest, target);
        }
        return bindTarget;
    }

    public static ViewBindTarget obtainBound(StateAwareView bindable, RequestBuilder<Drawable> loadRequest,
            KitViewTarget target) {
        Request backgroundRequest = target.getBackgroundRequest();
        ViewBindTarget bindTarget;
        if (backgroundRequest instanceof ViewBindTarget) {
            bindTarget = (ViewBindTarget) backgroundRequest;
            // On reuse, the bindable argument is ignored and the StateAwareView bound earlier
            // stays in place.
            bindTarget.setRequestBuilder(loadRequest);
        } else {
            bindTarget = sPool.acquire();
            bindTarget.bindAndLoad(bindable, loadRequest, target);
        }
        return bindTarget;
    }

    @Override
    protected void applyInto(RequestBuilder<Drawable> loadRequest, TaggedViewTarget q) {
        super.applyInto(loadRequest, q);
    }

    protected void bindAndLoad(StateAwareView boundView, RequestBuilder<Drawable> loadRequest, KitViewTarget target) {
        // Listeners are removed from the old and the new bindable and view before any are added,
        // so a pooled object reused on the same view is not registered twice.
        if (bindable != null) {
            bindable.removeStateChangeListener(this);
        }

        if (getViewTarget() != null) {
            getViewTarget().getView().removeOnAttachStateChangeListener(this);
        }

        if (boundView != null) {
            boundView.removeStateChangeListener(this);
        }

        target.getView().removeOnAttachStateChangeListener(this);
        bindable = boundView;
        // The target gets the request before listeners are added, so any event from them finds it
        // in place.
        applyInto(loadRequest, target);
        if (boundView != null) {
            boundView.addTempStateChangeListener(this);
        }
        target.getView().addOnAttachStateChangeListener(this);
    }

    @Override
    public void onReset() {
        super.onReset();
        // Released only after the superclass reset; the instance may be handed out again, so
        // nothing may use it after this.
        sPool.release(this);
    }

    @Override
    public void onHide(StateAwareView view) {
        if (BasePlaceHolderRequest.DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "onUnbind");
        }
        // Hiding drops the load at once instead of waiting for detach or unbind.
        clearImmediately();
    }

    @Override
    public void onShow(StateAwareView view) {
        if (BasePlaceHolderRequest.DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "onBind");
        }
        // Loading restarts only if a target exists and its view is attached; otherwise the next
        // attach starts it.
        cancelPendingRemove();
        BaseTarget<View, Drawable> target = getViewTarget();
        if (target != null && androidx.core.view.ViewCompat.isAttachedToWindow(target.getView())) {
            begin();
        }
    }

    @Override
    public void onUnbind(final StateAwareView view) {
        if (BasePlaceHolderRequest.DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "onUnbindAsync");
        }
        // Unbinding gives up this request fully; recycle removes both kinds of listener.
        recycle();
    }

    @Override
    public void onEnter(StateAwareView view) {
        if (BasePlaceHolderRequest.DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "onBindAsync");
        }
    }

    @Override
    public boolean isEnabled() {
        return StateChangeListeners.isAvailable(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (BasePlaceHolderRequest.DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "onViewAttachedToWindow");
        }
        // Every attach starts the load, whether or not a StateAwareView is bound.
        begin();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (BasePlaceHolderRequest.DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "onViewDetachedFromWindow");
        }
    }

    @Override
    public void recycle() {
        if (BasePlaceHolderRequest.DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "recycle");
        }
        // The state listener is dropped before the target is cleared, and the attach listener is
        // removed before the superclass recycle, so no event reaches this object while it is being
        // reset.
        if (bindable != null) {
            bindable.removeStateChangeListener(this);
            bindable = null;
        }
        getViewTarget().clear();
        getViewTarget().getView().removeOnAttachStateChangeListener(this);
        super.recycle();
    }

    @Override
    public void onBind(StateAwareView boundView) {
        // Bind events are handed to StateChangeListeners.doNothing with this listener and the
        // view.
        StateChangeListeners.doNothing(this, boundView);
    }
}
