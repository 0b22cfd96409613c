package com.tencent.qqliveaudiobox.cardpage.cards.banner

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModelData
import com.tencent.qqliveaudiobox.uicomponent.cards.banner.BannerPosterCardData

/**
 * The posters a banner card pages through, in order.
 */
class BannerCardModelData(val bannerList: List<BannerPosterCardData>) : CardModelData() {
    fun getCardDataList(): List<BannerPosterCardData> = bannerList
}
