/*
 * Names PosterLineCard as the card class for this type and attaches no CardProcessor. spanCount
 * and posterCardList are private and used only by the data-class equality and toString.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.line

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData

data class PosterLineViewData(
    override val cardType: Int,
    private val spanCount: Int,
    private val posterCardList: List<PosterCardData>
): CardData2(cardType, PosterLineCard::class.java) {

    override val cardHandler: CardProcessor? = null
}
