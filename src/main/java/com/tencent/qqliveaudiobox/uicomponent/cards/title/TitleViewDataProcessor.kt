/*
 * Tunes title view data to the screen's design width. process rewrites a TitleViewData in place
 * and returns that same instance, and any other CardData2 passes through untouched.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.title

import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqliveaudiobox.uicomponent.DimenRes
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor

object TitleViewDataProcessor : CardProcessor {
    override fun process(cardContext: CardContext, cardData: CardData2): CardData2 {
        return when (cardData) {
            is TitleViewData -> adjustSize(cardData)
            else             -> cardData
        }
    }

    private fun adjustSize(titleViewData: TitleViewData): TitleViewData = titleViewData.also {
        // A design width of 1400 gets text size 35f and the small left margin only. Any other
        // width gets 48f plus left, bottom and top margins from dimension resources, and
        // rightMargin is never touched.
        if (AutoSizeHelper.designWidth == 1400) {
            titleViewData.textSize = 35f
            titleViewData.leftMargin = DisplayUtils.getDimensionPixelSize(DimenRes.titleLeftMarginSmall)
        } else {
            titleViewData.textSize = 48f
            titleViewData.leftMargin = DisplayUtils.getDimensionPixelSize(DimenRes.titleLeftMargin)
            titleViewData.bottomMargin = DisplayUtils.getDimensionPixelSize(DimenRes.titleBottomMargin)
            titleViewData.topMargin = DisplayUtils.getDimensionPixelSize(DimenRes.titleTopMargin)

        }
    }
}
