/*
 * Builds the history card as a vertical container whose single child is a horizontally scrolling
 * RecyclerView. The list's items come from historyCardProvider through a CardAdapter attached in
 * init. The list has a fixed left margin, and the gap between items depends on
 * AutoSizeHelper.designWidth.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.history

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqliveaudiobox.cardpage.R
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardAdapter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProvider
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration

class HistoryCardView(
    cardContext: CardContext,
    cardViewData: HomeHistoryCardViewData
) : BaseCardView<HomeHistoryCardViewData>(cardContext, cardViewData) {
    /**
     * Public, and handed to the CardAdapter below, so it is the source the adapter builds the
     * list's cards from.
     */
    val historyCardProvider = CardProvider<CardData<*, *>>()
    val recyclerView = RecyclerView(cardContext.context)

    init {
        orientation = VERTICAL
        recyclerView.also {
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .also { params ->
                    params.leftMargin = DisplayUtils.getDimensionPixelSize(R.dimen.history_left_margin)
                }
            // With a cache size of zero, views scrolled off screen are not kept by position and go
            // straight to the recycled view pool.
            it.setItemViewCacheSize(0)
            // Items are laid out left to right, not reversed, so the list scrolls sideways inside
            // the vertical card.
            it.layoutManager = LinearLayoutManager(cardContext.context, LinearLayoutManager.HORIZONTAL, false)
            // Large spacing is used only when the design width is exactly 1400. Every other value gets
            // the small spacing.
            val space = if (AutoSizeHelper.designWidth == 1400) {
                DisplayUtils.getDimensionPixelSize(R.dimen.spacing_large)
            } else {
                DisplayUtils.getDimensionPixelSize(R.dimen.spacing_small)
            }
            it.addItemDecoration(
                LinearSpacingItemDecoration(
                    space
                )
            )
            it.adapter = CardAdapter(cardContext, historyCardProvider)
        }
        addView(recyclerView)
    }
}
