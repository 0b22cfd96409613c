/*
 * Maps the sizes of the personal-centre dialogs, their QR codes and the page padding and margins
 * to their R.dimen ids. Each dialog has its own width, height and QR size.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import com.tencent.qqlive.audiobox.R;

/**
 * Sizes of the personal-centre dialogs and pages, read through the R class.
 */
public final class PersonalCenterDimens {
    public static final int bind_auth_dialog_width = R.dimen.pc_bind_auth_dialog_width;
    public static final int delete_account_dialog_height = R.dimen.pc_delete_account_dialog_height;
    public static final int delete_account_dialog_width = R.dimen.pc_delete_account_dialog_width;
    /**
     * Holds the QR size for the delete-account dialog; vip_qr_size and qr_code_size are separate
     * sizes.
     */
    public static final int delete_account_qr_size = R.dimen.pc_delete_account_qr_size;
    public static final int horizontalPadding = R.dimen.pc_horizontal_padding;
    public static final int qr_code_size = R.dimen.pc_qr_code_size;
    public static final int rightMargin = R.dimen.pc_right_margin;
    public static final int title_margin_right = R.dimen.pc_title_margin_right;
    public static final int verticalPadding = R.dimen.pc_vertical_padding;
    /**
     * Holds the VIP dialog height; vip_dialog_height_agreement is a separate height for the
     * version with the agreement.
     */
    public static final int vip_dialog_height = R.dimen.pc_vip_dialog_height;
    public static final int vip_dialog_height_agreement = R.dimen.pc_vip_dialog_height_agreement;
    public static final int vip_dialog_width = R.dimen.pc_vip_dialog_width;
    public static final int vip_qr_size = R.dimen.pc_vip_qr_size;
}
