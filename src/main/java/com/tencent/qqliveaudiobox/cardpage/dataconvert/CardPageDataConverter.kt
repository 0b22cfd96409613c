/*
 * Turns a home page response (GroupDatas) into the flat list of cards shown on a card page.
 * convert walks the groups in order and dispatches on groupStyle to builders for a banner,
 * history, horizontal or vertical poster rows, or a big poster block. Each builder appends to one
 * shared resultList, so cards keep the order of their groups. convert then stores that list in the
 * page state. The response's isEnd flag flows into the row builder, which holds back a short last
 * row until the final page arrives.
 */
package com.tencent.qqliveaudiobox.cardpage.dataconvert

import com.tencent.qqliveaudiobox.cardpage.cards.banner.BannerCardData
import com.tencent.qqliveaudiobox.cardpage.cards.history.HistoryCardFactory
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType
import com.tencent.qqliveaudiobox.uicomponent.cards.line.PosterLineCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCard
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterViewData
import com.tencent.qqliveaudiobox.uicomponent.cards.title.TitleCardData
import com.tencent.qqlivetv.dataparse.R
import com.tencent.qqlivetv.dataparse.bean.Decor
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf
import com.tencent.qqlivetv.dataparse.bean.home.GroupData
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas
import com.tencent.qqlivetv.dataparse.bean.home.Items
import com.tencent.qqlivetv.dataparse.bean.home.MultiLinesConf

class CardPageDataConverter : CardDataConverter<GroupDatas>() {

    companion object {
        private const val TAG = "CardPageDataConverter"
    }

    /**
     * Paging fields (isEnd, pageContext) are copied before the empty check, so an empty response
     * still updates them while leaving cardPageData.data as it was.
     */
    override fun convert(cardContext: CardContext, data: GroupDatas, cardPageDataState: CardPageDataState): CardPageDataState {
        cardPageDataState.cardPageData.isEnd = data.isEnd
        cardPageDataState.cardPageData.pageContext = data.pc

        val resultList = mutableListOf<CardData<*, *>>()
        if (data.datas.isNullOrEmpty()) {
            return cardPageDataState
        }
        data.datas.forEach { item ->
            val groupConf = item?.groupConf ?: return@forEach
            val groupStyle = groupConf.groupStyle
            if (groupStyle.isEmpty()) return@forEach

            val dataItem = item.dataItem
            // Empty dataItem skips every style except "2", because the history card is built from
            // groupConf alone and needs no items.
            if (dataItem.isNullOrEmpty() && groupConf.groupStyle != "2") return@forEach

            // Unknown styles add nothing and are only logged.
            when (groupConf.groupStyle) {
                "1" -> {
                    // 轮播图
                    cardPageDataState.cardPageData.hasBanner = true
                    addBannerCard(cardContext, item, cardPageDataState.fromCache, resultList)
                    TvLog.info(TAG, "converter carousel resultList = ${resultList.size}")
                }
                "2" -> {
                    // 历史
                    cardPageDataState.cardPageData.hasHistory = true
                    val hisGroupConf = item.groupConf
                    // The history title uses its own card type and passes isCheckBlock false,
                    // while every other style passes true.
                    appendPosterTitleCard(cardContext, hisGroupConf, resultList, CardType.CARD_TYPE_HOME_HISTORY_TITLE, false)
                    addHistoryCard(groupConf, resultList)
                    TvLog.info(TAG, "converter history resultList = ${resultList.size}")
                }
                "3", "5" -> {
                    // 横图展示，一行1~n个
                    val showGroupConf = item.groupConf
                    appendPosterTitleCard(cardContext, showGroupConf, resultList, CardType.CARD_TYPE_GENERAL_TITLE, true)
                    // The layout is horizontal for "3" and "5", and groupConf.lineSize sets how
                    // many posters make up each row.
                    addPosterLines(cardContext, item.dataItem, groupConf, groupConf.lineSize, true, data.isEnd, resultList)
                    TvLog.info(TAG, "converter horizontal poster resultList = ${resultList.size}")
                }
                "4", "6" -> {
                    // 竖图展示
                    val hisGroupConf = item.groupConf
                    appendPosterTitleCard(cardContext, hisGroupConf, resultList, CardType.CARD_TYPE_GENERAL_TITLE, true)
                    addPosterLines(cardContext, item.dataItem, groupConf, groupConf.lineSize, false, data.isEnd, resultList)
                    TvLog.info(TAG, "converter vertical poster resultList = ${resultList.size}")
                }
                "7" -> {
                    // 大海报样式
                    val showGroupConf = item.groupConf
                    appendPosterTitleCard(cardContext, showGroupConf, resultList, CardType.CARD_TYPE_GENERAL_TITLE, true)
                    // Style "7" needs the full GroupData, because its layout comes from
                    // groupConf.multiLinesConf rather than from lineSize.
                    addBigPosterCards(cardContext, item, data.isEnd, resultList)
                    TvLog.info(TAG, "converter big poster resultList = ${resultList.size}")
                }
                else -> {
                    TvLog.info(TAG, "converter un support data")
                }
            }
        }
        // The new list replaces the page data outright, so nothing from an earlier state is merged
        // in.
        cardPageDataState.cardPageData.data = resultList
        return cardPageDataState
    }

