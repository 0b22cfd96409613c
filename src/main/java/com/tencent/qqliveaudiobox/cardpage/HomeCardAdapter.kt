/*
 * Keeps direct references to particular home-page cards as the base adapter builds their view
 * holders, so callers can reach them later. Each created holder's card is checked by class. Banner
 * and history cards are always captured. Poster title cards are captured only when their view data
 * marks them as the home-history title. The getters return the last captured instance, or null
 * until one has been created. Callers can overwrite or clear the banner and history references,
 * but the title reference has no setter.
 */
package com.tencent.qqliveaudiobox.cardpage

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqliveaudiobox.cardpage.cards.banner.BannerCard
import com.tencent.qqliveaudiobox.cardpage.cards.history.HomeHistoryCard
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardAdapter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProvider
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardType
import com.tencent.qqliveaudiobox.uicomponent.cards.title.PosterTitleCard

class HomeCardAdapter(cardContext: CardContext, cardProvider: CardProvider<CardData<*, *>>) : CardAdapter(cardContext, cardProvider) {

    private var bannerCard: BannerCard? = null
    private var homeHistoryCard: HomeHistoryCard? = null
    private var posterTitleCard: PosterTitleCard? = null

    /**
     * Only holders created through this path are recorded. A later holder of the same kind
     * overwrites the earlier reference, so each field holds the most recently created instance,
     * not necessarily the one on screen.
     */
    override fun createContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val holder = super.createContentViewHolder(parent, viewType)
        if (holder is CardViewHolder) {
            val card = holder.card
            if (card is BannerCard) {
                bannerCard = card
            } else if (card is HomeHistoryCard) {
                homeHistoryCard = card
            } else if (card is PosterTitleCard) {
                // 多个PosterTitleCard，所以需要过滤
                if (card.cardData.cardViewData.cardType == CardType.CARD_TYPE_HOME_HISTORY_TITLE.ordinal) {
                    posterTitleCard = card
                }
            }
        }
        return holder
    }

    fun getBannerCard(): BannerCard? = bannerCard

    fun getPosterTitleCard(): PosterTitleCard? = posterTitleCard

    fun getHomeHistoryCard(): HomeHistoryCard? = homeHistoryCard

    fun setBannerCard(bannerCard: BannerCard?) {
        this.bannerCard = bannerCard
    }

    fun setHomeHistoryCard(homeHistoryCard: HomeHistoryCard?) {
        this.homeHistoryCard = homeHistoryCard
    }

}
