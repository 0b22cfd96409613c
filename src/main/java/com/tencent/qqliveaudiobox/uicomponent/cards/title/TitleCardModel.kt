/*
 * A model for the title card that offers no action, because the action getter returns null on
 * every read.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.title

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel
import com.tencent.qqlivetv.dataparse.bean.Action

class TitleCardModel : CardModel<TitleModelData>() {
    override val action: Action?
        get() = null

}
