package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * A page (activity or fragment) whose TV lifecycle components can follow.
 */
public interface LifecycleOwner {
    TVLifecycle getTvLifecycle();

    boolean isUserVisible();

    boolean isScrolling();
}
