/*
 * Turns a list of live matches into one flat list of cards for a card page. Each match gets its
 * own live card. A date title card is placed before any match whose calendar day (shifted to
 * UTC+8) differs from the day of the match before it. The page is always marked as ended, so this
 * converter never asks for a further page.
 */
package com.tencent.qqliveaudiobox.cardpage.dataconvert

import com.tencent.qqliveaudiobox.basicapi.utils.FormatUtils
import com.tencent.qqliveaudiobox.cardpage.cards.livebattle.LiveBattleCardData
import com.tencent.qqliveaudiobox.cardpage.cards.livenormal.LiveNormalCardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.cards.livetitle.LiveTitleCardData
import com.tencent.qqlivetv.dataparse.bean.home.Match
import com.tencent.qqlivetv.dataparse.bean.home.MatchLives

class LiveCardPageDataConverter : CardDataConverter<MatchLives>() {
    private fun <CARD_DATA: CardData<*, *>>appendLiveTitleCard(
        cardContext: CardContext,
        startTimeStamp: Long,
        cards: MutableList<CARD_DATA>,
    ) {
        // The factories return concrete card types, so the cast to the caller's element type is
        // unchecked; it only holds because callers pass a list of CardData<*, *>.
        @Suppress("UNCHECKED_CAST")
        val liveTitleCard = LiveTitleCardData.createCardData(
            cardContext,
            FormatUtils.formatDateWithWeekday(startTimeStamp * 1000L)
        ) as CARD_DATA
        cards.add(liveTitleCard)
    }

    private fun <CARD_DATA: CardData<*, *>>appendLiveNormalCard(
        cardContext: CardContext,
        data: Match,
        cards: MutableList<CARD_DATA>,
    ) {
        @Suppress("UNCHECKED_CAST")
        val normalLiveCard = LiveNormalCardData.createFromMatch(cardContext, data) as CARD_DATA
        cards.add(normalLiveCard)
    }
    private fun <CARD_DATA: CardData<*, *>>appendLiveBattleCard(
        cardContext: CardContext,
        data: Match,
        cards: MutableList<CARD_DATA>,
    ) {
        @Suppress("UNCHECKED_CAST")
        val normalLiveCard = LiveBattleCardData.fromMatch(cardContext, data) as CARD_DATA
        cards.add(normalLiveCard)
    }

    override fun convert(
        cardContext: CardContext,
        data: MatchLives,
        cardPageDataState: CardPageDataState
    ): CardPageDataState {
        // isEnd is set before the empty check, so an empty or null match list still yields a
        // finished page with no card data assigned.
        cardPageDataState.cardPageData.isEnd = true
        val cards: MutableList<CardData<*, *>> = ArrayList()
        val matchLiveList = data.matchLives
        if (matchLiveList.isNullOrEmpty()) {
            return cardPageDataState
        }
        // Starting at 0 means the first match gets a title card unless it starts on the same
        // shifted day as second 0.
        var lastDayTimeStamp = 0L
        matchLiveList.forEach {
            // 新增直播时间卡
            val lastDay = (lastDayTimeStamp + 8 * 60 * 60) / (24 * 60 * 60)
            val timeDay = (it.startTimeStamp + 8 * 60 * 60) / (24 * 60 * 60)
            if (lastDay != timeDay) {
                // The timestamp is in seconds and is multiplied by 1000 inside for the millisecond
                // date formatter.
                appendLiveTitleCard(cardContext, it.startTimeStamp, cards)
            }
            // Only the previous match is compared, so the list must be sorted by start time; if it
            // is out of order, the same date repeats as separate title cards.
            lastDayTimeStamp = it.startTimeStamp
            // 新增直播卡
            when (it.cateId) {
                "4" -> appendLiveNormalCard(cardContext, it, cards)
                else -> appendLiveBattleCard(cardContext, it, cards)
            }
        }
        cardPageDataState.cardPageData.data = cards
        return cardPageDataState
    }

}
