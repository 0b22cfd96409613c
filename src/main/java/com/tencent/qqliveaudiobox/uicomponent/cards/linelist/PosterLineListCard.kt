/*
 * Wires the horizontal poster-row card into the card framework. It builds a PosterLineListCardView
 * from the view data and a PosterLineListCardModel whose action is null. On each bind it hands the
 * model's poster list to the view's CardProvider, which also feeds the row's RecyclerView adapter.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.linelist

import android.view.View
import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData

class PosterLineListCard(
    cardContext: CardContext,
    cardData: CardData<PosterLineListCardViewData, PosterLineListModelData>
) : Card<PosterLineListCardView, PosterLineListCardViewData, PosterLineListCardModel, PosterLineListModelData>(
    cardContext, cardData
) {

    override fun createCardView(): View {
        return PosterLineListCardView(cardContext, cardData.cardViewData)
    }

    override fun createCardModel(): PosterLineListCardModel {
        return PosterLineListCardModel()
    }

    /**
     * Re-read from the framework's cardView on every access, so it relies on createCardView having
     * produced a PosterLineListCardView.
     */
    private val lineListCardView: PosterLineListCardView?
        get() = cardView as PosterLineListCardView

    override fun onBindCardView(modelData: PosterLineListModelData) {
        val posterCardList = modelData.posterCardList
        // The whole poster list is passed on every bind, to the same provider that the row's
        // CardAdapter reads from.
        lineListCardView?.lineListCardProvider?.replaceCards(posterCardList)
    }
}
