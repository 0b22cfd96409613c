/*
 * Holds the banner poster card's view data: the poster size in pixels and an optional click
 * listener. It registers the card under the carousel-focus card type, built by BannerPosterCard.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.banner

import android.view.View
import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqliveaudiobox.uicomponent.R
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper

/**
 * Default sizes depend on AutoSizeHelper.designWidth when the object is built. Width 1400 uses its own
 * dimens, and the chosen sizes stay fixed for this instance.
 */
data class BannerPosterCardViewData(
    val posterWidth: Int = if (AutoSizeHelper.designWidth == 1400) {
        DisplayUtils.getDimensionPixelSize(R.dimen.banner_poster_width_1400)
    } else {
        DisplayUtils.getDimensionPixelSize(R.dimen.banner_poster_width)
    },
    val posterHeight: Int = if (AutoSizeHelper.designWidth == 1400) {
        DisplayUtils.getDimensionPixelSize(R.dimen.banner_poster_height_1400)
    } else {
        DisplayUtils.getDimensionPixelSize(R.dimen.banner_poster_height)
    },
    var onCardClickListener: ((Int, View?) -> Unit)? = null
): CardData2(CardType.CARD_TYPE_CAROUSEL_FOCUS.ordinal, BannerPosterCard::class.java) {

    // No CardProcessor is attached to this card data.
    override val cardHandler: CardProcessor? = null
}
