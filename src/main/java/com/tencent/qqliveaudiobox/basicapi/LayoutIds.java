/*
 * Holds one layout resource ID, assigned once in a static initializer.
 */
package com.tencent.qqliveaudiobox.basicapi;

public final class LayoutIds {
    /**
     * Layout resource ID.
     */
    public static final int layoutResId;

    static {
        layoutResId = 2131493138;
    }
}
