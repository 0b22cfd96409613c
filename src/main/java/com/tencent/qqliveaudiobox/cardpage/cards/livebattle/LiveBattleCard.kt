/*
 * Links the match card's model and view: createCardModel and createCardView supply a
 * LiveBattleCardModel and a LiveBattleCardView built from the card's view data, and onBindCardView
 * sets the model's click listener on the view and passes the model data to bindData.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livebattle

import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData

/**
 * 赛事直播Card
 */
class LiveBattleCard(cardContext: CardContext, cardData: CardData<LiveBattleViewData, LiveBattleModelData>)
    : Card<LiveBattleCardView, LiveBattleViewData, LiveBattleCardModel, LiveBattleModelData>(cardContext, cardData) {
    override fun onBindCardView(modelData: LiveBattleModelData) {
        cardView.setOnClickListener(cardModel.clickListener)
        if (cardView is LiveBattleCardView) {
            (cardView as LiveBattleCardView).bindData(modelData)
        }
    }

    override fun createCardModel(): LiveBattleCardModel {
        return LiveBattleCardModel()
    }

    override fun createCardView(): LiveBattleCardView {
        // The cast throws if cardViewData is not a LiveBattleViewData.
        return LiveBattleCardView(cardContext, cardData.cardViewData as LiveBattleViewData)
    }

}
