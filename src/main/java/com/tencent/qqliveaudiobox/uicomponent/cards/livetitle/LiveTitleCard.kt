/*
 * Wires the live-title card into the framework. It creates a LiveTitleCardView from the view data
 * and a LiveTitleCardModel with no action. On bind it passes the model data to the view, which
 * shows startTime as the title text.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.livetitle

import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData

class LiveTitleCard(
    cardContext: CardContext,
    cardData: CardData<LiveTitleViewData, LiveTitleModelData>
) : Card<LiveTitleCardView, LiveTitleViewData, LiveTitleCardModel, LiveTitleModelData>(
    cardContext, cardData
) {


    override fun createCardModel(): LiveTitleCardModel {
        return LiveTitleCardModel()
    }

    override fun createCardView(): LiveTitleCardView {
        return LiveTitleCardView(cardContext, cardData.cardViewData)
    }

    override fun onBindCardView(modelData: LiveTitleModelData) {
        // The is-check skips binding when cardView is null or of another type.
        if (cardView is LiveTitleCardView) {
            (cardView as LiveTitleCardView).bindTitle(modelData)
        }
    }
}
