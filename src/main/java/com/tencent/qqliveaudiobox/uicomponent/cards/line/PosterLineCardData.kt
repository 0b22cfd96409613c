/*
 * Pairs the poster row's view data with its model data. The Factory builds both from the same
 * poster card list. PosterLineCard creates and binds its children from the model side, and the
 * view side adds the card type and spanCount.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.line

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData

class PosterLineCardData(
    cardViewData: PosterLineViewData,
    cardModelData: PosterLineModelData
): CardData<PosterLineViewData, PosterLineModelData>(cardViewData, cardModelData) {

    companion object Factory {

        fun createModelData(posterCardList: List<PosterCardData>): PosterLineModelData {
            return PosterLineModelData(
                posterCardList = posterCardList
            )
        }

        fun createViewData(
            cardType: Int,
            spanCount: Int,
            posterCardList: List<PosterCardData>
        ): PosterLineViewData {
            return PosterLineViewData(
                cardType = cardType,
                spanCount = spanCount,
                posterCardList = posterCardList
            )
        }
    }
}
