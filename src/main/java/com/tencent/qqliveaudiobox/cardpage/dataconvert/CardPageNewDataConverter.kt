/*
 * Turns a server feed page (CardPageInfo) into the flat list of card view models that the card
 * framework renders. convert walks each container in feed order and picks a layout from the
 * container type. It hands the container's children to helpers that emit a title card and then
 * poster rows, one scrolling poster list, live cards, a banner or a history card. Page flags such
 * as end of page, context, time and banner or history presence are written onto the passed-in
 * CardPageDataState, which is returned. Poster rows and lists get a view type from getTypePairKey,
 * whose cache lives across calls and is reset on refresh.
 */
package com.tencent.qqliveaudiobox.cardpage.dataconvert

import com.tencent.qqliveaudiobox.cardpage.cards.banner.BannerCardData
import com.tencent.qqliveaudiobox.cardpage.cards.history.HistoryCardFactory
import com.tencent.qqliveaudiobox.cardpage.cards.livebattle.LiveBattleCardData
import com.tencent.qqliveaudiobox.cardpage.cards.livenormal.LiveNormalCardData
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType
import com.tencent.qqliveaudiobox.uicomponent.cards.line.PosterLineCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.linelist.PosterLineListCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.livetitle.LiveTitleCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCard
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterViewData
import com.tencent.qqliveaudiobox.uicomponent.cards.title.TitleCardData
import com.tencent.qqlivetv.dataparse.R
import com.tencent.qqlivetv.dataparse.bean.Decor
import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo
import com.tencent.qqlivetv.dataparse.bean.feed.CardStyleConfig

/**
 * sceneId only affects poster styling in createPosterStyle: subtitle visibility and the first
 * text's maximum line count for specific scenes.
 */
