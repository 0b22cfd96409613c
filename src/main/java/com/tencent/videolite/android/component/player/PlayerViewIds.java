/*
 * Copies view id resources from the generated R class into public constants, for findViewById on
 * the inflated player layouts.
 */
package com.tencent.videolite.android.component.player;

/**
 * View ids of the player, read through the R class.
 */
public final class PlayerViewIds {
    /**
     * agreement, agreementGroup and agreementText are three distinct ids. A view found by one is
     * not reachable through the others.
     */
    public static final int agreement = R.id.agreement;
    public static final int agreementGroup = R.id.agreement_group;
    public static final int agreementText = R.id.agreement_text;
    public static final int description = R.id.description;
    public static final int firstMarkButton = R.id.first_mark_button;
    public static final int hint = R.id.hint;
    /**
     * loadingView is an R.id value and is distinct from the R.layout value
     * PlayerLayouts.loading_view, even though the names match.
     */
    public static final int loadingView = R.id.loading_view;
    public static final int networkError = R.id.network_error;
    public static final int payButton = R.id.pay_button;
    public static final int payButtonGroup = R.id.pay_button_group;
    public static final int payTipText = R.id.pay_tip_text;
    public static final int payTitleButton = R.id.pay_title_button;
    /**
     * qrContainer, qrFrame and qrLabel are three separate ids, and this class does not fix how
     * they nest.
     */
    public static final int qrContainer = R.id.qr_container;
    public static final int qrFrame = R.id.qr_frame;
    public static final int qrLabel = R.id.qr_label;
    public static final int secondMarkButton = R.id.second_mark_button;
    /**
     * title is a view id, not the title_view layout in PlayerLayouts.
     */
    public static final int title = R.id.title;
    public static final int toggle = R.id.toggle;
}
