/*
 * Drives the home watch-history row: it creates a HistoryCardView and a HomeHistoryCardModel, and
 * on bind stamps each poster's report params with the group id and title before showing the list.
 * updateHistoryPosterCard swaps in a new poster list. It applies the list at once when the given
 * model data is the instance currently held, and otherwise stores it on that data for its later
 * bind. updateHistoryList hides the row completely when the list is empty. Of the CardListHost
 * methods, only the inner visible range is computed; the others return fixed values.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.history

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardListHost
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterModelData

class HomeHistoryCard(
    cardContext: CardContext,
    cardData: CardData<HomeHistoryCardViewData, HomeHistoryCardModelData>
) : Card<HistoryCardView, HomeHistoryCardViewData, HomeHistoryCardModel, HomeHistoryCardModelData>(
    cardContext, cardData
), CardListHost {

    companion object {
        private const val TAG: String = "HomeHistoryCard"
    }

    /**
     * The remaining host methods are fixed: zero visible size, no voice scope, a no-op position
     * setter, and clicks are never handled here.
     */
    override fun getVisibleSize(): Int = 0

    override fun setCurrentFirstVisibleItemPosition(position: Int) {}

    override fun isVoiceScopeVisibile(): Boolean = false

    override fun getInnerFirstVisibleItemPosition(): Int {
        val layoutManager = getHistoryCardView()?.recyclerView?.layoutManager
        // -1 when there is no card view, no recycler, or the layout manager is not a
        // LinearLayoutManager.
        return (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
    }

    override fun getInnerLastVisibleItemPosition(): Int {
        val layoutManager = getHistoryCardView()?.recyclerView?.layoutManager
        return (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
    }

    override fun handleItemClick(position: Int): Boolean {
        return false
    }

    fun updateHistoryPosterCard(newHistoryList: List<PosterCardData>, newCardModelData: HomeHistoryCardModelData) {
        // Reference equality: only the very instance in liveData triggers an immediate view
        // refresh; any other instance just keeps the list so its own bind shows it.
        if (cardModel.liveData.value === newCardModelData) {
            cardModel.liveData.value?.historyList = newHistoryList
            updateHistoryList(newHistoryList)
        } else {
            newCardModelData.historyList = newHistoryList
        }
        TvLog.info(TAG, "[updateHistoryPosterCard] newHistoryList=${newHistoryList.size}")
    }

    private fun updateHistoryList(list: List<PosterCardData>) {
        if (list.isEmpty()) {
            getHistoryCardView()?.visibility = View.GONE
            // Height 0 together with GONE makes the row take no space; the non-empty branch
            // restores WRAP_CONTENT.
            getHistoryCardView()?.layoutParams?.height = 0
            TvLog.info(TAG, "[updateHistoryList] historyCardView is GONE")
            return
        }
        getHistoryCardView()?.visibility = View.VISIBLE
        getHistoryCardView()?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        getHistoryCardView()?.historyCardProvider?.replaceCards(list)
        TvLog.info(TAG, "[updateHistoryList] historyCardView is VISIBLE")
    }

    private fun getHistoryCardView(): HistoryCardView? {
        return cardView as? HistoryCardView
    }

    override fun createCardModel(): HomeHistoryCardModel {
        return HomeHistoryCardModel()
    }

    override fun createCardView(): HistoryCardView {
        val cardView = HistoryCardView(cardContext, cardData.cardViewData as HomeHistoryCardViewData)
        return cardView
    }

    override fun onBindCardView(modelData: HomeHistoryCardModelData) {
        modelData.historyList.forEach { posterData ->
                ((posterData.cardModelData as PosterModelData).reportParams as? MutableMap<String, Any?>)?.apply {
                this["mod_id"] = cardData.cardModelData?.let { it as HomeHistoryCardModelData }
                    ?.groupId
                this["mod_title"] = cardData.cardModelData?.let { it as HomeHistoryCardModelData }
                    ?.groupTitle
            }
        }

        updateHistoryList(modelData.historyList)
    }
}
