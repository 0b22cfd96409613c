package com.tencent.qqliveaudiobox.personalcenter;

import com.tencent.qqlive.audiobox.R;

/**
 * Spacing sizes and SettingView's attributes, read through the R class.
 */
public final class PersonalCenterResIds {
    public static final int gridSpacing = R.dimen.pc_grid_spacing;
    public static final int item_spacing = R.dimen.pc_item_spacing;
    public static final int[] setting_view_attrs = R.styleable.PcSettingView;
    public static final int setting_view_show_divider = R.styleable.PcSettingView_pc_show_divider;
}
