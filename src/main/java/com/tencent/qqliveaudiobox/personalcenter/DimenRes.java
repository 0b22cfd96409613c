package com.tencent.qqliveaudiobox.personalcenter;

import com.tencent.qqlive.audiobox.R;

/**
 * Sizes of the personal-centre list items, read through the R class.
 */
public final class DimenRes {
    public static final int setting_title_size = R.dimen.pc_setting_title_size;
}
