/*
 * Configures a title card with its card type, text size, light and dark text colors and four
 * margins. The card class is fixed to PosterTitleCard, and cardHandler points at
 * TitleViewDataProcessor, which overwrites textSize and some of the margins. That is why those
 * properties are var while rightMargin stays val.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.title

import com.tencent.qqliveaudiobox.uicomponent.ColorRes
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor

/**
 * Every margin defaults to -100. rightMargin always keeps its constructor value because the
 * processor never sets it. The top and bottom margins also keep theirs when the processor takes
 * its designWidth 1400 branch.
 */
class TitleViewData(override val cardType: Int,
                    textSize: Float = 48F,
                    textLightColor: Int = ColorRes.primaryTextColor,
                    textDarkColor: Int = ColorRes.primaryTextColor,
                    marginLeft: Int = -100,
                    marginTop: Int = -100,
                    marginRight: Int = -100,
                    marginBottom: Int = -100) : CardData2(cardType, PosterTitleCard::class.java) {
    var textSize = textSize
    val textLightColor = textLightColor
    val textDarkColor = textDarkColor
    var leftMargin = marginLeft
    var topMargin = marginTop
    val rightMargin = marginRight
    var bottomMargin = marginBottom

    override val cardHandler: CardProcessor? = TitleViewDataProcessor

    /**
     * Compares all eight fields, with floats checked through compareTo so that NaN and signed zero
     * follow Float.hashCode. Because textSize and the margins are mutable, running the processor
     * can change both equality and the hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleViewData) return false

        if (cardType != other.cardType) return false
        if (textSize.compareTo(other.textSize) != 0) return false
        if (textLightColor != other.textLightColor) return false
        if (textDarkColor != other.textDarkColor) return false
        if (leftMargin != other.leftMargin) return false
        if (topMargin != other.topMargin) return false
        if (rightMargin != other.rightMargin) return false
        if (bottomMargin != other.bottomMargin) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cardType
        result = 31 * result + textSize.hashCode()
        result = 31 * result + textLightColor
        result = 31 * result + textDarkColor
        result = 31 * result + leftMargin
        result = 31 * result + topMargin
        result = 31 * result + rightMargin
        result = 31 * result + bottomMargin
        return result
    }

    override fun toString(): String {
        return "TitleViewData(cardType=$cardType, textSize=$textSize, textLightColor=$textLightColor, textDarkColor=$textDarkColor, leftMargin=$leftMargin, topMargin=$topMargin, rightMargin=$rightMargin, bottomMargin=$bottomMargin)"
    }

}
