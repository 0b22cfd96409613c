/*
 * Describes the carousel-focus banner card, built by BannerCard, with container clicks off by
 * default.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.banner

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType

data class BannerCardViewData(
    override val cardType: Int = CardType.CARD_CONTAINER_TYPE_CAROUSEL_FOCUS.ordinal,
    var isContainerClickEnable: Boolean = false
) : CardData2(cardType, BannerCard::class.java) {

    /**
     * No processor is attached to this card.
     */
    override val cardHandler: CardProcessor? = null
}
