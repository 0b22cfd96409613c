/*
 * Carries the match card's type and the margins its view applies, and links the type to
 * LiveBattleCard with no card handler. Left and right margins default to card_horizontal_margin
 * and the bottom margin to 24 dp. These defaults are computed when an instance is created without
 * them.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livebattle

import com.tencent.qqlive.modules.baseinjector.AppContext
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils
import com.tencent.qqliveaudiobox.uicomponent.DimenRes
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor

/**
 * 赛事直播viewData
 */
data class LiveBattleViewData(
    override val cardType: Int,
    val leftMargin: Int = com.tencent.qqlive.utils.DisplayUtils.getDimensionPixelSize(DimenRes.card_horizontal_margin),
    val rightMargin: Int = com.tencent.qqlive.utils.DisplayUtils.getDimensionPixelSize(DimenRes.card_horizontal_margin),
    val bottomMargin: Int = DisplayUtils.dpToPx(AppContext.getContext(), 24f).toInt()
) : CardData2(cardType, LiveBattleCard::class.java) {

    override val cardHandler: CardProcessor? = null


}
