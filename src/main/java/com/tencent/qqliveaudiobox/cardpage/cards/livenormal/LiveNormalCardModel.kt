/*
 * Exposes the card's click action by reading the model data currently held in the inherited
 * liveData, giving null before any data has been set.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livenormal

import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel

class LiveNormalCardModel : CardModel<LiveNormalModelData>() {
    override val action: Action?
        get() = getModelData()?.action

    private fun getModelData(): LiveNormalModelData? = liveData.value
}
