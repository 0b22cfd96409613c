/*
 * Hosts a row of poster cards inside one list item. When the view is created, the children are
 * built by reflection from the model's poster list, and the view keeps them. onBindCardView reads
 * the children back from the view, binds each one by index and hides any that have no data. The
 * CardListHost methods answer position and visibility queries from that bound list. voiceItemPos,
 * set before binding, decides the voice tag numbers given to the children.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.line

import android.view.View
import com.tencent.qqlive.pulltorefreshx.utils.ViewVisibilityUtils
import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardListHost
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCard
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterViewData

class PosterLineCard(
    cardContext: CardContext,
    cardData: CardData<PosterLineViewData, PosterLineModelData>
) : Card<PosterLineCardView, PosterLineViewData, PosterLineCardModel, PosterLineModelData>(cardContext, cardData),
    CardListHost {

    /**
     * Null until the first bind copies the list from the view, so click and position queries see
     * no children before then.
     */
    private var childrenCardList: List<Card<*, *, *, *>>? = null

    /**
     * Each PosterViewData must name a class with a (CardContext, CardData) constructor. The cast
     * to PosterViewData sits outside the try and throws for any other view data, while a failed
     * constructor lookup or construction just skips that entry. Each created child gets
     * onCreateCard before it is added.
     */
    private fun createChildrenCardList(): List<PosterCard> {
        val posterCardList =
            cardData.cardModelData.posterCardList
        val cardList = mutableListOf<PosterCard>()

        for (posterCardData in posterCardList) {
            val posterCreator = (posterCardData.cardViewData as PosterViewData).cardClass
            var posterCard: PosterCard? = null
            try {
                val constructor = posterCreator.getConstructor(
                    CardContext::class.java,
                    CardData::class.java
                )
                posterCard = constructor.newInstance(
                    cardContext,
                    posterCardData
                ) as PosterCard
            } catch (e: Exception) {
            }
            if (posterCard == null) continue

            posterCard.onCreateCard()
            cardList.add(posterCard)
        }

        return cardList
    }

    private val lineCardView: PosterLineCardView?
        get() = cardView as? PosterLineCardView


    /**
     * Ignores position and clicks the first child. Returns false when the card is unbound, has no
     * children, or callOnClick reports no listener.
     */
    override fun handleItemClick(position: Int): Boolean {
        return childrenCardList?.firstOrNull()?.cardView?.callOnClick() ?: false
    }

    override fun createCardModel(): PosterLineCardModel =
        PosterLineCardModel()

    override fun createCardView(): PosterLineCardView =
        PosterLineCardView(cardContext, cardData.cardViewData, createChildrenCardList())

    override fun onBindCardView(modelData: PosterLineModelData) {

        // Binding is skipped when the view is not a PosterLineCardView or has no children list.
        val lineCardView = this@PosterLineCard.lineCardView ?: return
        val cardList = lineCardView.childrenCardList ?: return
        childrenCardList = cardList

        for (index in 0 until cardList.size) {
            // Model entries are matched to children by index. A child past the end of the new list
            // gets null and is hidden, and extra entries are ignored.
            val posterCardData = if (index < modelData.posterCardList.size) {
                modelData.posterCardList[index]
            } else {
                null
            }

            val posterCard = cardList[index]
            posterCard?.apply {
                cardView.visibility = if (posterCardData == null) View.GONE else View.VISIBLE
                // With voiceItemPos 3, the children get tags 3, 4 and 5; a value of 0 or -1 gives
                // every child -1.
                if (voiceItemPos > 0) {
                    setVoiceTagPosition(voiceItemPos + index)
                } else {
                    setVoiceTagPosition(-1)
                }
            }
            posterCardData?.let { posterCard?.onBindCard(it.cardModelData, index) }
        }
    }

    /**
     * Set through setCurrentFirstVisibleItemPosition, and it only affects the tags at the next
     * bind.
     */
    private var voiceItemPos = -1
    override fun setCurrentFirstVisibleItemPosition(firstPos: Int) {
        voiceItemPos = firstPos
    }

    override fun getInnerFirstVisibleItemPosition(): Int {
        return 0
    }

    /**
     * Counts hidden children too; with no children it returns -1, while the first position stays
     * 0.
     */
    override fun getInnerLastVisibleItemPosition(): Int {
        return (childrenCardList?.size ?: 0) - 1
    }

    override fun getVisibleSize(): Int {
        return childrenCardList?.size ?: 0
    }

    /**
     * Judged only by the first child's view, which is null before binding.
     */
    override fun isVoiceScopeVisibile(): Boolean {
        return ViewVisibilityUtils.isViewMostlyVisible(childrenCardList?.firstOrNull()?.cardView)
    }
}