    /**
     * 增加轮播图
     */
    private fun <CARD_DATA : CardData<*, *>> addBannerCard(
        cardContext: CardContext,
        groupData: GroupData,
        fromCache: Boolean,
        resultList: MutableList<CARD_DATA>
    ) {
        // Builds the banner from the companion's default view data and the model made from the
        // group, passing fromCache through.
        val bannerCard = BannerCardData.run {
            BannerCardData(
                createDefaultViewData(),
                createFromGroupData(cardContext, groupData, fromCache)
            )

        }
        resultList.add(bannerCard as CARD_DATA)
    }

    /**
     * 添加历史卡片
     */
    private fun <CARD_DATA : CardData<*, *>> addHistoryCard(
        groupConf: GroupConf,
        resultList: MutableList<CARD_DATA>
    ) {
        // A null groupId or groupTitle is passed as an empty string.
        HistoryCardFactory.run {
            resultList.add(
                HistoryCardFactory(
                    this.createCardData(),
                    this.createGroup(groupConf.groupId ?: "", groupConf.groupTitle ?: "")
                ) as CARD_DATA
            )
        }
    }

    /**
     * 多行海报
     */
    private fun <CARD_DATA : CardData<*, *>> addMultiLinesCards(
        cardContext: CardContext,
        items: List<Items>,
        groupConf: GroupConf,
        multiLinesConf: MultiLinesConf,
        resultList: MutableList<CARD_DATA>
    ) {

        // Every non-null item becomes a poster whose Decor shows the item title as prime text at
        // position 2. The layout is horizontal when showType is "0" and never shows a subtitle.
        // Unlike addPosterLines, all posters go into one PosterLineCardData with the multi-line
        // container type, so the whole block is a single card.
        val multiLinesCardDataList = mutableListOf<PosterCardData>()
        // 构建海报数据
        items.filterNotNull().forEach { item ->
            val decor = Decor().run {
                position = 2
                primeText = item.title
                primeTextColor = R.color.text_color_2_night
                primeTextAlpha = 0x99 // 60%
                type = 0
                this
            }
            val multiLinesCardData = PosterCardData(
                createPosterLayout(cardContext, multiLinesConf.showType == "0", multiLinesConf.lineSize, false),
                PosterCardData.createFromItem(groupConf, item, decor)
            )
            multiLinesCardDataList.add(multiLinesCardData)
        }
        val multiLinesCard: CARD_DATA = PosterLineCardData.run {
            PosterLineCardData(

                createViewData(CardType.CARD_CONTAINER_TYPE_MULTILINE_PIC.ordinal, multiLinesConf.lineSize, multiLinesCardDataList),
                createModelData(multiLinesCardDataList)
            )
        } as CARD_DATA
        resultList.add(multiLinesCard)
    }

    /**
     * 多行海报
     */
    private fun <CARD_DATA : CardData<*, *>> addBigPosterCards(
        cardContext: CardContext,
        groupData: GroupData,
        isEnd: Boolean,
        resultList: MutableList<CARD_DATA>
    ) {

        // Two multiLinesConf entries are required, and the group is otherwise dropped without a
        // card. Example: with 10 items and a first lineSize of 4, items 0 to 3 form the multi-line
        // card and items 4 to 9 are laid out as rows using the second entry. The first subList
        // needs dataItem to hold at least the first entry's lineSize items.
        val groupConf = groupData.groupConf
        val multiLinesConfList = groupConf.multiLinesConf
        if (multiLinesConfList.isNullOrEmpty() || groupConf.multiLinesConf.size <= 1) {
            return
        }
        val multiLinesConf = groupConf.multiLinesConf[0]
        val items: List<Items> = groupData.dataItem.subList(0, multiLinesConf.lineSize)

        addMultiLinesCards(cardContext, items, groupData.groupConf, multiLinesConf, resultList)

        val subMultiLinesConf = groupConf.multiLinesConf[1]
        val subItems: List<Items> = groupData.dataItem.subList(multiLinesConf.lineSize, groupData.dataItem.size)
        // Only this rows part takes isEnd into account, so a short last row here can be held back.
        addPosterLines(cardContext, subItems, groupConf, subMultiLinesConf.lineSize, subMultiLinesConf.showType == "0", isEnd, resultList)
    }

