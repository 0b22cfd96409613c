/*
 * Exposes one layout resource id constant, slideRoot, set statically.
 */
package com.tencent.qqlive.viewframe;

public final class LayoutIds {
    public static final int slideRoot;

    static {
        slideRoot = 2131493093;
    }
}
