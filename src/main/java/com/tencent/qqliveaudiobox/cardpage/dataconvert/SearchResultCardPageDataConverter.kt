/*
 * Turns a search response into rows of poster cards for a vertical grid six posters wide. Results
 * with album or live media each become one poster, and album wins when both are present. The
 * posters are then chunked into line cards. Every line shares a single view-data object built from
 * the first line, but each line gets its own model. A lone partial first row is held back until
 * the last page arrives.
 */
package com.tencent.qqliveaudiobox.cardpage.dataconvert

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType
import com.tencent.qqliveaudiobox.uicomponent.cards.line.PosterLineCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCard
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterViewData
import com.tencent.qqlivetv.dataparse.bean.search.SearchResultBean

class SearchResultCardPageDataConverter : CardDataConverter<SearchResultBean>() {
    companion object {
        /**
         * Number of posters per line; it is passed as both the chunk size and the poster
         * lineCount.
         */
        private const val SPAN_COUNT: Int = 6
    }

    /**
     * A fresh PosterViewData is built for every poster and bound to the given card context.
     */
    private fun createPosterCard(cardContext: CardContext, isHorizontal: Boolean, spanCount: Int): PosterViewData {
        return PosterViewData(
            cardType = CardType.CARD_TYPE_GENERAL_POSTER.ordinal,
            cardClass = PosterCard::class.java,
            isHorizontal = isHorizontal,
            lineCount = spanCount,
            isTitleShow = true,
            isSubTitleShow = false,
            showCornerMark = false,
            firstTextMaxLines = 2,
            subTitleMaxLines = 3,
            reuseSelectedView = true
        ).apply {
            this.bindCardContext(cardContext)
        }
    }

    private fun <CARD_DATA: CardData<*, *>>appendSearchResultCards(
        cardContext: CardContext,
        results: List<SearchResultBean.Results?>,
        spanCount: Int,
        isHorizontal: Boolean,
        isEnd: Boolean,
        cards: MutableList<CARD_DATA>,
    ) {
        // build poster card data
        val posterCardList: MutableList<PosterCardData> = ArrayList()
        results.forEach {
            // 只处理 album 或者是 live 类型
            if (it?.mediaData == null) {
                // Results that are null or have no mediaData are skipped; results that have
                // mediaData but neither album nor live are skipped further down, after their view
                // data is built.
                return@forEach
            }
            val posterViewData: PosterViewData = createPosterCard(cardContext, isHorizontal, spanCount)
            if (it.mediaData.album != null) {

                val modelData = PosterCardData.createFromAlbum(
                    it.mediaData.album,
                    it.highlightTitle
                )
                posterCardList.add(
                    PosterCardData(posterViewData, modelData)
                )
            } else if (it.mediaData.live != null) {
                val modelData = PosterCardData.createFromLive(
                    it.mediaData.live,
                    it.highlightTitle
                )
                posterCardList.add(
                    PosterCardData(posterViewData, modelData)
                )
            }
        }

        // build line card data
        var posterLineCardList: List<List<PosterCardData>> = posterCardList.chunked(spanCount)

        // chunked makes every row full except possibly the last, so a short first row means it is
        // the only row; removing the last row then empties the list. E.g. 4 posters and span 6
        // with isEnd false give no cards, while 8 posters keep a full row and a row of 2.
        if (posterLineCardList.isNotEmpty() && posterLineCardList.first().size != spanCount && !isEnd) {
            // 第一行未填满且未到末页时，去掉最后一行
            val mutableList = posterLineCardList.toMutableList()
            mutableList.removeLast()
            posterLineCardList = mutableList
        }
        // Stops here so that posterLineCardList[0] below is never read on an empty list.
        if (posterLineCardList.isEmpty()) {
            return
        }

        // 重用view
        val reusePosterViewData = PosterLineCardData.createViewData(
            if (isHorizontal) {
                CardType.CARD_CONTAINER_TYPE_HORIZON.ordinal
            } else {
                CardType.CARD_CONTAINER_TYPE_VERTICAL.ordinal
            },
            spanCount,
            posterLineCardList[0]
        )
        // 关联到新创建各自独立的 lineModel方便复用ui view
        val newData = posterLineCardList.map {
            PosterLineCardData(
                reusePosterViewData,
                PosterLineCardData.createModelData(it)
            )
        }
        // newData holds PosterLineCardData, so the cast holds only while callers pass a list of
        // CardData<*, *>.
        @Suppress("UNCHECKED_CAST")
        cards.addAll(newData as Collection<CARD_DATA>)
    }

    override fun convert(
        cardContext: CardContext,
        data: SearchResultBean,
        cardPageDataState: CardPageDataState
    ): CardPageDataState {
        // build page data
        cardPageDataState.cardPageData.isEnd = data.isEnd
        // isEnd and the page context are copied before the empty check, so paging state is updated
        // even when there are no results.
        cardPageDataState.cardPageData.pageContext = data.pc
        // 一级cell 数据
        val cards: MutableList<CardData<*, *>> = ArrayList()
        val results = data.results
        if (results.isNullOrEmpty()) {
            return cardPageDataState
        }
        val searchResultsList = data.results

        // Always vertical with SPAN_COUNT columns; data.isEnd decides whether a short single row
        // is dropped.
        appendSearchResultCards(cardContext, searchResultsList, SPAN_COUNT, false, data.isEnd, cards)

        cardPageDataState.cardPageData.data = cards
        return cardPageDataState
    }
}
