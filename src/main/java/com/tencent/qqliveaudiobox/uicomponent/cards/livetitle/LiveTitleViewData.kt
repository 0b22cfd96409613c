/*
 * Holds the live title's look: card type, text size, dark and light colors, and four margins. Each
 * defaults from app-wide density, dimension and color resources, and the type is linked to
 * LiveTitleCard with no handler.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.livetitle

import com.tencent.qqlive.modules.baseinjector.AppContext
import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqliveaudiobox.basicapi.utils.DensityUtils
import com.tencent.qqliveaudiobox.uicomponent.ColorRes
import com.tencent.qqliveaudiobox.uicomponent.DimenRes
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor

/**
 * The defaults are evaluated on each construction and call AppContext.getContext(), so the
 * application context must exist first. Because this is a data class, equals compares all eight
 * fields.
 */
data class LiveTitleViewData(
    override val cardType: Int,
    val textSize: Float = DensityUtils.dpToPx(AppContext.getContext(), 32f),
    val textLightColor: Int = ColorRes.liveTitleText,
    val textDarkColor: Int = ColorRes.liveTitleText,
    val leftMargin: Int = DisplayUtils.getDimensionPixelSize(DimenRes.contentHorizontalMargin),
    val topMargin: Int = DensityUtils.dpToPx(AppContext.getContext(), 12f).toInt(),
    val rightMargin: Int = DisplayUtils.getDimensionPixelSize(DimenRes.contentHorizontalMargin),
    val bottomMargin: Int = DensityUtils.dpToPx(AppContext.getContext(), 18f).toInt()
) : CardData2(cardType, LiveTitleCard::class.java) {


    override val cardHandler: CardProcessor? get() {
        return null
    }


}
