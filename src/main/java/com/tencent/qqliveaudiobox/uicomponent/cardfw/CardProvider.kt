/*
 * Holds the ordered card data for a list and reports changes to at most one listener. Appending,
 * replacing and clearing each trigger onCardsChanged, while replacing a single entry triggers
 * onCardUpdated with a shifted position. getCards hands out the backing list itself, so callers
 * see later changes.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw

import com.tencent.qqliveaudiobox.log.TvLog

/**
 * 卡片数据提供者
 * */
class CardProvider<CARD_DATA : CardData<*, *>> {

    companion object {
        private const val TAG = "CardProvider"
    }

    interface Listener {
        fun onCardsChanged()
        fun onCardUpdated(idx:Int)
    }

    private val cards = mutableListOf<CARD_DATA>()
    private var listener: Listener? = null

    /**
     * 添加卡片
     * */
    fun addCards(cardList: List<CARD_DATA>?) {
        // Null or empty input returns before the listener is notified.
        if (cardList == null || cardList.isEmpty()) return
        cards.addAll(cardList)
        listener?.onCardsChanged()
    }

    /**
     * 清空卡片
     * */
    fun clearCards() {
        cards.clear()
        listener?.onCardsChanged()
    }

    /**
     * 获取卡片数量
     * */
    fun getCardCount() = cards.size

    /**
     * 获取指定位置的卡片
     * */
    fun getCard(idx: Int): CARD_DATA = cards[idx]

    /**
     * 获取所有卡片
     * */
    fun getCards(): List<CARD_DATA> = cards

    /**
     * 遍历历史容器卡片
     * */
    fun findHistoryCard(): CARD_DATA? {
        cards.forEach {
            // The comparison uses the enum ordinal, so the first card whose view type equals that
            // ordinal is returned, or null if none does.
            if (it.cardViewData.cardType == CardType.CARD_CONTAINER_TYPE_HISTORY.ordinal) return it
        }
        return null
    }

    /**
     * 遍历历史title卡片
     * */
    fun findHistoryTitleCard(): CARD_DATA? {
        cards.forEach {
            if (it.cardViewData.cardType == CardType.CARD_TYPE_HOME_HISTORY_TITLE.ordinal) return it
        }
        return null
    }

    /**
     * 替换所有卡片
     * */
    fun replaceCards(cardList: List<CARD_DATA>?) {
        // Unlike clearCards, a null or empty list leaves the current cards untouched, so this
        // method cannot empty the provider.
        if (cardList == null || cardList.isEmpty()) return
        cards.clear()
        cards.addAll(cardList)
        listener?.onCardsChanged()
        TvLog.info(TAG, "[setCardList] newCardList size = ${cardList.size}")
    }

    /**
     * 设置监听
     * */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * 更新指定idx卡片
     * */
    fun updateCard(idx:Int, newCard: CARD_DATA, offsetIdx: Int) {
        // The listener receives offsetIdx + idx; for example, idx 2 with offsetIdx 3 reports
        // position 5. An out-of-range idx only logs an error and changes nothing.
        if (idx in 0 until cards.size) {
            cards[idx] = newCard
            listener?.onCardUpdated(offsetIdx + idx)
            TvLog.info(TAG, "[updateCard] idx = $idx")
        } else {
            TvLog.error(TAG, "[updateCard] error, total size = ${cards.size} idx = $idx")
        }
    }
}
