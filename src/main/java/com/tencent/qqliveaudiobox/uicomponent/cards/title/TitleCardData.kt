/*
 * Bundles a title's view settings and its model data into one CardData for the card framework.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.title

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData

class TitleCardData constructor(cardViewData: TitleViewData, cardModelData: TitleModelData) : CardData<TitleViewData, TitleModelData>(cardViewData, cardModelData) {

    companion object {
        /**
         * Builds view data for cardType with the default size, colors and margins, binds it to
         * cardContext, and pairs it with model data that holds the title and its visible flag.
         */
        fun create(cardContext: CardContext, cardType: Int, title: String, isVisible: Boolean): TitleCardData {
            val viewData = TitleViewData(cardType).apply { bindCardContext(cardContext) }
            val modelData = TitleModelData(title, isVisible)
            return TitleCardData(viewData, modelData)
        }
    }
}
