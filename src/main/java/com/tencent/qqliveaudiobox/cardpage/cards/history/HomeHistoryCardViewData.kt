/*
 * Identifies the history container card by its type alone and links it to HomeHistoryCard with no
 * card handler; equality, hash code and toString all rest only on cardType.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.history

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType

/**
 * @description: 历史数据
 */
class HomeHistoryCardViewData(override val cardType: Int = CardType.CARD_CONTAINER_TYPE_HISTORY.ordinal) : CardData2(cardType, HomeHistoryCard::class.java) {

    override val cardHandler: CardProcessor? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeHistoryCardViewData) return false

        return cardType == other.cardType
    }

    override fun hashCode(): Int {
        // Using cardType as the hash keeps it consistent with equals.
        return cardType
    }

    override fun toString(): String {
        return "HomeHistoryCardViewData(cardType=$cardType)"
    }
}
