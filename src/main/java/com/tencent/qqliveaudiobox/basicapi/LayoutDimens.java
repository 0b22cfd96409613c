/*
 * Copies four dimension resource ids from this package's R, which needs no import because it
 * shares the package; the private constructor stops instances.
 */
package com.tencent.qqliveaudiobox.basicapi;

/**
 * Dimension ids of the shared layouts, from R.
 */
public final class LayoutDimens {
    public static final int dialogTopSpace = R.dimen.dialog_top_space;
    public static final int dialogBottomSpace = R.dimen.dialog_bottom_space;
    public static final int titleBarHeight = R.dimen.title_bar_height;
    public static final int toastOffset = R.dimen.toast_offset;

    private LayoutDimens() {
    }
}
