package com.tencent.videolite.android.component.player;

/**
 * View ids of the player, read through the R class.
 */
public final class ResIds {
    public static final int castingButton = R.id.casting_button;
    public static final int definitionCheckIcon = R.id.definition_check_icon;
    public static final int definitionSubtitle = R.id.definition_subtitle;
    public static final int definitionTitle = R.id.definition_title;
    public static final int definitionVipBadge = R.id.definition_vip_badge;
}
