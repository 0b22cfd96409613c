/*
 * Wraps a poster in the card framework. The card creates a PosterCardModel and a PosterCardView
 * from its card data, and attaches the model's click listener after base creation. On each bind it
 * pushes the model data into the view and asks the model to load the image at the view data's
 * poster size. Every view access goes through a safe cast, so view calls are skipped when cardView
 * is not a PosterCardView.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.poster

import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData

class PosterCard(
    cardContext: CardContext,
    cardData: CardData<PosterViewData, PosterModelData>
) : Card<PosterCardView, PosterViewData, PosterCardModel, PosterModelData>(cardContext, cardData) {

    private val posterCardView : PosterCardView?
        get() = cardView as? PosterCardView

    /**
     * Reports 0 when there is no PosterCardView.
     */
    val textTotalHeight : Int
        get() = posterCardView?.textTotalHeight ?: 0

    override fun onCreateCard() {
        super.onCreateCard()
        posterCardView?.setOnClickListener(cardModel.clickListener)
    }

    override fun createCardModel(): PosterCardModel {
        return PosterCardModel()
    }

    override fun createCardView(): PosterCardView {
        return PosterCardView(cardContext, cardData.cardViewData)
    }

    override fun onBindCardView(modelData: PosterModelData) {
        posterCardView?.bindModel(modelData)
        // Width and height are read from the view data, where PosterCardSizer stores them, so the
        // image is requested at the laid-out box size.
        cardModel.loadPoster(cardContext.fragment, posterCardView?.posterView, cardData.cardViewData.posterWidth, cardData.cardViewData.posterHeight)
    }

    fun setVoiceTagPosition(voicePosition: Int) {
        posterCardView?.voicePosition = voicePosition
    }

}
