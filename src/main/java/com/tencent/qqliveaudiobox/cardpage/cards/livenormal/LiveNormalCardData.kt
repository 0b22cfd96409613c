/*
 * Builds the view data and model data for a live-match card from either of two sources. One source
 * is a feed CardInfo and the other is a Match. Both factories create the view data with the
 * CARD_TYPE_LIVE_NORMAL ordinal and bind it to the card context before pairing it with the model
 * data. The CardInfo path allows for missing content. The Match path copies fields straight across
 * and builds its action from the match.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livenormal

import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo
import com.tencent.qqlivetv.dataparse.bean.home.Match
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType
import com.tencent.qqliveaudiobox.uicomponent.helper.CardActionHelper
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper

class LiveNormalCardData(cardViewData: LiveNormalViewData,
                         cardModelData: LiveNormalModelData)
    : CardData<LiveNormalViewData, LiveNormalModelData>(cardViewData, cardModelData) {
    companion object Factory {
        fun createFromCardInfo(cardContext: CardContext, cardInfo: CardInfo): LiveNormalCardData {
            // The view data's card type is the enum ordinal, so reordering CardType changes the
            // stored value.
            val cardViewData = LiveNormalViewData(CardType.CARD_TYPE_LIVE_NORMAL.ordinal)
            cardViewData.bindCardContext(cardContext)
            val content = cardInfo.liveCardContent
            // When liveCardContent is null, every text field becomes null, startTimeStamp becomes
            // 0 and matchStatus becomes 0, which the base class's isNotStarted reads as not
            // started.
            val cardModelData = LiveNormalModelData(startTimeStamp = content?.startTimeStamp
                    ?: 0,
                    competitionId = content?.competitionId,
                    matchId = content?.matchId,
                    leftBadge = content?.leftBadge,
                    leftName = content?.leftName,
                    liveState = content?.liveState,
                    matchStatus = content?.matchStatus ?: 0,
                    matchDesc = content?.matchDesc,
                    action = CardActionHelper.appendActionPara(cardInfo.actionInfo, "&isAutoPlay=1"))
            return LiveNormalCardData(cardViewData, cardModelData)
        }

        /**
         * Positional arguments follow the constructor order of LiveNormalModelData, so reordering
         * those parameters would silently mismatch these values.
         */
        fun createFromMatch(cardContext: CardContext, match: Match): LiveNormalCardData {
            val cardViewData = LiveNormalViewData(CardType.CARD_TYPE_LIVE_NORMAL.ordinal)
            cardViewData.bindCardContext(cardContext)
            val cardModelData = LiveNormalModelData(
                    match.startTimeStamp,
                    match.competitionId,
                    match.matchId,
                    match.leftBadge,
                    match.leftName,
                    match.liveState,
                    match.matchStatus,
                    match.matchDesc,
                    VideoHelper.buildMatchAction(
                            match)
            )
            return LiveNormalCardData(cardViewData, cardModelData)
        }
    }
}
