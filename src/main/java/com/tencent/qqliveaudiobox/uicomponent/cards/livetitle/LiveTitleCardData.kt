/*
 * Builds a complete live-title card data from a start-time string. The view data is typed as the
 * general live title and bound to the given CardContext, and the model data holds the string.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.livetitle

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType

class LiveTitleCardData(
    cardViewData: LiveTitleViewData,
    cardModelData: LiveTitleModelData
) : CardData<LiveTitleViewData, LiveTitleModelData>(
    cardViewData, cardModelData
) {
    companion object LiveTitleCardFactory {


        fun createCardData(cardContext: CardContext, startTime: String): LiveTitleCardData {
            // The type number is the enum's ordinal, so it changes if CARD_TYPE_GENERAL_LIVE_TITLE
            // moves within CardType.
            val LiveTitleCardViewData = LiveTitleViewData(CardType.CARD_TYPE_GENERAL_LIVE_TITLE.ordinal)
            LiveTitleCardViewData.bindCardContext(cardContext)
            val LiveTitleModelData = LiveTitleModelData(
                startTime
            )
            return LiveTitleCardData(LiveTitleCardViewData, LiveTitleModelData)
        }
    }
}
