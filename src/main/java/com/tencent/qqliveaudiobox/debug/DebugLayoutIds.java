/*
 * Exposes a single fixed layout resource id as a compile-time constant.
 */
package com.tencent.qqliveaudiobox.debug;

public final class DebugLayoutIds {
    public static final int layoutResId = 2131492897;
}
