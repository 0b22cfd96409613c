/*
 * Maps four kinds of parsed beans (Album, CardInfo, Items and Live) into PosterModelData through
 * companion factories. Each factory copies its source's id, texts, picture, tag, decor, action and
 * report fields. Two private helpers normalise a highlight string and build a score decor. The
 * factories keep no state, so they can be called in any order.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.poster

import com.tencent.qqlivetv.dataparse.R
import com.tencent.qqlivetv.dataparse.bean.Decor
import com.tencent.qqlivetv.dataparse.bean.home.Album
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf
import com.tencent.qqlivetv.dataparse.bean.home.Items
import com.tencent.qqlivetv.dataparse.bean.home.Live
import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.helper.CardActionHelper
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper
import java.net.URLEncoder
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper

class PosterCardData(
    cardViewData: PosterViewData,
    cardModelData: PosterModelData
) : CardData<PosterViewData, PosterModelData>(cardViewData, cardModelData) {

    companion object {

        /**
         * A null or empty highlight yields null, so no highlighted title is set; any other string
         * has its tags converted by TextViewHelper.
         */
        private fun formatHighlight(highlight: String?): String? {
            return if (highlight.isNullOrEmpty()) null else TextViewHelper.convertHighlightTags(highlight)
        }

        /**
         * Only a positive score gives a decor, and 0 or a negative score returns null. For a score
         * of 8.5, the prime text is "8.5" wrapped in a font color tag.
         */
        private fun buildOpinionDecor(opinion: Double): Decor? {
            return when {
                opinion > 0 -> Decor().apply {
                    optType = 0
                    position = 3
                    primeTextColor = R.color.cm6
                    primeTextAlpha = 255
                    primeText = "<font color=\"#ff7e00\">${opinion}</font>"
                }
                else -> null
            }
        }

        /**
         * The album's cid becomes the id, and the episodes decor slot carries the opinion score
         * decor. The same highlight feeds both the highlighted title and the search action.
         */
        fun createFromAlbum(album: Album, highlight: String?): PosterModelData {
            return PosterModelData(
                id = album.cid,
                title = album.title,
                highlightTitle = formatHighlight(highlight),
                subTitle = album.subTitle,
                pic = album.pic,
                tag = album.getOttImgtag().getTag(),
                episodesDecor = buildOpinionDecor(album.opinionScore),
                action = VideoHelper.buildAlbumSearchAction(album, highlight),
                reportParams = VideoHelper.buildAlbumReportParams(album)
            )
        }

        /**
         * A non-null decor argument overrides the card content's own episodesDecor, and rankNumber
         * passes through unchanged as posterRankNumber.
         */
        fun createFromCardInfo(
            cardInfo: CardInfo,
            decor: Decor? = null,
            rankNumber: Int? = null
        ): PosterModelData {
            // The extra action parameters are built only when cardContent is present, and null is
            // passed to appendActionPara otherwise. These parameters are the UTF-8 URL-encoded
            // title, the picture value and isAutoPlay=1. Report params fall back to a fresh empty
            // LinkedHashMap when reportInfo or its data is null.
            return PosterModelData(
                id = cardInfo.id,
                title = cardInfo.cardContent?.title,
                highlightTitle = formatHighlight(cardInfo.cardContent?.highlightTitle),
                subTitle = cardInfo.cardContent?.subTitle,
                pic = cardInfo.cardContent?.pic,
                tag = cardInfo.cardContent?.ottImgtag?.tag,
                episodesDecor = decor ?: cardInfo.cardContent?.episodesDecor,
                action = CardActionHelper.appendActionPara(
                    cardInfo.actionInfo, ("&coverTitle=" + URLEncoder.encode("${cardInfo.cardContent?.title}", "UTF-8") + "&coverUrl=" + URLEncoder.encode("${cardInfo.cardContent?.pic?.picNotEmpty}", "UTF-8") + "&isAutoPlay=1").takeIf{cardInfo.cardContent != null}
                ),
                reportParams = cardInfo.reportInfo?.reportData ?: LinkedHashMap(),
                posterRankNumber = rankNumber
            )
        }

        /**
         * The id joins vid, cid and lid in that order. A given decor overrides the item's own
         * episodesDecor, as in createFromCardInfo.
         */
        fun createFromItem(groupConf: GroupConf, item: Items, decor: Decor? = null): PosterModelData {
            return PosterModelData(
                id = item.vid + item.cid + item.lid,
                title = item.title,
                subTitle = item.subTitle,
                pic = item.pic,
                tag = item.ottImageTag,
                episodesDecor = decor ?: item.episodesDecor,
                action = VideoHelper.buildItemsAction(item),
                reportParams = VideoHelper.buildItemsReportParams(groupConf, item)
            )
        }

        /**
         * Live posters never carry an episodes decor; the highlight goes to both the highlighted
         * title and the action.
         */
        fun createFromLive(live: Live, highlight: String?) : PosterModelData {
            return PosterModelData(
                id = live.pid,
                title = live.title,
                highlightTitle = formatHighlight(highlight),
                subTitle = live.subTitle,
                pic = live.pic,
                tag = live.ottImgtag.tag,
                episodesDecor = null,
                action = VideoHelper.buildLiveAction(live, highlight),
                reportParams = VideoHelper.buildLiveReportParams(live)
            )
        }
    }

}
