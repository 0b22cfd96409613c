/*
 * Drives one banner poster card. It builds the view from the card's view data and a
 * BannerPosterCardModel. On binding it fills the view, loads the poster through the model and
 * exposes the title for voice commands. A click on the card view goes to the model's click
 * listener when viewScale is set. Otherwise it goes to the view data's onCardClickListener with
 * the card position. Both paths sit between EventCollector's before and after calls.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.banner

import android.view.View
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqliveaudiobox.basicapi.AppConfig
import com.tencent.qqliveaudiobox.uicomponent.cardfw.Card
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils

/**
 * 头图卡片
 * */
class BannerPosterCard(
    cardContext: CardContext,
    cardData: CardData<BannerPosterCardViewData, BannerPosterCardModelData>
) : Card<BannerPosterCardView, BannerPosterCardViewData, BannerPosterCardModel, BannerPosterCardModelData>(
    cardContext, cardData) {
    private fun bindVoiceCommandFunc(text: String) {
        // Voice binding is skipped when recommendation is disabled in AppConfig or the title is
        // empty; onBindCardView passes an empty string for a null title.
        if (!AppConfig.getInstance().isRecommendEnabled()) return
        if (text.isEmpty()) return

        // The command text prefixes the title with "0_"; for example, the title "Hero" becomes
        // "0_Hero". The scene content built with the "play" action becomes the title view's
        // contentDescription.
        val voiceCommandText = "0_$text"
        // 构建需要的播报场景内容
        val sceneContent = VoiceSceneUtils.buildSceneContent(voiceCommandText, "play", arrayOf(text))
        // 获取头图控件
        getBannerPosterView()?.titleTextView?.contentDescription = sceneContent.toString()
        // Clicks on the title go straight to the model's click listener, without the
        // EventCollector calls used on the card view.
        getBannerPosterView()?.titleTextView?.setOnClickListener(cardModel.clickListener)
    }

    private fun getBannerPosterView(): BannerPosterCardView? {
        return cardView as? BannerPosterCardView
    }

    override fun createCardView(): View {
        val bannerPosterCardView = BannerPosterCardView(cardContext,
            cardData.cardViewData as BannerPosterCardViewData)
        bannerPosterCardView?.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)

            if (bannerPosterCardView.viewScale) {
                cardModel.clickListener.onClick(it)
            } else {
                (cardData?.cardViewData as BannerPosterCardViewData).onCardClickListener?.invoke(position, it)
            }
            EventCollector.getInstance().onViewClicked(it)
        }
        return bannerPosterCardView
    }

    override fun createCardModel(): BannerPosterCardModel {
        return BannerPosterCardModel()
    }

    override fun onBindCardView(modelData: BannerPosterCardModelData) {
        getBannerPosterView()?.bind(modelData)
        cardModel.loadPoster(cardContext.fragment, getBannerPosterView()?.posterImageView)
        bindVoiceCommandFunc(modelData.title ?: "")
    }
}
