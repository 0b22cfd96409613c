/*
 * Identifies the poster row to the card framework by its cardType and the PosterLineListCard
 * class, with no handler.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.linelist

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor

class PosterLineListCardViewData(override val cardType: Int) :
    CardData2(cardType, PosterLineListCard::class.java) {


    override val cardHandler: CardProcessor? get() {
        return null
    }

    /**
     * Equality and hashCode use cardType alone, so two instances built with type 5 compare equal
     * and hash to 5.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PosterLineListCardViewData) return false

        return cardType == other.cardType
    }

    override fun hashCode(): Int {
        return cardType
    }

    override fun toString(): String {
        return "PosterLineListCardViewData(cardType=$cardType)"
    }
}
