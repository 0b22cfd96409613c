/*
 * Base lifecycle component that passes every event to the onEvent hook and, on ON_DESTROY, unbinds
 * afterwards if it is still bound. It registers interest in ON_DESTROY through addEventTypes and
 * reports itself enabled. Unbinding clears the bound flag. When requiresLifecycle is true and an
 * owner is given, it also detaches its observer holder from that owner's lifecycle.
 */
package com.tencent.qqlivetv.uikit;

import com.tencent.qqlivetv.uikit.lifecycle.LifecycleComponent;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.ObserverHolder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.ThreadUtils;

import java.util.Set;

/**
 * 基本的生命周期组件，默认为enabled状态。
 * 收到{@link TVLifecycle.EventType#ON_DESTROY}时，如果处于绑定状态则解绑。
 */
public abstract class BaseLifecycleComponent implements LifecycleComponent {
    /**
     * Holder built around this component; unbind removes this same instance from the owner's
     * TVLifecycle.
     */
    private ObserverHolder lifecycleObserver = new ObserverHolder(this);

    private boolean defaultEnabled = true;
    private boolean bound = false;

    protected abstract boolean requiresLifecycle();

    @Override
    public final void dispatchEvent(LifecycleOwner owner, TVLifecycle.LifecycleEvent event) {
        switch (event.getEventType()) {
            case ON_DESTROY:
                // The hook runs before unbind, so during ON_DESTROY a subclass still sees
                // isBound() as it was.
                onEvent(owner, event);

                if (isBound()) {
                    unbind(owner);
                }
                break;
            default:
                onEvent(owner, event);
        }
    }


    @Override
    public void addEventTypes(Set<TVLifecycle.EventType> eventTypes) {
        eventTypes.add(TVLifecycle.EventType.ON_DESTROY);
    }

    @Override
    public boolean isEnabled() {
        return defaultEnabled;
    }

    /**
     * 表示是否处于绑定状态
     */
    public boolean isBound() {
        return bound;
    }

    protected void unbind(LifecycleOwner owner) {
        // The main-thread check runs only when UiDebug.DEBUG is true; otherwise the unbind goes
        // ahead on any thread.
        if (UiDebug.DEBUG && !ThreadUtils.isMainThread()) {
            throw new IllegalThreadStateException("onUnbind can only be called in main thread");
        }
        bound = false;

        // With no owner, or when requiresLifecycle is false, only the flag is cleared and the
        // lifecycle observer list is left as is.
        if (requiresLifecycle() && owner != null) {
            owner.getTvLifecycle().removeObserver(lifecycleObserver);
        }
    }

    /**
     * 默认不处理event
     */
    public void onEvent(LifecycleOwner owner, TVLifecycle.LifecycleEvent event) {

    }
}
