/*
 * Lays out a poster row horizontally. Each child card view gets its PosterViewData poster width
 * and a height of poster height plus the card's text height, with 32dp between children. The row
 * takes the same height plus the bottom padding. The children list is kept for PosterLineCard to
 * bind.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.line

import android.widget.LinearLayout
import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqliveaudiobox.basicapi.BasicConfig
import com.tencent.qqliveaudiobox.basicapi.utils.DensityUtils
import com.tencent.qqliveaudiobox.uicomponent.R
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCard
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterViewData

class PosterLineCardView : BaseCardView<PosterLineViewData> {

    val childrenCardList: List<PosterCard>
    private val bottomPadding: Int

    constructor(
        cardContext: CardContext,
        cardViewData: PosterLineViewData,
        childrenCardList: List<PosterCard>
    ) : super(cardContext, cardViewData) {
        this.childrenCardList = childrenCardList
        // Stored so the same value both pads the bottom and is added to the row height.
        bottomPadding = DisplayUtils.getDimensionPixelSize(R.dimen.poster_line_bottom_padding)
        orientation = HORIZONTAL
        setPadding(DisplayUtils.getDimensionPixelSize(R.dimen.poster_line_horizontal_padding), 0, DisplayUtils.getDimensionPixelSize(R.dimen.poster_line_horizontal_padding), bottomPadding)

        var lineHeight = LinearLayout.LayoutParams.WRAP_CONTENT
        for (index in 0 until childrenCardList.size) {
            val posterCard = childrenCardList[index]
            val viewData = posterCard.cardData.cardViewData as PosterViewData
            // lineHeight is overwritten on each pass, so only the last child's height sets the row
            // height: a poster of 300 plus text of 80, with bottom padding 40, gives a 420 px row.
            lineHeight = viewData.posterHeight + posterCard.textTotalHeight
            val layoutParams = LayoutParams(viewData.posterWidth, lineHeight)
            // Every child but the last gets the 32dp right margin, so no gap trails the row.
            if (index < childrenCardList.size - 1) {
                val rightMargin = DensityUtils.dpToPx(BasicConfig.getContext(), 32f)
                layoutParams.rightMargin = rightMargin.toInt()
            }
            posterCard.cardView.layoutParams = layoutParams
            addView(posterCard.cardView)
        }
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, lineHeight + bottomPadding)
    }

    companion object Factory
}
