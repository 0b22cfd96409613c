/*
 * Builds match card data either from a feed CardInfo or from a Match. Each factory creates a new
 * LiveBattleViewData of type CARD_TYPE_LIVE_BATTLE bound to the given CardContext, then copies the
 * match fields into a LiveBattleModelData in the same order. The two factories differ only in
 * where the fields are read from and in how the click action is built.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livebattle

import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo
import com.tencent.qqlivetv.dataparse.bean.home.Match
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType
import com.tencent.qqliveaudiobox.uicomponent.helper.CardActionHelper
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper

/**
 * 赛事直播卡片数据
 */
class LiveBattleCardData(cardViewData: LiveBattleViewData, cardModelData: LiveBattleModelData) :
    CardData<LiveBattleViewData, LiveBattleModelData>(cardViewData, cardModelData) {

    companion object Factory {
        fun fromCardInfo(cardContext: CardContext, cardInfo: CardInfo): LiveBattleCardData {
            val cardViewData = LiveBattleViewData(CardType.CARD_TYPE_LIVE_BATTLE.ordinal).also {
                // The view data is bound to the context before it is wrapped, so the card that is
                // returned already carries it.
                it.bindCardContext(cardContext)
            }
            // liveCardContent may be null. In that case every string field below is null, and
            // startTimeStamp and matchStatus fall back to 0.
            val raw = cardInfo.liveCardContent
            // The action does not depend on raw: it is cardInfo.actionInfo with "&isAutoPlay=1"
            // appended by CardActionHelper, so it is built even when the live content is missing.
            val modeData = LiveBattleModelData(
                raw?.startTimeStamp ?: 0,
                raw?.competitionId,
                raw?.matchId,
                raw?.leftBadge,
                raw?.leftName,
                raw?.leftGoal,
                raw?.rightBadge,
                raw?.rightName,
                raw?.rightGoal,
                raw?.liveState,
                raw?.matchStatus ?: 0,
                raw?.matchDesc,
                CardActionHelper.appendActionPara(cardInfo.actionInfo, "&isAutoPlay=1")
            )
            return LiveBattleCardData(cardViewData, modeData)
        }

        fun fromMatch(cardContext: CardContext, match: Match): LiveBattleCardData {
            val cardViewData = LiveBattleViewData(CardType.CARD_TYPE_LIVE_BATTLE.ordinal).also {
                it.bindCardContext(cardContext)
            }
            // Match fields are passed straight through with no null fallbacks, and the action is
            // built from the whole match by VideoHelper.buildMatchAction.
            val modeData = LiveBattleModelData(
                match.startTimeStamp,
                match.competitionId,
                match.matchId,
                match.leftBadge,
                match.leftName,
                match.leftGoal,
                match.rightBadge,
                match.rightName,
                match.rightGoal,
                match.liveState,
                match.matchStatus,
                match.matchDesc,
                VideoHelper.buildMatchAction(match)
            )
            return LiveBattleCardData(cardViewData, modeData)
        }
    }
}
