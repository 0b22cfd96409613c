package com.tencent.qqliveaudiobox.basicapi;

public final class DimenIds {
    /**
     * This is dimension resource ID.
     */
    public static final int dimenResId;

    static {
        // A field assigned in a static block is not a compile-time constant. It is not inlined
        // into callers and cannot be a switch case label.
        dimenResId = 2131099790;
    }
}
