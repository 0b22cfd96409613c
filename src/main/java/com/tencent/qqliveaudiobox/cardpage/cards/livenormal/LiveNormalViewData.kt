/*
 * View data for the live-match card. It carries the card type, passes LiveNormalCard's class to
 * CardData2, and holds the margins that the card view applies at inflation.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livenormal

import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor
import com.tencent.qqliveaudiobox.uicomponent.DimenRes
import com.tencent.qqlive.modules.baseinjector.AppContext

/**
 * Defaults are computed on each construction. Left and right both use the card_horizontal_margin
 * dimension. Bottom converts 24dp to pixels through the application context and truncates with
 * toInt.
 */
data class LiveNormalViewData(override val cardType:Int,
                              var leftMargin:Int = com.tencent.qqlive.utils.DisplayUtils.getDimensionPixelSize(
                              DimenRes.card_horizontal_margin),
                              var rightMargin:Int = com.tencent.qqlive.utils.DisplayUtils.getDimensionPixelSize(DimenRes.card_horizontal_margin),
                              var bottomMargin: Int = DisplayUtils.dpToPx(
                                      AppContext.getContext(), 24f).toInt()
)
    : CardData2(cardType, LiveNormalCard::class.java) {


    /**
     * This card type declares no card processor.
     */
    override val cardHandler: CardProcessor? = null



}
