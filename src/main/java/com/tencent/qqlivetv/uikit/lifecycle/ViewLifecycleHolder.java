package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * The lifecycle of a view that follows its attach state; a StateAwareView may hold one.
 */
public class ViewLifecycleHolder {
}
