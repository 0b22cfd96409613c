/*
 * Sizes poster view data before display as a CardProcessor. Width is the screen width, less
 * margins, title bar and inter-poster gaps, split over the posters per line. Height follows a
 * fixed ratio chosen by line count and orientation, and the bottom decor text size follows the
 * design width. Only PosterViewData is changed, in place; any other data passes through untouched.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.poster

import android.app.Activity
import android.graphics.Point
import com.tencent.qqlivetv.base.utils.AppContext
import com.tencent.qqliveaudiobox.basicapi.AppConfig
import com.tencent.qqliveaudiobox.basicapi.utils.DimensionUtils
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProcessor
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData2

object PosterCardSizer : CardProcessor {

    private val SIZE_LANDSCAPE = intArrayOf(426, 239)
    private val SIZE_PORTRAIT = intArrayOf(334, 468)
    private val SIZE_WIDE = intArrayOf(825, 352)

    /**
     * The base margin is 120 dp in pixels. A Float under "extra_search_result_margin" in extraData
     * is added as is, without dp conversion. Missing or empty extras, or a non-Float value, keep
     * the base margin.
     */
    private fun computeMargin(cardContext: CardContext): Float {
        var margin = DisplayUtils.dpToPx(AppContext.getContext(), 120f)
        val extraData = cardContext.extraData
        if (null == extraData || extraData.isEmpty()) {
            return margin
        }

        // Search results may add an extra horizontal margin
        val orderMargin = (extraData["extra_search_result_margin"] ?: return margin) as? Float ?: return margin
        margin = DisplayUtils.dpToPx(AppContext.getContext(), 120.0f) + orderMargin
        return margin
    }

    private fun applySize(cardContext: CardContext, vd: PosterViewData): PosterViewData {
        val lineCount: Int = vd.lineCount
        val activity = cardContext.context as? Activity
        val point = Point(0, 0)
        activity?.windowManager?.defaultDisplay?.getSize(point)
        // lineCount must be positive, since it is the divisor. Example: a 1920 px display, a 240
        // px margin, a 120 px title bar and 4 per line with 3 gaps of 32 dp (192 px) give
        // (1920-240-120-192)/4 = 342 px. When the context is not an Activity, the display size
        // stays 0 by 0.
        val posterWidth = (point.x - computeMargin(cardContext) - DimensionUtils.getTitleBarHeight(activity) - DisplayUtils.dpToPx(
            AppContext.getContext(),
            (32 * (lineCount - 1)).toFloat()
        )).toInt() / lineCount
        vd.posterWidth = posterWidth
        // Aspect ratio (width, height) chosen by the number of posters per line
        var ratioWidth: Int
        var ratioHeight: Int
        // More than two per line uses the landscape ratio for the legacy player or horizontal
        // data, and the portrait ratio otherwise; two or fewer use the wide ratio.
        if (lineCount > 2) {
            if (AppConfig.getInstance().isLegacyPlayer || vd.isHorizontal) {
                ratioHeight = SIZE_LANDSCAPE[1]
                ratioWidth = SIZE_LANDSCAPE[0]
            } else {
                ratioHeight = SIZE_PORTRAIT[1]
                ratioWidth = SIZE_PORTRAIT[0]
            }
        } else {
            ratioHeight = SIZE_WIDE[1]
            ratioWidth = SIZE_WIDE[0]
        }
        // Multiplying before dividing keeps integer precision. A width of 342 gives 468*342/334 =
        // 479 with the portrait ratio and 239*342/426 = 191 with the landscape ratio.
        vd.posterHeight = ratioHeight * posterWidth / ratioWidth
        return vd
    }

    private fun applyTextSize(vd: PosterViewData): PosterViewData {
        // The size is 26 only when the design width is exactly 1400, otherwise 36.
        vd.bottomDecorTextSize = if (AutoSizeHelper.designWidth == 1400) 26f else 36f
        return vd
    }

    override fun process(cardContext: CardContext, viewData: CardData2): CardData2 {
        return when (viewData) {
            is PosterViewData -> {
                applyTextSize(applySize(cardContext, viewData))
            }
            else -> viewData
        }
    }
}
