/*
 * Gives the generated R styleable arrays and attribute indices of TVCompatImageView and
 * TVLoadingView stable constant names for code that reads these views' XML attributes.
 */
package com.tencent.qqlivetv.uikit;

/**
 * The styleables of the UI kit's views, from R.
 */
public final class UIKitAttrs {
    /**
     * Each index constant below is a position in its array, used with the TypedArray obtained from
     * that array.
     */
    public static final int[] TV_COMPAT_IMAGE_VIEW = R.styleable.TVCompatImageView;
    public static final int TV_COMPAT_IMAGE_VIEW_DRAWABLE = R.styleable.TVCompatImageView_tvc_drawable;
    public static final int TV_COMPAT_IMAGE_VIEW_ROUND_TYPE = R.styleable.TVCompatImageView_tvc_roundType;
    public static final int TV_COMPAT_IMAGE_VIEW_RADIUS = R.styleable.TVCompatImageView_tvc_radius;
    public static final int TV_COMPAT_IMAGE_VIEW_ANTI_ALIAS_COMPAT = R.styleable.TVCompatImageView_tvc_antiAliasCompat;
    public static final int[] TV_LOADING_VIEW = R.styleable.TVLoadingView;
    public static final int TV_LOADING_VIEW_DURATION_PER_ROUND = R.styleable.TVLoadingView_tvl_durationPerRound;
}
