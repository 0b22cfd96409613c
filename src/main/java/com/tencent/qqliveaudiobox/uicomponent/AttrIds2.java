/*
 * Re-exports from R the styleable arrays, their per-attribute indexes and two theme attribute ids,
 * for reading the XML attributes of SpanTextView, the UIMode layouts, AlignTextView and the
 * ui-mode attribute sets.
 */
package com.tencent.qqliveaudiobox.uicomponent;

/**
 * Attributes and styleables, from R.
 */
public final class AttrIds2 {
    /**
     * An int[] field goes to obtainStyledAttributes; the int fields that follow it are indexes
     * into the returned TypedArray, not attribute ids.
     */
    public static final int[] SpanTextView = R.styleable.SpanTextView;
    /**
     * The field and R names differ here: this index is for the spanBackgroundColor attribute, and
     * the next two are for spanForegroundColor and spanUnderline.
     */
    public static final int SpanTextView_backgroundColor = R.styleable.SpanTextView_spanBackgroundColor;
    public static final int SpanTextView_foregroundColor = R.styleable.SpanTextView_spanForegroundColor;
    public static final int SpanTextView_underline = R.styleable.SpanTextView_spanUnderline;
    /**
     * UIModeEditText indexes are valid only against a TypedArray obtained with this array; used
     * with another array, they read the wrong slot.
     */
    public static final int[] UIModeEditText = R.styleable.UIModeEditText;
    public static final int UIModeEditText_darkBackground = R.styleable.UIModeEditText_darkBackground;
    public static final int UIModeEditText_darkBackgroundColor = R.styleable.UIModeEditText_darkBackgroundColor;
    public static final int UIModeEditText_darkHintColor = R.styleable.UIModeEditText_darkHintColor;
    public static final int UIModeEditText_darkTextColor = R.styleable.UIModeEditText_darkTextColor;
    public static final int UIModeEditText_lightBackground = R.styleable.UIModeEditText_lightBackground;
    public static final int UIModeEditText_lightBackgroundColor = R.styleable.UIModeEditText_lightBackgroundColor;
    public static final int UIModeEditText_lightHintColor = R.styleable.UIModeEditText_lightHintColor;
    public static final int UIModeEditText_lightTextColor = R.styleable.UIModeEditText_lightTextColor;
    public static final int[] UIModeFrameLayout = R.styleable.UIModeFrameLayout;
    /**
     * This has the same attribute name as UIModeEditText_darkBackground, but this index counts
     * within UIModeFrameLayout, so the two are not interchangeable.
     */
    public static final int UIModeFrameLayout_darkBackground = R.styleable.UIModeFrameLayout_darkBackground;
    public static final int UIModeFrameLayout_darkBackgroundColor = R.styleable.UIModeFrameLayout_darkBackgroundColor;
    public static final int UIModeFrameLayout_lightBackground = R.styleable.UIModeFrameLayout_lightBackground;
    public static final int UIModeFrameLayout_lightBackgroundColor = R.styleable.UIModeFrameLayout_lightBackgroundColor;
    /**
     * specialBackground exists only in the frame layout set; the linear layout set below has only
     * dark and light entries.
     */
    public static final int UIModeFrameLayout_specialBackground = R.styleable.UIModeFrameLayout_specialBackground;
    public static final int[] UIModeLinearLayout = R.styleable.UIModeLinearLayout;
    public static final int UIModeLinearLayout_darkBackground = R.styleable.UIModeLinearLayout_darkBackground;
    public static final int UIModeLinearLayout_darkBackgroundColor = R.styleable.UIModeLinearLayout_darkBackgroundColor;
    public static final int UIModeLinearLayout_lightBackground = R.styleable.UIModeLinearLayout_lightBackground;
    public static final int UIModeLinearLayout_lightBackgroundColor = R.styleable.UIModeLinearLayout_lightBackgroundColor;
    /**
     * UiModeAttrs and UiModeRelativeAttrs are the arrays that the unprefixed day, night and
     * special fields below index into.
     */
    public static final int[] UiModeAttrs = R.styleable.UiModeAttrs;
    public static final int[] UiModeRelativeAttrs = R.styleable.UiModeRelativeAttrs;
    /**
     * An attribute id, not an index: resolve it through the theme, as UiHelper.getThemeDimension
     * does.
     */
    public static final int backItemSize = R.attr.backItemSize;
    public static final int dayAltTextColor = R.styleable.UiModeAttrs_dayAltTextColor;
    public static final int dayBackgroundColor = R.styleable.UiModeAttrs_dayBackgroundColor;
    public static final int dayBackgroundDrawable = R.styleable.UiModeAttrs_dayBackgroundDrawable;
    public static final int dayCheckedTextColor = R.styleable.UiModeAttrs_dayCheckedTextColor;
    /**
     * dayColor and dayDrawable index UiModeRelativeAttrs, while the other day fields index
     * UiModeAttrs.
     */
    public static final int dayColor = R.styleable.UiModeRelativeAttrs_dayColor;
    public static final int dayDrawable = R.styleable.UiModeRelativeAttrs_dayDrawable;
    public static final int dayTextColor = R.styleable.UiModeAttrs_dayTextColor;
    public static final int[] AlignTextView = R.styleable.AlignTextView;
    public static final int AlignTextView_alignTextColor = R.styleable.AlignTextView_alignTextColor;
    /**
     * Another attribute id among the indexes; like backItemSize, it goes through theme resolution,
     * not a TypedArray.
     */
    public static final int item_top_spacing = R.attr.itemTopSpacing;
    public static final int AlignTextView_justified = R.styleable.AlignTextView_justified;
    public static final int nightAltTextColor = R.styleable.UiModeAttrs_nightAltTextColor;
    public static final int nightBackgroundColor = R.styleable.UiModeAttrs_nightBackgroundColor;
    public static final int nightBackgroundDrawable = R.styleable.UiModeAttrs_nightBackgroundDrawable;
    /**
     * nightColor, nightDrawable and specialDrawable index UiModeRelativeAttrs; the other night
     * fields index UiModeAttrs.
     */
    public static final int nightColor = R.styleable.UiModeRelativeAttrs_nightColor;
    public static final int nightDrawable = R.styleable.UiModeRelativeAttrs_nightDrawable;
    public static final int nightTextColor = R.styleable.UiModeAttrs_nightTextColor;
    public static final int specialDrawable = R.styleable.UiModeRelativeAttrs_specialDrawable;

    /**
     * Private, so the class holds constants without instances.
     */
    private AttrIds2() {
    }
}
