/*
 * Model for the live-title card; its action getter always returns null.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.livetitle

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel
import com.tencent.qqlivetv.dataparse.bean.Action

class LiveTitleCardModel : CardModel<LiveTitleModelData>() {
    override val action: Action? get() {
        return null
    }
}
