/*
 * Model for the poster row; its action getter always returns null.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.linelist

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel
import com.tencent.qqlivetv.dataparse.bean.Action

class PosterLineListCardModel : CardModel<PosterLineListModelData>() {
    override val action: Action? get() {
        return null
    }
}