    /**
     * 构建海报数据
     *
     * @param groupConf
     * @param itemList            海报数据列表
     * @param lineSize            一行item
     * @param isHorizontalPoster  是否横图
     */
    private fun <CARD_DATA : CardData<*, *>> addPosterLines(
        cardContext: CardContext,
        itemList: List<Items>,
        groupConf: GroupConf,
        lineSize: Int,
        isHorizontalPoster: Boolean,
        isEnd: Boolean,
        resultList: MutableList<CARD_DATA>
    ) {

        // 构建海报布局
        val multiLinesCardViewData = createPosterLayout(
            cardContext,
            isHorizontalPoster, // 横图
            lineSize, // 一行海报数量
            groupConf.titleShowMode != GroupConf.ONLY_SHOW_PRIMARY_TITLE
        ) // 副标题

        // One layout object is shared by every poster in the group. It shows a subtitle unless
        // titleShowMode is ONLY_SHOW_PRIMARY_TITLE.
        val posterCardDataList = mutableListOf<PosterCardData>() // 可以放多行
        // 构建海报数据
        itemList.filterNotNull().forEach { item ->
            val posterCardData = PosterCardData(
                multiLinesCardViewData,
                PosterCardData.createFromItem(groupConf, item)
            )
            posterCardDataList.add(posterCardData)
        }
        // 构建整列数据
        val posterCardAllLines = posterCardDataList.chunked(lineSize)
        // chunked makes every row except the last exactly lineSize long. For example, 7 items with
        // lineSize 3 give rows of 3, 3 and 1, so this is false.
        val lastLine = posterCardAllLines.lastOrNull()?.size == lineSize
        // The last row is dropped only when isEnd is false and the last row is short.
        val posterCardLineList = if (isEnd || lastLine) {
            posterCardAllLines
        } else {
            posterCardAllLines.dropLast(1)
        }
        // Example: 2 items with lineSize 3 and isEnd false give one short row, which is dropped,
        // leaving nothing to add.
        if (posterCardLineList.isEmpty()) {
            return
        }
        // The container view data is built once from the first row and shared by every row card,
        // and each row gets its own model data.
        val viewData = PosterLineCardData.createViewData(
            if (isHorizontalPoster) {
                CardType.CARD_CONTAINER_TYPE_HORIZON.ordinal
            } else {
                CardType.CARD_CONTAINER_TYPE_VERTICAL.ordinal
            },
            lineSize,
            posterCardLineList[0]
        )

        val multiPosterCards: List<PosterLineCardData> = posterCardLineList.map {
            PosterLineCardData(
                viewData,
                PosterLineCardData.createModelData(it)
            )
        }

        resultList.addAll(multiPosterCards as Collection<CARD_DATA>)
    }

    /**
     * 标题卡片
     */
    private fun <CARD_DATA : CardData<*, *>> appendPosterTitleCard(
        cardContext: CardContext,
        groupConf: GroupConf,
        resultList: MutableList<CARD_DATA>,
        cardType: CardType,
        isCheckBlock: Boolean
    ) {

        // 是否展示组内标题
        if (groupConf.groupTitleVisible && !groupConf.groupTitle.isNullOrEmpty()) {
            val titleData =
                TitleCardData.create(cardContext, cardType.ordinal, groupConf.groupTitle, isCheckBlock)
            resultList.add(titleData as CARD_DATA)
        }
    }

    /**
     * 创建海报布局数据
     *
     * @param cardContext     卡片上下文对象
     * @param isHorizontal    是否为横图
     * @param viewItemCount   列表展示海报数量
     * @param hasSecondLabel  是否展示副标题
     * @return 返回创建好的布局数据对象
     */
    private fun createPosterLayout(
        cardContext: CardContext,
        isHorizontal: Boolean,
        viewItemCount: Int,
        hasSecondLabel: Boolean
    ): PosterViewData {
        // Every poster made here uses the general poster type with shadow decor, focus scaling and
        // up to 3 lines of first text. bindCardContext attaches the context before the layout is
        // returned.
        return PosterViewData(
            CardType.CARD_TYPE_GENERAL_POSTER.ordinal,
            PosterCard::class.java,
            isHorizontal = isHorizontal,
            lineCount = viewItemCount,
            enableShadowDecor = true,
            isSubTitleShow = hasSecondLabel,
            isTextPoster = false,
            firstTextMaxLines = 3,
            enableFocusScale = true
        ).apply {
            bindCardContext(cardContext)
        }
    }

}
