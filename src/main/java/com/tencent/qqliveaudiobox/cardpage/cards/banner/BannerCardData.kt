/*
 * Turns server data into banner model data from either of two input shapes: a card info tree or a
 * group of items. Both factories create one empty poster view-data template and pass that same
 * value to every child poster card. Each parsed child is wrapped in a BannerPosterCardData, and
 * the collected list is returned inside a BannerCardModelData. The history-page flag is passed
 * through to the child parser unchanged.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.banner

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cards.banner.BannerPosterCardData
import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo
import com.tencent.qqlivetv.dataparse.bean.home.GroupData

class BannerCardData(cardViewData: BannerCardViewData, cardModelData: BannerCardModelData) :
    CardData<BannerCardViewData, BannerCardModelData>(cardViewData, cardModelData) {

    companion object {
        fun createFromCardInfo(cardContext: CardContext, cardInfo: CardInfo, isHistoryPage: Boolean): BannerCardModelData {
            val cardList = mutableListOf<BannerPosterCardData>()
            // The template is built once per call, not per child, so all children receive the same
            // view-data object.
            val posterCardViewDataTemplate = BannerPosterCardData.createEmptyCardData(cardContext)
            for (info in cardInfo.childrenList) {
                // Null children and children without content are skipped, so the list can be
                // shorter than childrenList or empty. An empty result makes BannerCard's bind
                // return early.
                if (info?.cardContent == null) {
                    continue
                }
                val modelData = BannerPosterCardData.fromCardInfo(info, isHistoryPage)
                cardList.add(BannerPosterCardData(posterCardViewDataTemplate, modelData))
            }
            return BannerCardModelData(cardList)
        }

        fun createFromGroupData(cardContext: CardContext, groupData: GroupData, isHistoryPage: Boolean): BannerCardModelData {
            val cardList = mutableListOf<BannerPosterCardData>()
            val posterCardViewDataTemplate = BannerPosterCardData.createEmptyCardData(cardContext)
            for (it in groupData.dataItem) {
                // Only null items are skipped here. The group's shared groupConf is passed along
                // with each item to the parser.
                if (it == null) {
                    continue
                }
                val modelData = BannerPosterCardData.fromItem(groupData.groupConf, it, isHistoryPage)
                cardList.add(BannerPosterCardData(posterCardViewDataTemplate, modelData))
            }
            return BannerCardModelData(cardList)
        }

        fun createDefaultViewData(): BannerCardViewData {
            return BannerCardViewData()
        }
    }
}
