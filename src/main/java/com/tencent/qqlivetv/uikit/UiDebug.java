/*
 * Constant debug switch; while true, BaseLifecycleComponent.unbind enforces main-thread calls.
 */
package com.tencent.qqlivetv.uikit;

public final class UiDebug {
    public static final boolean DEBUG = true;
}
