/*
 * Adapts a CardProvider to a RecyclerView with header and footer support. The provider's cards
 * give each row its type, count and model data. Each holder's Card is built by reflection from the
 * card's declared class. Provider callbacks turn into RecyclerView change notifications.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.recyclerview.HeaderFooterAdapter
import com.tencent.qqliveaudiobox.log.TvLog

/**
 * 卡片容器RecyclerViewAdapter
 */
open class CardAdapter(
    private val cardContext: CardContext,
    private val cardProvider: CardProvider<CardData<*, *>>
) : HeaderFooterAdapter(), CardProvider.Listener {
    class CardViewHolder(val card: Card<*, *, *, *>) : RecyclerView.ViewHolder(card.cardView)

    init {
        /**
         * Stable ids come from getItemId, which returns the index, so an id names a position
         * rather than a card.
         */
        setHasStableIds(true)
        cardProvider.setListener(this)
    }

    override fun getContentCount(): Int {
        return cardProvider.getCardCount()
    }

    private var position: Int = 0
    private var viewType = 0
    /**
     * The card type doubles as the RecyclerView view type, so cards with equal cardType share
     * recycled holders.
     */
    override fun getContentItemViewType(position: Int): Int {
        this.position = position
        viewType = cardProvider.getCard(this.position).cardViewData.cardType
        // 记录position，createContentViewHolder按它取卡片数据创建Card
        return viewType
    }

    override fun bindContentViewHolder(holder: RecyclerView.ViewHolder?, index: Int) {
        if (holder == null) {
            TvLog.info(TAG, "[onBindInnerViewHolder] viewHolder=null")
            return
        }
        val cardData = cardProvider.getCard(index)
        if (holder is CardViewHolder) {
            val card = holder.card
            // A recycled holder keeps its Card and only receives the new position's model data, so
            // a card class must be able to display any data of its type.
            card.onBindCard(cardData.cardModelData, index)
        }
    }

    override fun createContentViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder? {
        // The card is picked by the position recorded in getContentItemViewType, not by the type
        // argument.
        val cardData = cardProvider.getCard(position)
        // 反射调用卡片类的(CardContext, CardData)构造方法创建Card，失败时不创建ViewHolder
        val card = try {
            cardData.cardViewData.cardClass.getConstructor(
                CardContext::class.java,
                CardData::class.java
            )
                .newInstance(cardContext, cardData) as
                    Card<*, *, *, *>
        } catch (e: Exception) {
            TvLog.info(TAG, "[createContentViewHolder] create card failed, cardClass=${cardData.cardViewData.cardClass}, e=${e.stackTraceToString()}")
            // Returning null gives the header/footer base adapter no holder for this row.
            return null
        }
        // Runs once per holder, so each Card registers its model observer exactly once.
        card.onCreateCard()
        return CardViewHolder(card)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCardsChanged() {
        // Any bulk change rebinds every visible row.
        notifyDataSetChanged()
    }

    override fun onCardUpdated(index: Int) {
        notifyItemChanged(index)
    }

    override fun getFooterViewType(): Int = -1

    override fun getHeaderViewType(): Int = -1

    override fun getItemId(index: Int): Long = index.toLong()

    companion object {
        private const val TAG = "CardAdapter"
    }
}
