/*
 * Builds the data for the home watch-history row: an empty group model, its view data, and one
 * poster model plus view data per KTHistoryInfo entry. createPosterData turns a history record
 * into a poster with a title, tag, detail-page action, report params and cover URL.
 * createPosterCard gives the matching poster view data, already bound to the card context. The
 * report map is mutable so HomeHistoryCard can later add module fields to it.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.history

import android.net.Uri
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCard
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterModelData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterViewData
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper
import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqlivetv.dataparse.bean.home.Tag
import com.tencent.smartscreen.video.api.KTHistoryInfo

class HistoryCardFactory(cardViewData: HomeHistoryCardViewData, cardModelData: HomeHistoryCardModelData
) : CardData<HomeHistoryCardViewData, HomeHistoryCardModelData>(cardViewData, cardModelData) {

    companion object Builder {
        /**
         * The list starts empty and is filled later through
         * HomeHistoryCard.updateHistoryPosterCard.
         */
        fun createGroup(groupId: String, groupTitle: String): HomeHistoryCardModelData =
            HomeHistoryCardModelData(groupId, groupTitle, ArrayList())

        fun createCardData(): HomeHistoryCardViewData = HomeHistoryCardViewData()

        fun createPosterData(historyInfo: KTHistoryInfo, isHorizontal: Boolean): PosterModelData = PosterModelData(
            id = historyInfo.videoId + historyInfo.coverId,
            title = VideoHelper.getHistoryTitle(historyInfo),
            tag = buildTag(historyInfo),
            subTitle = null,
            pic = null,
            episodesDecor = VideoHelper.buildHistoryDecor(historyInfo),
            action = buildVideoAction(historyInfo),
            reportParams = buildReportParams(historyInfo),
            posterUrl = if (isHorizontal) {
                // Horizontal posters prefer the horizontal cover and fall back to the vertical
                // one. Empty strings count as missing, and the result is null when neither exists;
                // e.g. coverHImage "" and coverVImage "v.jpg" gives "v.jpg".
                historyInfo.coverHImage?.takeIf { it.isNotEmpty() } ?: historyInfo.coverVImage?.takeIf { it.isNotEmpty() }
            } else {
                // Vertical posters use the reverse order.
                historyInfo.coverVImage?.takeIf { it.isNotEmpty() } ?: historyInfo.coverHImage?.takeIf { it.isNotEmpty() }
            },
            historyPosition = historyInfo.historyPosition.toInt(),
            videoDuration = historyInfo.videoDuration.toInt()
        )

        fun createPosterCard(
            cardContext: CardContext,
            isHorizontal: Boolean, verticalHorizontalRatio: Int, verSpan: Int
        ): PosterViewData {
            val cardViewData = PosterViewData(
                cardType = CardType.CARD_TYPE_POSTER_HOME_HISTORY.ordinal,
                cardClass = PosterCard::class.java,
                isHorizontal = isHorizontal,
                isNeedShowRankNumber = true,
                verticalHorizontalRatio = verticalHorizontalRatio,
                showNewTag = false,
                showBottomRightTitle = true,
                lineCount = verSpan,
                bottomLeftIconRatio = 3,
                showInnerCornerRadius = false
            )
            // The context is bound before the view data is handed to the caller.
            cardViewData.bindCardContext(cardContext)
            return cardViewData
        }

        /**
         * Both titles are percent-encoded with Uri.encode so spaces or & in them cannot split the
         * query; coverId and videoId are inserted as they are, and lid is left empty.
         */
        private fun buildVideoAction(historyInfo: KTHistoryInfo): Action =
            Action("videolite://v.qq.com/VideoDetailActivity?&lid=&cid=${historyInfo.coverId}&vid=${historyInfo.videoId}&coverTitle=${Uri.encode(historyInfo.coverTitle)}&videoTitle=${Uri.encode(historyInfo.videoTitle)}&fromPage=historyPage")

        /**
         * Returned as a mutable map because HomeHistoryCard.onBindCardView adds mod_id and
         * mod_title to it.
         */
        private fun buildReportParams(historyInfo: KTHistoryInfo): MutableMap<String, Any?> = mutableMapOf(
            "vid" to historyInfo.videoId,
            "cid" to historyInfo.coverId,
            "lid" to "",
            "type_id" to historyInfo.coverType,
        )

        private fun buildTag(historyInfo: KTHistoryInfo): Tag = Tag().apply {
            // Tag URL priority: coverImgTag, then the first entry of tagImageList, otherwise an
            // empty string.
            url = if (!historyInfo.coverImgTag.isNullOrEmpty()) {
                historyInfo.coverImgTag
            } else if (!historyInfo.tagImageList.isNullOrEmpty()) {
                historyInfo.tagImageList[0].imageUrl
            } else {
                ""
            }
        }
    }
}
