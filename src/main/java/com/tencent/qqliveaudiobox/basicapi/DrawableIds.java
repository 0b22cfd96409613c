package com.tencent.qqliveaudiobox.basicapi;

public final class DrawableIds {
    /**
     * This is drawable resource ID.
     */
    public static final int drawableResId;

    static {
        // A field assigned in a static block is not a compile-time constant. It is not inlined
        // into callers and cannot be a switch case label.
        drawableResId = 2131231145;
    }
}
