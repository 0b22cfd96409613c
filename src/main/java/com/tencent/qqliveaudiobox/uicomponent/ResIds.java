/*
 * Collects style resource ids in one class: two fixed integer values and three style references
 * for dialogs.
 */
package com.tencent.qqliveaudiobox.uicomponent;

public final class ResIds {
    public static final int resIdFirst = 2131689654;
    public static final int transparentDialogTheme = 2131689876;
    public static final int dialogStyle = R.style.AppKitDialog;
    public static final int loadingDialogTheme = R.style.AppKitLoadingDialog;
    public static final int notifyDialogTheme = R.style.AppKitNotifyDialog;
}
