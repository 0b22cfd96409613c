package com.tencent.qqliveaudiobox.basicapi;

public final class DimenIds {
    /**
     * The colour resource ID of the toast text.
     */
    public static final int toastTextColorResId;

    static {
        // A field assigned in a static block is not a compile-time constant. It is not inlined
        // into callers and cannot be a switch case label.
        toastTextColorResId = 2131099790;
    }
}
