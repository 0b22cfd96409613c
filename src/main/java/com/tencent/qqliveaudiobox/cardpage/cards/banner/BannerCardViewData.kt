package com.tencent.qqliveaudiobox.cardpage.cards.banner

import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardViewData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType

/**
 * Defaults to the carousel focus card type and a container that ignores clicks.
 */
data class BannerCardViewData(
    override val cardType: Int = CardType.CARD_CONTAINER_TYPE_CAROUSEL_FOCUS.ordinal,
    var isContainerClickEnable: Boolean = false
) : BaseCardViewData(cardType, BannerCard::class.java) {

    /**
     * No card handler is attached to this card type.
     */
    override fun getCardHandler(): CardProcessor? = null
}
