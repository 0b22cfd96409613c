/*
 * Holds the R.dimen ids that size and space the voice windows: dialog padding, the dialog's extra
 * height, and the guide logo's size, bottom margin and vertical offset. Each value is an id that
 * Resources turns into pixels.
 */
package com.lanvenex.tvagent;

/**
 * Dimensions of the voice windows, from R.
 */
public final class DimenIds {
    public static final int dialogBoxExtraHeight = R.dimen.dialogBoxExtraHeight;
    public static final int dialogPaddingLarge = R.dimen.dialogPaddingLarge;
    public static final int dialogPaddingSmall = R.dimen.dialogPaddingSmall;
    public static final int guideLogoMarginBottom = R.dimen.guideLogoMarginBottom;
    public static final int guideLogoSize = R.dimen.guideLogoSize;
    public static final int guideOffsetY = R.dimen.guideOffsetY;
}
