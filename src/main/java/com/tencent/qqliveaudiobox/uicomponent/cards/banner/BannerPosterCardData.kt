/*
 * Converts two sources into BannerPosterCardModelData: a feed CardInfo, or an Items entry with its
 * GroupConf. It can also create a blank BannerPosterCardViewData bound to a context. Both
 * converters build a "·"-separated line of year, area and first sub-genre. Both turn
 * disableAutoPlay into isAutoPlaying and assemble an action plus report maps. The CardInfo path
 * appends cover title and picture to the action. The Items path leaves action and report building
 * to VideoHelper.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.banner

import android.text.TextUtils
import java.net.URLEncoder
import com.tencent.qqlivetv.dataparse.bean.feed.CardContentInfo
import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf
import com.tencent.qqlivetv.dataparse.bean.home.Items
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.helper.CardActionHelper
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper

class BannerPosterCardData(
    cardViewData: BannerPosterCardViewData,
    cardModelData: BannerPosterCardModelData
) : CardData<BannerPosterCardViewData, BannerPosterCardModelData>(
    cardViewData,
    cardModelData
) {
    companion object {
        /**
         * Joins the present parts with "·"; for example, year 2020, area X and sub-genres [Drama,
         * Comedy] give "2020·X·Drama". A null secondTitle yields an empty string.
         */
        private fun buildSubtitle(secondTitle: CardContentInfo?): String {
            var subtitle = ""
            val clipInfo = StringBuilder("")
            // 添加年份
            if (!secondTitle?.year.isNullOrEmpty()) {
                clipInfo.append(secondTitle!!.year)
            }
            // 添加地区
            if (!secondTitle?.area.isNullOrEmpty()) {
                clipInfo.append("·")
                clipInfo.append(secondTitle!!.area)
            }
            // 添加第一个子题材
            val subGenre = if (secondTitle?.subGenre != null) secondTitle.subGenre.getOrNull(0) else null
            if (subGenre != null) {
                subtitle = subGenre
            }
            if (subtitle.isNotEmpty()) {
                clipInfo.append("·")
                clipInfo.append(subtitle)
            }
            return clipInfo.toString()
        }

        /**
         * Follows the same pattern as buildSubtitle but reads from Items; TextUtils.isEmpty treats
         * null and "" alike, so missing parts are skipped.
         */
        private fun buildSubtitleFromItem(item: Items): String {
            val clipInfo = StringBuilder("")

            // 添加年份
            val year = item.getYear()
            if (!TextUtils.isEmpty(year)) {
                clipInfo.append(year)
            }

            // 添加地区
            val area = item.getArea()
            if (!TextUtils.isEmpty(area)) {
                clipInfo.append("·")
                clipInfo.append(area)
            }

            // 添加第一个子题材
            val subGenre = item.getFirstSubGenre()
            if (!TextUtils.isEmpty(subGenre)) {
                clipInfo.append("·")
                clipInfo.append(subGenre)
            }

            return clipInfo.toString()
        }

        /**
         * The vid, cid and lid keys map directly to the item's identifiers; fromItem passes this
         * map as the video report params.
         */
        private fun buildReportParams(singleVideoItem: Items): Map<String, Any> {
            return mapOf(
                "vid" to singleVideoItem.getVid(),
                "cid" to singleVideoItem.getCid(),
                "lid" to singleVideoItem.getLid(),
            )
        }

        /**
         * When cardContent is absent, every text and picture field is null. The poster and video
         * report params are the same reportData map.
         */
        fun fromCardInfo(cardInfo: CardInfo, disableAutoPlay: Boolean): BannerPosterCardModelData {
            val id = cardInfo.id
            val title = cardInfo.cardContent?.title
            val subTitle = cardInfo.cardContent?.subTitle
            val pic = cardInfo.cardContent?.pic
            val highTimeVid = cardInfo.cardContent?.playingPoint?.materialId
            val videoInfo = buildSubtitle(cardInfo.cardContent)
            val squareImageTag = cardInfo.cardContent?.squareImgtag?.tag?.url
            val isAutoPlaying = !disableAutoPlay
            // The extra query text carries the URL-encoded cover title, the URL-encoded non-empty
            // picture and isAutoPlay=1. With no cardContent, null is passed instead.
            val action = CardActionHelper.appendActionPara(
                cardInfo.actionInfo,
                if (cardInfo.cardContent != null) "&coverTitle=${URLEncoder.encode("${cardInfo.cardContent.title}", "UTF-8")}&coverUrl=${URLEncoder.encode("${cardInfo.cardContent.pic?.getPicNotEmpty()}", "UTF-8")}&isAutoPlay=1" else null
            )
            val posterReportParams = cardInfo.reportInfo?.reportData
            val videoReportParams = cardInfo.reportInfo?.reportData
            return BannerPosterCardModelData(
                id,
                title,
                subTitle,
                pic,
                highTimeVid,
                videoInfo,
                squareImageTag,
                isAutoPlaying,
                action,
                posterReportParams,
                videoReportParams,
            )
        }

        fun fromItem(groupConf: GroupConf, item: Items, disableAutoPlay: Boolean): BannerPosterCardModelData {
            return BannerPosterCardModelData(
                item.getVid() + item.getCid() + item.getLid(),
                item.getTitle(),
                item.getSubTitle(),
                item.getPic(),
                item.getHighTimeVid(),
                buildSubtitleFromItem(item),
                item.getSquareImageTag()?.getUrl(),
                !disableAutoPlay,
                VideoHelper.buildItemsAction(item),
                VideoHelper.buildItemsReportParams(groupConf, item),
                buildReportParams(item),
            )
        }

        /**
         * 创建一个空的 BannerPosterCardViewData 对象
         */
        fun createEmptyCardData(cardContext: CardContext): BannerPosterCardViewData {
            // The blank view data is bound at once, so its processors run before it is returned.
            val cardViewData = BannerPosterCardViewData()
            cardViewData.bindCardContext(cardContext)
            return cardViewData
        }
    }
}
