package com.tencent.qqliveaudiobox.uicomponent;

/**
 * Theme attributes, from R.
 */
public final class ThemeAttrs {
    public static final int loadingDialogWidth = R.attr.loadingDialogWidth;
    public static final int loadingDialogHeight = R.attr.loadingDialogHeight;

    private ThemeAttrs() {
    }
}