class CardPageNewDataConverter(private val sceneId: String) :
    CardDataConverter<CardPageInfo>() {

    //缓存类型组合的hash code
    private val typeHashCache = mutableMapOf<String, Int>()


    /**
     * Fills cardPageDataState in place and returns the same object. Containers are emitted in feed
     * order, so the order of resultList is the order the cards are rendered in.
     */
    override fun convert(
        cardContext: CardContext,
        data: CardPageInfo,
        cardPageDataState: CardPageDataState
    ) : CardPageDataState{
        // The page metadata is copied before the empty check, so an empty page still updates
        // isEnd, pageContext and currentTime.
        cardPageDataState.cardPageData.isEnd = data.isEnd
        cardPageDataState.cardPageData.pageContext = data.pageContext
        cardPageDataState.cardPageData.currentTime = data.currentTime
        // 转换卡片
        val  resultList = ArrayList<CardData<*, *>>()
        // With no cards, the state's existing data list is left as it was rather than replaced by
        // an empty list.
        if (data.cards == null || data.cards.isEmpty()) {
            return cardPageDataState
        }
        // Clearing here, before any getTypePairKey call, makes a refreshed page compute every
        // view-type key again.
        if (cardPageDataState.isRefresh) {
            typeHashCache.clear()
        }
        for (info in data.cards) {
            // Every helper below reads childrenList[0] or the first non-null child, so containers
            // without children are dropped here.
            if (info == null || info.childrenList == null || info.childrenList
                    .isEmpty()
            ) {
                continue
            }
            // findByValue maps the server type string to an enum. Unknown types reach the else
            // branch and add nothing.
            when (CardType.findByValue(info.type)) {
                CardType.CARD_CONTAINER_TYPE_CAROUSEL_FOCUS -> {
                    cardPageDataState.cardPageData.hasBanner = true
                    // The whole container, not a single child, is handed to the banner model,
                    // together with the state's fromCache flag.
                    addBannerCard(cardContext, info, cardPageDataState.fromCache, resultList)
                    TvLog.info("CardPageNewDataConverter", "converter carousel resultList = ${resultList.size}")
                }
                CardType.CARD_CONTAINER_TYPE_HISTORY -> {
                    cardPageDataState.cardPageData.hasHistory = true
                    // Only the first child is examined. appendTitleCard adds a title only when
                    // that child is a general-title card with a non-null title. The remaining
                    // children are not converted, because the history card is built without them.
                    info.childrenList.get(0)?.let { appendTitleCard(cardContext, it, resultList, CardType.CARD_TYPE_HOME_HISTORY_TITLE, false) }
                    // 观看历史
                    addHistoryCard(resultList)
                    TvLog.info("CardPageNewDataConverter", "converter history resultList = ${resultList.size}")
                }
                CardType.CARD_CONTAINER_TYPE_HORIZON -> {
                    // 横向大海报
                    appendContainerCards(cardContext, info, true, data.isEnd, CardType.CARD_CONTAINER_TYPE_HORIZON, resultList, true)
                    TvLog.info("CardPageNewDataConverter", "converter horizontal poster resultList = ${resultList.size}")
                }
                CardType.CARD_CONTAINER_TYPE_HORIZON_INFINITE -> {
                    // 横向无育大海报
                    appendContainerCards(cardContext, info, true, data.isEnd, CardType.CARD_CONTAINER_TYPE_HORIZON_INFINITE, resultList, true)
                    TvLog.info("CardPageNewDataConverter", "converter horizontal poster resultList = ${resultList.size}")
                }
                CardType.CARD_CONTAINER_TYPE_VERTICAL -> {
                    // 竖屏大海报
                    appendContainerCards(cardContext, info, false, data.isEnd, CardType.CARD_CONTAINER_TYPE_VERTICAL, resultList, true)
                    TvLog.info("CardPageNewDataConverter", "converter vertical poster resultList = ${resultList.size}")
                }
                CardType.CARD_CONTAINER_TYPE_VERTICAL_INFINITE -> {
                    // 竖屏无育大海报
                    appendContainerCards(cardContext, info, false, data.isEnd, CardType.CARD_CONTAINER_TYPE_VERTICAL_INFINITE, resultList, true)
                    TvLog.info("CardPageNewDataConverter", "converter vertical poster resultList = ${resultList.size}")
                }
                CardType.CARD_CONTAINER_TYPE_VERTICAL_SCROLL -> {
                    // 竖屏大海报 无背景
                    appendContainerCards(cardContext, info, false, data.isEnd, CardType.CARD_CONTAINER_TYPE_VERTICAL_SCROLL, resultList, false)
                    TvLog.info("CardPageNewDataConverter", "converter vertical scroll poster resultList = ${resultList.size}")
                }
                CardType.CARD_CONTAINER_TYPE_HORIZON_SCROLL -> {
                    // 横屏大海报  无背景
                    appendContainerCards(cardContext, info, true, data.isEnd, CardType.CARD_CONTAINER_TYPE_HORIZON_SCROLL, resultList, false)
                    TvLog.info("CardPageNewDataConverter", "converter horizontal scroll poster resultList = ${resultList.size}")
                }
                CardType.CARD_CONTAINER_TYPE_MULTILINE_PIC -> {
                    // 百宫大海报
                    appendContainerCards(cardContext, info, true, data.isEnd, CardType.CARD_CONTAINER_TYPE_MULTILINE_PIC, resultList, true)
                    TvLog.info("CardPageNewDataConverter", "converter big poster resultList = ${resultList.size}")
                }
                CardType.CARD_CONTAINER_TYPE_LIVE -> {
                    // 直播大海报
                    appendContainerCards(cardContext, info, false, data.isEnd, CardType.CARD_CONTAINER_TYPE_LIVE, resultList, true)
                    TvLog.info("CardPageNewDataConverter", "converter live resultList = ${resultList.size}")
                }
                else -> {
                    TvLog.info("CardPageNewDataConverter", "converter un support data")
                }
            }
        }
        // resultList holds only this page's cards and replaces the data field wholesale.
        cardPageDataState.cardPageData.data = resultList
        return cardPageDataState

    }

    /**
     * The history card does not use the container's children. It is built from factory defaults.
     */
    private fun addHistoryCard(list : ArrayList<CardData<*, *>>){
        val historyCardData = HistoryCardFactory(
            HistoryCardFactory.createCardData(),
            HistoryCardFactory.createGroup("", "")
        )
        list.add(historyCardData)
    }

    /**
     * info is non-null here because convert skips null containers before calling.
     */
    private fun addBannerCard(
        cardContext: CardContext,
        info: CardInfo?,
        isFromCache: Boolean,
        resultList : ArrayList<CardData<*, *>>
    ){
        val bannerCardData =  BannerCardData(
            BannerCardData.createDefaultViewData(),
            BannerCardData.createFromCardInfo(cardContext, info!!, isFromCache)
        );
        resultList.add(bannerCardData);
    }


    /**
     * Emits an optional title card for one container, then its body cards.
     */
    private fun appendContainerCards(
        cardContext: CardContext, cardInfo: CardInfo?,
        isHorizontal: Boolean, isPageEnd: Boolean, lineType: CardType?,
        result: MutableList<CardData<*, *>>, withBackground: Boolean
    ) {
        // appendCardsByType reads cardInfo.childrenList again instead of taking subCards. The
        // title removal below must therefore affect that same list for the title child to stay out
        // of the body.
        val subCards: MutableList<CardInfo?> = cardInfo!!.childrenList
        val firstCard = subCards[0]
        if (firstCard != null && isGeneralTitle(firstCard)) {
            // Live containers use a live title model that reads liveCardContent instead of
            // cardContent.
            if (CardType.findByValue(cardInfo.type) === CardType.CARD_CONTAINER_TYPE_LIVE) {
                appendLiveTitleCard(cardContext, firstCard, result, CardType.CARD_TYPE_GENERAL_TITLE)
            } else {
                appendTitleCard(
                    cardContext,
                    firstCard,
                    result,
                    CardType.CARD_TYPE_GENERAL_TITLE,
                    true
                )
            }
            // remove drops the first element equal to firstCard, which is the element at index 0.
            subCards.remove(firstCard)
        }
        // A container holding only a title yields just the title card.
        if (subCards!!.isEmpty()) {
            return
        }
        appendCardsByType(cardContext, cardInfo, isHorizontal, isPageEnd, lineType, withBackground, result)
    }

    /**
     * Adds nothing when liveCardContent or its title is null, or when the child is not a
     * general-title card.
     */
    private fun appendLiveTitleCard(cardContext: CardContext, cardInfo: CardInfo?, result: MutableList<CardData<*, *>>, type: CardType) {
        val liveCard = cardInfo!!.liveCardContent
        val title = liveCard?.title ?: return
        when (CardType.findByValue(cardInfo.type)) {
            CardType.CARD_TYPE_GENERAL_TITLE -> {
                result.add(
                    LiveTitleCardData.createCardData(
                        cardContext,
                        title
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * type supplies the ordinal passed to TitleCardData, so the same kind of child can render as a
     * general title or a history title. highlight is true for container titles and false for the
     * history title.
     */
    private fun appendTitleCard(cardContext: CardContext, cardInfo: CardInfo?,
        result: MutableList<CardData<*, *>>, type: CardType, highlight: Boolean) {
        val simpleCardContentInfo = cardInfo!!.cardContent
        val title = simpleCardContentInfo?.title ?: return
        when (CardType.findByValue(cardInfo.type)) {
            CardType.CARD_TYPE_GENERAL_TITLE -> {
                result.add(
                    TitleCardData.create(
                        cardContext,
                        type.ordinal, title, highlight
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Children are converted one by one in order and are not grouped into rows.
     */
    private fun appendLiveCards(cardContext: CardContext, cardInfo: CardInfo, subCards: List<CardInfo?>, result: MutableList<CardData<*, *>>) {
        for (child in subCards) {
            if (child == null) continue
            val liveContent = child.liveCardContent
            val cardId = liveContent?.cateId
            // A cateId of "4" gives a normal live card. Any other value, null included, gives a
            // battle card. A null child is skipped.
            if (cardId == "4") {
                val normalCard = LiveNormalCardData.createFromCardInfo(cardContext, child)
                result.add(normalCard)
            } else {
                val card = LiveBattleCardData.fromCardInfo(
                    cardContext,
                    child
                )
                result.add(card)
            }
        }
    }



    /**
     * The type of the first non-null child decides the layout for all children, so a mixed-type
     * container renders every child in that one style.
     */
    private fun  appendCardsByType(
        cardContext: CardContext,
        cardInfo: CardInfo?,
        isHorizontal: Boolean,
        isPageEnd: Boolean,
        lineType: CardType?,
        withBackground: Boolean,
        result: MutableList<CardData<*, *>>
    ) {
        val subCards = cardInfo!!.childrenList
        // Returns without adding cards when every child is null.
        val subCardType = findFirstCardType(subCards) ?: return
        when (CardType.findByValue(subCardType)) {
            CardType.CARD_TYPE_GENERAL_POSTER -> {
                val itemType = CardType.CARD_TYPE_GENERAL_POSTER
                // General posters reuse the number-poster builder with rank numbers turned off.
                val subCardData: List<PosterCardData> = buildNumberPosterCards(
                    itemType,
                    cardContext,
                    cardInfo,
                    subCards,
                    isHorizontal,
                    false
                )
                if (withBackground) {
                    addLinePosterRows(cardInfo, isPageEnd, lineType, itemType, subCardData, result)
                } else {
                    addLinePosterList(lineType, itemType, subCardData, result)
                }
            }
            CardType.CARD_TYPE_BIG_POSTER -> {
                val subCardsData = buildPosterCards(cardContext, cardInfo, subCards, isHorizontal)
                // chunked needs a lineSize greater than zero. Example: 5 posters with lineSize 2
                // give rows of 2, 2 and 1. Unlike addLinePosterRows, the partial last row is kept
                // whatever the value of isPageEnd.
                val lineSize = cardInfo.styleContainer.lineSize
                val chunked = subCardsData?.chunked(lineSize);
                val cardDataRows = chunked?.map {
                    // Big-poster rows always carry the multiline container ordinal as their view
                    // type, not a getTypePairKey hash, whichever container they came from.
                    PosterLineCardData(
                        cardViewData = PosterLineCardData.createViewData(
                            cardType = CardType.CARD_CONTAINER_TYPE_MULTILINE_PIC.ordinal, // 这里写死多行容器类型
                            spanCount = lineSize,
                            posterCardList = it
                        ),
                        cardModelData = PosterLineCardData.createModelData(it)
                    )
                }
                cardDataRows?.let {
                    result.addAll(it)
                }
            }
            CardType.CARD_TYPE_LIVE -> {
                // 填充数据，处理逻辑
                 appendLiveCards(cardContext!!, cardInfo, subCards, result)
            }
            CardType.CARD_TYPE_NUMBER_POSTER -> {
                val itemType = CardType.CARD_TYPE_NUMBER_POSTER
                // Number posters get rank labels from their position in the child list.
                val subCardData: List<PosterCardData> = buildNumberPosterCards(
                    itemType,
                    cardContext,
                    cardInfo,
                    subCards,
                    isHorizontal,
                    true
                )
                if (withBackground) {
                    addLinePosterRows(cardInfo, isPageEnd, lineType, itemType, subCardData, result)
                } else {
                    addLinePosterList(lineType, itemType, subCardData, result)
                }
            }
            else -> {

            }
        }
    }


    /**
     * Builds each big poster with its own view data and a bottom text decor that holds the child's
     * title, or an empty string when the title is missing.
     */
    private fun buildPosterCards(
        cardContext: CardContext,
        cardInfo: CardInfo?, subCards: List<CardInfo?>, isHorizontal: Boolean): List<PosterCardData> {
        val subCardData: MutableList<PosterCardData> = ArrayList()
        for (item in subCards) {
            if (item == null) continue
            val decor = Decor()
            decor.position = 2
            decor.primeText = item.cardContent?.title?:""
            decor.primeTextColor = R.color.text_color_2_night
            // 153 out of 255 is about 60 percent opacity.
            decor.primeTextAlpha = 153
            decor.type = 0
            subCardData.add(
                PosterCardData(
                    createBigPosterStyle(cardContext, isHorizontal, cardInfo!!.styleContainer),
                    PosterCardData.createFromCardInfo(item, decor)
                )
            )
        }
        return subCardData
    }

    /**
     * Defaults to two per row when no style config is given. Title and subtitle are switched off.
     */
    private fun createBigPosterStyle(
        cardContext: CardContext,
        isHorizontal: Boolean,
        subStyle: CardStyleConfig?
    ): PosterViewData {
        val viewData = PosterViewData(
            CardType.CARD_TYPE_BIG_POSTER.ordinal,
            PosterCard::class.java, isHorizontal = isHorizontal,
            lineCount = subStyle?.lineSize ?: 2,
            isTitleShow = false, isSubTitleShow = false,
            bottomDecorPosition = 2, isNeedShowVoiceTag = true
        )
        viewData.bindCardContext(cardContext)
        return viewData
    }

    /**
     * Returns the type of the first non-null child, or null for an empty or all-null list.
     */
    private fun findFirstCardType(subCards: List<CardInfo?>): String? {
        for (item in subCards) {
            if (item == null) continue
            return item.type
        }
        return null
    }

    /**
     * Example: ordinals 3 and 7 give the key "3_7" and its String hashCode, and a null second type
     * gives "3_null". The callers in this class pass the container type first and the poster type
     * second.
     */
    private fun getTypePairKey(itemCardType : CardType , lineType: CardType?) : Int {
        val key = itemCardType.ordinal.toString() + "_" + lineType?.ordinal
        // Cached values are never null, so the let always returns when the key exists.
        if(typeHashCache.containsKey(key)){
            typeHashCache.get(key)?.let { return it }
        }
        val hashCode = key.hashCode()
        typeHashCache.put(key,hashCode)
        return hashCode
    }

    /**
     * All posters in the container share the single PosterViewData built here.
     */
    private fun buildNumberPosterCards(itemCardType : CardType, cardContext: CardContext, cardInfo: CardInfo?,
                                       subCards: List<CardInfo?>, isHorizontal: Boolean, showRankNumber: Boolean
    ): List<PosterCardData> {
        val result: MutableList<PosterCardData> = ArrayList()
        val viewData: PosterViewData = createPosterStyle(
            itemCardType,
            cardContext,
            isHorizontal,
            cardInfo!!.styleContainer,
            showRankNumber
        )
        // Ranks use the index in subCards and count null entries. For example, [A, null, B] gives
        // A rank 1 and B rank 3.
        for (i in subCards.indices) {
            val item = subCards[i] ?: continue;
            val model = PosterCardData.createFromCardInfo(
                item,
                rankNumber = if (showRankNumber) i + 1 else null
            )
            result.add(PosterCardData(viewData, model)
            )
        }
        return result
    }

    /**
     * Defaults to five per row without a style config. Subtitles are forced off for the
     * search-result and single-hot-list scenes and otherwise follow isSubTitleShow, which counts
     * as false when there is no config. The search-result scene also allows two lines of first
     * text instead of one.
     */
    private fun createPosterStyle(itemCardType : CardType, cardContext: CardContext, isHorizontal: Boolean,
                                  subStyle: CardStyleConfig?, showRankNumber: Boolean): PosterViewData {
        val viewData = PosterViewData(
            itemCardType.ordinal,
            PosterCard::class.java, isHorizontal = isHorizontal,
            lineCount = subStyle?.lineSize ?: 5,
            isTitleShow = false, isSubTitleShow = if (sceneId == "scene_search_result_new_page" || sceneId == "scene_single_hot_list_card") false else subStyle != null && subStyle.isSubTitleShow,
            firstTextMaxLines = if (sceneId == "scene_search_result_new_page") 2 else 1,
            bottomDecorPosition = 0, isNeedShowVoiceTag = true, isNeedShowRankNumber = showRankNumber
        )
        viewData.bindCardContext(cardContext)
        return viewData
    }

    private fun isGeneralTitle(cardInfo: CardInfo): Boolean {
        return cardInfo.type == CardType.CARD_TYPE_GENERAL_TITLE.value
    }

    /**
     * 将多个模型放到列表容器中
     */
    private fun addLinePosterList(itemCardType : CardType?, lineType: CardType?,
                                  subCardData: List<PosterCardData>?,
                                  output: MutableList<CardData<*, *>>
    ) {
        // Packs every poster into one list card whose view type is the cached pair key.
        output.add(
            PosterLineListCardData(
                cardViewData = PosterLineListCardData.createViewData(getTypePairKey(itemCardType!!, lineType)),
                cardModelData = PosterLineListCardData.createModel(subCardData!!)
            )
        )
    }

    /**
     * Splits the posters into rows of lineSize and, while more pages may follow, holds back an
     * incomplete last row. isPageEnd is the page-level flag, not a per-container one.
     */
    private fun addLinePosterRows(cardInfo: CardInfo?, isPageEnd: Boolean, itemCardType : CardType?, lineType: CardType?,
                                  subCardData: List<PosterCardData>,
                                  output: MutableList<CardData<*, *>>
    ) {
        val lineSize = cardInfo!!.styleContainer.lineSize
        // chunked requires a lineSize above zero.
        val chunked = subCardData.chunked(lineSize);
        val currentRows = ArrayList<List<PosterCardData>>(chunked);
        val lastRow = currentRows.lastOrNull()
        // Example: 7 posters, lineSize 3 and isPageEnd false give rows of 3, 3 and 1. The last row
        // is dropped, so 6 posters are emitted and the seventh is not output by this call. On the
        // last page, or with exactly 6 posters, every row is kept.
        if (!isPageEnd && !(lastRow != null && lastRow.size == lineSize)) {
            // 如果不是最后一页，又不足一行，先移除这一行
            currentRows.removeAt(currentRows.size - 1)
        }
        val cardDataRows = currentRows.map {
            PosterLineCardData(
                cardViewData = PosterLineCardData.createViewData(
                    cardType = getTypePairKey(itemCardType!!, lineType),
                    spanCount = lineSize,
                    posterCardList = it
                ),
                cardModelData = PosterLineCardData.createModelData(it)
            )
        };
        output.addAll(cardDataRows)
    }

    companion object
}
