/*
 * Holds the layout settings for a poster card: poster size, which text rows, progress bar and tags
 * appear, text sizes with light and dark colors, and the bottom decoration. The card framework
 * reads these settings as a CardData2 and gets PosterCardSizer through cardHandler as the
 * processor for this data. Only the settings copied into body properties take part in equals,
 * hashCode and toString. Two instances that differ only in the trailing val constructor
 * properties, from verticalHorizontalRatio to reuseSelectedView, therefore compare equal and print
 * alike.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.poster

import com.tencent.qqliveaudiobox.uicomponent.ColorRes
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor

/**
 * Constructor parameters without val or var are copied into the body properties below, and
 * parameters declared with val become properties directly. The defaults give a 100 by 100 poster,
 * lineCount 5, a visible one-line title at size 36f, and a hidden subtitle, progress bar, voice
 * tag and rank number.
 */
class PosterViewData(
        override val cardType: Int,
        override val cardClass: Class<*>,
        posterWidth: Int = 100,
        posterHeight: Int = 100,
        defaultImageResource: Int = -1,
        isHorizontal: Boolean = false,
        lineCount: Int = 5,
        isTitleShow: Boolean = true,
        isSubTitleShow: Boolean = false,
        isProgressBarShow: Boolean = false,

        firstTextMaxLines: Int = 1,
        firstTextSize: Float = 36f,
        firstTextLightColor: Int =ColorRes.primaryTextColor,
        firstTextDarkColor: Int = ColorRes.primaryTextColor,

        secondTextSize: Float = 36f,
        secondTextLightColor: Int = ColorRes.secondaryTextColor,
        secondTextDarkColor: Int = ColorRes.secondaryTextColor,

        bottomDecorPosition: Int = 3,
        bottomDecorTextSize: Float = 36f,

        isNeedShowVoiceTag: Boolean = false,
        isNeedShowRankNumber: Boolean = false,

        val verticalHorizontalRatio: Int = 0,
        val showNewTag: Boolean = false,
        val showBottomRightTitle: Boolean = false,
        val bottomLeftIconRatio: Int = 0,
        val showInnerCornerRadius: Boolean = false,
        val layoutResId: Int = 0,
        val enableShadowDecor: Boolean = false,
        val isTextPoster: Boolean = false,
        val playTime: Int = 0,
        val enableFocusScale: Boolean = false,
        val showCornerMark: Boolean = false,
        val subTitleMaxLines: Int = 1,
        val reuseSelectedView: Boolean = false

) : CardData2(cardType, cardClass) {
    // posterWidth and posterHeight are mutable and are read by equals and hashCode. Changing them
    // after the instance is used as a key in a hash-based set or map changes its hash, so set them
    // before such use.
    var posterWidth: Int = posterWidth
    var posterHeight: Int = posterHeight
    val defaultImageResource: Int = defaultImageResource
    val isHorizontal: Boolean = isHorizontal
    val lineCount: Int = lineCount
    val isTitleShow: Boolean = isTitleShow
    val isSubTitleShow: Boolean = isSubTitleShow
    val isProgressBarShow: Boolean = isProgressBarShow
    val firstTextMaxLines = firstTextMaxLines
    val firstTextSize = firstTextSize
    val firstTextLightColor = firstTextLightColor
    val firstTextDarkColor = firstTextDarkColor
    val secondTextSize = secondTextSize
    val secondTextLightColor = secondTextLightColor
    val secondTextDarkColor = secondTextDarkColor

    val bottomDecorPosition = bottomDecorPosition
    // Like posterWidth, this is mutable and is part of equals and hashCode.
    var bottomDecorTextSize = bottomDecorTextSize

    val isNeedShowVoiceTag = isNeedShowVoiceTag
    val isNeedShowRankNumber = isNeedShowRankNumber


    // The custom getter has no backing field and returns the same PosterCardSizer object on every
    // read.
    override val cardHandler: CardProcessor? get() {
        return PosterCardSizer
    }

    // Checks cardType, cardClass and each body property in declaration order and returns false at
    // the first mismatch. The val-only constructor properties are never compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PosterViewData) return false

        if (cardType != other.cardType) return false
        if (cardClass != other.cardClass) return false
        if (posterWidth != other.posterWidth) return false
        if (posterHeight != other.posterHeight) return false
        if (defaultImageResource != other.defaultImageResource) return false
        if (isHorizontal != other.isHorizontal) return false
        if (lineCount != other.lineCount) return false
        if (isTitleShow != other.isTitleShow) return false
        if (isSubTitleShow != other.isSubTitleShow) return false
        if (isProgressBarShow != other.isProgressBarShow) return false
        if (firstTextMaxLines != other.firstTextMaxLines) return false
        // Floats are compared with compareTo instead of !=, so NaN equals NaN and 0.0f differs
        // from -0.0f. This matches Float.hashCode for the same values and keeps equals and
        // hashCode consistent.
        if (firstTextSize.compareTo(other.firstTextSize) != 0) return false
        if (firstTextLightColor != other.firstTextLightColor) return false
        if (firstTextDarkColor != other.firstTextDarkColor) return false
        if (secondTextSize.compareTo(other.secondTextSize) != 0) return false
        if (secondTextLightColor != other.secondTextLightColor) return false
        if (secondTextDarkColor != other.secondTextDarkColor) return false
        if (bottomDecorPosition != other.bottomDecorPosition) return false
        if (bottomDecorTextSize.compareTo(other.bottomDecorTextSize) != 0) return false
        if (isNeedShowVoiceTag != other.isNeedShowVoiceTag) return false
        if (isNeedShowRankNumber != other.isNeedShowRankNumber) return false

        return true
    }

    // Folds the same fields as equals with the multiply-by-31 scheme, and any overflow wraps
    // silently in Int. For example, cardType 2 starts result at 2, and the next step gives 62 plus
    // cardClass.hashCode().
    override fun hashCode(): Int {
        var result = cardType
        result = 31 * result + cardClass.hashCode()
        result = 31 * result + posterWidth
        result = 31 * result + posterHeight
        result = 31 * result + defaultImageResource
        // Each Boolean adds 1 for true and 0 for false after the running result is multiplied by
        // 31.
        result = 31 * result + (if (isHorizontal) 1 else 0)
        result = 31 * result + lineCount
        result = 31 * result + (if (isTitleShow) 1 else 0)
        result = 31 * result + (if (isSubTitleShow) 1 else 0)
        result = 31 * result + (if (isProgressBarShow) 1 else 0)
        result = 31 * result + firstTextMaxLines
        result = 31 * result + firstTextSize.hashCode()
        result = 31 * result + firstTextLightColor
        result = 31 * result + firstTextDarkColor
        result = 31 * result + secondTextSize.hashCode()
        result = 31 * result + secondTextLightColor
        result = 31 * result + secondTextDarkColor
        // bottomDecorPosition is an Int, so its hashCode() is the value itself and this step is
        // the same as adding it directly.
        result = 31 * result + bottomDecorPosition.hashCode()
        result = 31 * result + bottomDecorTextSize.hashCode()
        result = 31 * result + (if (isNeedShowVoiceTag) 1 else 0)
        result = 31 * result + (if (isNeedShowRankNumber) 1 else 0)
        return result
    }

    // Prints the same fields that equals checks, so the val-only constructor properties never
    // appear in log output.
    override fun toString(): String {
        return "PosterViewData(" +
                "cardType=$cardType, " +
                "cardClass=$cardClass, " +
                "posterWidth=$posterWidth, " +
                "posterHeight=$posterHeight, " +
                "defaultImageResource=$defaultImageResource, " +
                "isHorizontal=$isHorizontal, " +
                "lineCount=$lineCount, " +
                "isTitleShow=$isTitleShow, " +
                "isSubTitleShow=$isSubTitleShow, " +
                "isProgressBarShow=$isProgressBarShow, " +

                "firstTextMaxLines=$firstTextMaxLines, " +
                "firstTextSize=$firstTextSize, " +
                "firstTextLightColor=$firstTextLightColor, " +
                "firstTextDarkColor=$firstTextDarkColor, " +
                "secondTextSize=$secondTextSize, " +
                "secondTextLightColor=$secondTextLightColor, " +
                "secondTextDarkColor=$secondTextDarkColor, " +

                "bottomDecorPosition=$bottomDecorPosition, " +
                "bottomDecorTextSize=$bottomDecorTextSize, " +

                "isNeedShowVoiceTag=$isNeedShowVoiceTag, " +
                "isNeedShowRankNumber=$isNeedShowRankNumber" +
                ")"
    }
}
