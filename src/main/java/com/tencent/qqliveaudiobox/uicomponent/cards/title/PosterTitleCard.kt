/*
 * Drives a title card by building a TitleCardModel and a TitleCardView from the card data and
 * binding TitleModelData into the view. It then applies the model's isVisible flag on top of the
 * visibility that bind sets. updateHistoryTitle lets callers show or hide the title later, either
 * at once or through the next bind.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.title

import android.view.View
import android.view.ViewGroup
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData

class PosterTitleCard(cardContext: CardContext, cardData: CardData<TitleViewData, TitleModelData>) : Card<TitleCardView, TitleViewData, TitleCardModel, TitleModelData>(cardContext, cardData) {

    override fun createCardModel(): TitleCardModel {
        return TitleCardModel()
    }

    override fun createCardView(): TitleCardView {
        return TitleCardView(cardContext, cardData.cardViewData as TitleViewData)
    }

    /**
     * setTitleVisibility runs after bind, so isVisible overrides the visibility that bind derives
     * from the title text.
     */
    override fun onBindCardView(modelData: TitleModelData) {
        (cardView as? TitleCardView)?.apply {
            bind(modelData)
            setTitleVisibility(modelData.isVisible)
        }
    }

    private fun setTitleVisibility(isVisible: Boolean) {
        // Hiding also sets the layout height to 0, and showing restores WRAP_CONTENT. The height
        // change is skipped when layoutParams is null.
        cardView.visibility = if (isVisible) {
            TvLog.info(TAG, "[updateTitleVisibility] titleCardView is VISIBLE")
            cardView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            View.VISIBLE
        } else {
            TvLog.info(TAG, "[updateTitleVisibility] titleCardView is GONE")
            cardView.layoutParams?.height = 0
            View.GONE
        }
    }

    fun updateHistoryTitle(isVisible: Boolean, newTitleModelData: TitleModelData){
        val oldTitleModelData = cardModel.liveData.value

        // If this is the same instance that is already bound, the flag and the view are updated
        // now. Otherwise only the flag on the new data is set, and it takes effect when that data
        // reaches onBindCardView.
        if (oldTitleModelData === newTitleModelData) {
            cardModel.liveData.value?.isVisible = isVisible
            setTitleVisibility(isVisible)
        } else{
            newTitleModelData.isVisible = isVisible
        }
        TvLog.info(TAG, "[updateHistoryTitle] isVisible=${isVisible}")

    }

    companion object{
        private const val TAG= "PosterTitleCard"
    }
}
