package com.tencent.qqliveaudiobox.uicomponent.cards.line

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData

data class PosterLineViewData(
    private val cardType: Int,
    private val spanCount: Int,
    private val posterCardList: List<PosterCardData>
): CardData2(cardType, PosterLineCard::class.java) {

    /**
     * The type is whatever the caller passes, not fixed by this class.
     */
    override fun getCardType(): Int {
        return cardType
    }

    /**
     * This card has no processor.
     */
    override fun getCardHandler(): CardProcessor? = null
}
