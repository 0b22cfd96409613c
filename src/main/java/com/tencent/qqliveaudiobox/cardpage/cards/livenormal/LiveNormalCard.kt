/*
 * Plugs the live-match card into the card framework. The card creates its model and its view from
 * the card data it was given. On each bind it hands the model's click listener to the view and
 * then fills the view from the model data.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livenormal

import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData

class LiveNormalCard(cardContext: CardContext,
                     cardData: CardData<LiveNormalViewData, LiveNormalModelData>)
    : Card<LiveNormalCardView, LiveNormalViewData, LiveNormalCardModel, LiveNormalModelData>(cardContext, cardData) {
    override fun createCardModel(): LiveNormalCardModel {
        return LiveNormalCardModel()
    }

    override fun createCardView(): LiveNormalCardView {
        return LiveNormalCardView(cardContext, cardData.cardViewData)
    }

    override fun onBindCardView(modelData: LiveNormalModelData) {
        cardView.setOnClickListener(cardModel.clickListener)
        (cardView as? LiveNormalCardView)?.apply {
            bind(modelData)
        }

    }
}
