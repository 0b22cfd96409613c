package com.tencent.qqliveaudiobox.personalcenter;

import com.tencent.qqlive.audiobox.R;

/**
 * View ids of the personal-centre list items, read through the R class.
 */
public final class IdRes {
    public static final int logo_text = R.id.pc_logo_text;
    public static final int setting_content = R.id.pc_setting_content;
    public static final int setting_view = R.id.pc_setting_view;
    public static final int user_login_view = R.id.pc_user_login_view;
}
