/*
 * Reads the card's action from the LiveBattleModelData held in liveData, yielding null while
 * liveData has no value.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livebattle

import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel

/**
 * 赛事直播model
 */
class LiveBattleCardModel : CardModel<LiveBattleModelData>() {
    private val modelData: LiveBattleModelData? get() = liveData.value as LiveBattleModelData?
    override val action: Action?
        get() = modelData?.action
}
