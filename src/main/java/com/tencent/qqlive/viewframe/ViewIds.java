package com.tencent.qqlive.viewframe;

public final class ViewIds {
    /**
     * Assigned in a static block, so callers read it at runtime and do not inline it.
     */
    public static final int viewId;

    static {
        viewId = 2131296849;
    }
}
