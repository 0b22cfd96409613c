/*
 * Builds the poster row's view: a vertical LinearLayout holding one horizontal RecyclerView. Its
 * CardAdapter reads from lineListCardProvider, the public provider that PosterLineListCard fills
 * on bind. Gaps between items come from a dimension resource through an item decoration.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.linelist

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqliveaudiobox.uicomponent.DimenRes
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardAdapter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProvider
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration

class PosterLineListCardView(cardContext: CardContext, cardViewData: PosterLineListCardViewData) :
    BaseCardView<PosterLineListCardViewData>(cardContext, cardViewData) {

    private val recyclerView: RecyclerView
    /**
     * Initialized before the init block, because Kotlin runs property initializers and init blocks
     * in declaration order and the adapter below needs this provider.
     */
    val lineListCardProvider = CardProvider<CardData<*, *>>()

    init {
        orientation = LinearLayout.VERTICAL
        recyclerView = RecyclerView(cardContext.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A cache size of zero keeps no off-screen item views by position, so items scrolled
            // out go straight to the recycled pool.
            setItemViewCacheSize(0)
            // With reverseLayout set to false, the first card sits at the start edge and later
            // cards follow it sideways.
            layoutManager = LinearLayoutManager(
                cardContext.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            addItemDecoration(
                LinearSpacingItemDecoration(
                    DisplayUtils.getDimensionPixelSize(
                        DimenRes.lineListItemSpacing
                    )
                )
            )
            adapter = CardAdapter(cardContext, lineListCardProvider)
        }

        addView(recyclerView)
    }
}
