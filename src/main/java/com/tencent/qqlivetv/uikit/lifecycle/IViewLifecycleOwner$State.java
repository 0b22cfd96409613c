package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * Whether a view is only created or also attached to a window.
 */
public enum IViewLifecycleOwner$State {
    CREATED, ATTACHED
}
