/*
 * Converts a watch-history list into card page data, with the layout chosen by sceneId. The home
 * history scene keeps the first 3 entries in children mode or 10 otherwise and emits them as flat
 * posters. In children mode it also appends an "all history" text card. The history channel scene
 * groups posters into rows of 6, while any other sceneId leaves the page data unset. The page is
 * always marked as ended, since history arrives as one list.
 */
package com.tencent.qqliveaudiobox.cardpage.dataconvert

import com.tencent.qqliveaudiobox.cardpage.CardPageLayoutIds
import com.tencent.qqliveaudiobox.cardpage.cards.history.HistoryCardFactory
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType
import com.tencent.qqliveaudiobox.uicomponent.cards.line.PosterLineCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCard
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterModelData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterViewData
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager
import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.smartscreen.video.api.KTHistoryInfo

class HistoryCardPageDataConverter(private val sceneId: String) : CardDataConverter<List<KTHistoryInfo>>() {

    companion object {
        private const val SCENE_HOME_HISTORY = "scene_home_history"
        private const val HISTORY_CHANNEL_ID = "scene_home_history_channel"
        private const val CARD_PAGE_SIZE_FOR_CHILDREN_HISTORY = 3
        private const val CARD_PAGE_SIZE_FOR_HISTORY = 10
        private const val CARD_PAGE_SIZE_FOR_HISTORY_CHANNEL = 6
    }

    override fun convert(cardContext: CardContext, data: List<KTHistoryInfo>, cardPageDataState: CardPageDataState): CardPageDataState {
        // isEnd is set before the empty check, so even an empty history stops further paging.
        cardPageDataState.cardPageData.isEnd = true
        val resultList = mutableListOf<PosterCardData>()
        if (data.isEmpty()) {
            return cardPageDataState
        }
        var realData = data
        // Example: 15 entries outside children mode are cut to the first 10. The history channel
        // scene is never truncated.
        if (sceneId == SCENE_HOME_HISTORY) {
            val historyMaxSize = if (AppScenarioModeManager.isChildrenMode) CARD_PAGE_SIZE_FOR_CHILDREN_HISTORY else CARD_PAGE_SIZE_FOR_HISTORY
            if (data.size > historyMaxSize) {
                realData = data.subList(0, historyMaxSize)
            }
        }

        val isHome = sceneId == SCENE_HOME_HISTORY
        // One layout is shared by all posters. Home passes 4 and 1 and other scenes pass 6 and 2,
        // together with the isHome flag.
        val cardLayout = HistoryCardFactory.createPosterCard(
            cardContext,
            isHome,
            if (isHome) 4 else 6,
            if (isHome) 1 else 2
        )

        realData.forEach { item ->
            if(item == null){
                return@forEach
            }
            val posterCardData = PosterCardData(
                cardLayout,
                HistoryCardFactory.createPosterData(item, isHome)
            )
            resultList.add(posterCardData)
        }
        if (sceneId == SCENE_HOME_HISTORY) {
            if (AppScenarioModeManager.isChildrenMode) {
                // The all-history card goes after the posters, so in children mode the home list
                // holds at most 4 cards.
                resultList.add(createAllHistoryCard(cardContext))
                cardPageDataState.cardPageData.data = resultList
            } else {
                cardPageDataState.cardPageData.data = resultList
            }
        } else if (sceneId == HISTORY_CHANNEL_ID) {
            val lineCardDataList = mutableListOf<PosterLineCardData>()
            // Example: 14 posters give rows of 6, 6 and 2. The view data built from the first row
            // is shared by every row card.
            val multiPosterCardLines = resultList.chunked(CARD_PAGE_SIZE_FOR_HISTORY_CHANNEL)
            val posterCardLineViewData =
                PosterLineCardData.createViewData(
                    CardType.CARD_CONTAINER_TYPE_VERTICAL.ordinal,
                    CARD_PAGE_SIZE_FOR_HISTORY_CHANNEL,
                    multiPosterCardLines[0]
                )
            lineCardDataList.addAll(multiPosterCardLines.map {
                PosterLineCardData(
                    posterCardLineViewData,
                    PosterLineCardData.createModelData(it)
                )
            })
            cardPageDataState.cardPageData.data = lineCardDataList
        }
        return cardPageDataState
    }

    /**
     * Builds a horizontal text poster with its own layout resource, 4 per line and focus scaling
     * off. Its model carries only the title text and the action from createAction.
     */
    private fun createAllHistoryCard(cardContext: CardContext): PosterCardData {
        val allHistoryCardLayout = PosterViewData(
            CardType.CARD_TYPE_POSTER_HOME_ALL_HISTORY.ordinal,
            PosterCard::class.java,
            layoutResId = CardPageLayoutIds.resId,
            isHorizontal = true,
            lineCount = 4,
            enableShadowDecor = true,
            isSubTitleShow = false,
            isTextPoster = true,
            playTime = 1,
            firstTextMaxLines = 3,
            enableFocusScale = false
        ).apply {
            bindCardContext(cardContext)
        }
        val allHistoryCardData = PosterModelData(null, "全部历史", null, null, null, null, null, createAction(), null)
        return PosterCardData(allHistoryCardLayout, allHistoryCardData)
    }

    private fun createAction(): Action {
        // The action type and id set here are what the all-history card carries when it is
        // triggered.
        return Action().apply {
            actionType = 1
            actionId = 1001
        }
    }
}
