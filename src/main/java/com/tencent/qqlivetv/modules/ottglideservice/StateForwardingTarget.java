/*
 * A DelegatingTarget whose gate is whether a StateAwareView is bound.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import com.lanvenex.video.kit.BackgroundTarget;
import com.lanvenex.video.kit.TaggedBackgroundTarget;
import com.tencent.qqlivetv.uikit.StateAwareView;

/**
 * Hands the drawable on only while the StateAwareView is bound.
 */
class StateForwardingTarget<T> extends DelegatingTarget {
    private final StateAwareView<T> bindable;

    StateForwardingTarget(StateAwareView<T> bindable, BackgroundTarget callback, TaggedBackgroundTarget tagTarget) {
        super(callback, tagTarget);
        this.bindable = bindable;
    }

    @Override
    protected boolean canCallback() {
        // The bound state is read on every call, not cached, so a view that is unbound after the
        // load started answers false.
        return bindable.isBound();
    }
}
