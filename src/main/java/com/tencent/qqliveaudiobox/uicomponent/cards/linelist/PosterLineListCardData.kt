/*
 * Pairs the poster-row view data with its model data. The factory helpers build each half
 * separately, and the caller combines them into a PosterLineListCardData.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.linelist

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData

class PosterLineListCardData(
    cardViewData: PosterLineListCardViewData,
    cardModelData: PosterLineListModelData
) : CardData<PosterLineListCardViewData, PosterLineListModelData>(cardViewData, cardModelData) {
    companion object PosterLineListCardFactory {

        /**
         * The cardType is stored as given, and it is the only field that
         * PosterLineListCardViewData compares for equality.
         */
        fun createViewData(cardType: Int): PosterLineListCardViewData {
            return PosterLineListCardViewData(cardType)
        }


        fun createModel(posterCardList: List<PosterCardData>): PosterLineListModelData {
            return PosterLineListModelData(posterCardList)
        }
    }
}
