/*
 * Exposes one view resource id constant, contentStub, set statically.
 */
package com.tencent.qqlive.viewframe;

public final class ViewIds {
    public static final int contentStub;

    static {
        contentStub = 2131296849;
    }
}
