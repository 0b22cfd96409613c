/*
 * Drives a banner carousel together with one large poster area. On bind, every child poster card
 * gets a click handler that scrolls the carousel to that position. The children are then pushed
 * into the view's provider and the poster area is refreshed for the current page. Page selections
 * from the carousel go through the same refresh, which stores the chosen poster's model data in
 * the model's LiveData, rebinds the view and loads the cover and tag images. start, pause, recycle
 * and setPlayerVisible only forward playback control to the view.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.banner

import android.view.View
import com.tencent.qqliveaudiobox.uicomponent.banner.BannerLayoutManager
import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardListHost
import com.tencent.qqliveaudiobox.uicomponent.cards.banner.BannerPosterCardData

/**
 * BannerCard : 单元类,负责承载父卡片View并准备模型
 */
class BannerCard(cardContext: CardContext, cardData: CardData<BannerCardViewData, BannerCardModelData>) :
    Card<BannerCardView, BannerCardViewData, BannerCardModel, BannerCardModelData>(cardContext, cardData), CardListHost {

    override fun createCardView(): BannerCardView {
        return BannerCardView(cardContext, cardData.cardViewData)
    }

    override fun createCardModel(): BannerCardModel {
        return BannerCardModel()
    }

    override fun onBindCardView(modelData: BannerCardModelData) {
        // An empty list returns here, leaving the previous carousel contents and poster on screen.
        if (modelData.getCardDataList().isEmpty()) {
            return
        }
        for (card in modelData.getCardDataList()) {
            // The click handler is set before the cards reach the provider, so each banner item
            // scrolls the carousel to its own position when clicked.
            card.cardViewData.onCardClickListener = onBannerPosterClick
        }
        bannerCardView?.bannerCardProvider?.replaceCards(modelData.getCardDataList())
        bannerCardView?.recyclerBanner?.onDataChanged()
        // Falls back to page 0 when the view or carousel is absent. For example, a fresh bind with
        // no carousel shows the first poster.
        val selectedPosition = bannerCardView?.recyclerBanner?.currentPos ?: 0
        updateBannerPosterCardView(selectedPosition)
    }

    private val onBannerPosterClick: (position: Int, view: View?) -> Unit = { position, _ ->
        bannerCardView?.scrollToPosition(position)
    }

    private val bannerChangeListener = object : BannerLayoutManager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            updateBannerPosterCardView(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * The card view is cast on each access. The result is null when no view exists or it has
     * another type, which is why every use is null-safe.
     */
    private val bannerCardView: BannerCardView?
        get() = cardView as? BannerCardView

    private fun updateBannerPosterCardView(position: Int) {
        // A position with no card in the provider does nothing.
        bannerCardView?.bannerCardProvider?.getCard(position)?.let { itemCard ->
            if (itemCard is BannerPosterCardData) {
                // The LiveData must be set before the image loads below, because both loaders read
                // the current poster from it. For a child of another data type, the loads reuse
                // the previous poster.
                cardModel.getPosterData().value = itemCard.cardModelData
                bannerCardView?.bindCardData(itemCard.cardModelData)
            }
            cardModel.loadPosterImage(cardContext.fragment, bannerCardView?.bigCoverImageView)
            cardModel.loadTagImage(bannerCardView?.tagImageView)
        }
    }

    override fun onCreateCard() {
        super.onCreateCard()

        // The cover image always forwards clicks to the model. The video container does so only
        // when the view data enables container clicks.
        bannerCardView?.bigCoverImageView?.setOnClickListener(cardModel.clickListener)
        if (cardData.cardViewData.isContainerClickEnable) {
            bannerCardView?.videoContainer?.setOnClickListener(cardModel.clickListener)
        }
        // After this listener is set, each page change reruns the poster refresh.
        bannerCardView?.recyclerBanner?.setOnPageChangeListener(bannerChangeListener)
    }

    fun start() {
        bannerCardView?.resumePlayback()
    }

    fun pause() {
        bannerCardView?.pausePlayback()
    }

    fun recycle() {
        bannerCardView?.releasePlayer()
    }

    fun setPlayerVisible(visible: Boolean) {
        bannerCardView?.setPlayerVisible(visible)
    }

    /**
     * Reports no visible items to the list host. The inner positions fall back to -1 when the
     * carousel is missing.
     */
    override fun getVisibleSize(): Int {
        return 0
    }

    override fun getInnerFirstVisibleItemPosition(): Int {
        return bannerCardView?.recyclerBanner?.innerFirstVisibleItemPosition ?: -1
    }

    override fun getInnerLastVisibleItemPosition(): Int {
        return bannerCardView?.recyclerBanner?.innerLastVisibleItemPosition ?: -1
    }

    override fun setCurrentFirstVisibleItemPosition(currentFirstVisibleItemPosition: Int) {
    }

    override fun isVoiceScopeVisibile(): Boolean {
        return false
    }

    override fun handleItemClick(position: Int): Boolean {
        return false
    }
}
