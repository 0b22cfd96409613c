/*
 * Gives the poster row card a model whose action is always null.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.line

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel
import com.tencent.qqlivetv.dataparse.bean.Action

class PosterLineCardModel : CardModel<PosterLineModelData>() {

    override val action: Action? get() {
        return null
    }
}
