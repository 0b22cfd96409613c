/*
 * Model for the home history card; it carries no card-level action.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.history

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel
import com.tencent.qqlivetv.dataparse.bean.Action

class HomeHistoryCardModel : CardModel<HomeHistoryCardModelData>() {
    override val action: Action? = null
}
