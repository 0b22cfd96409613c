/*
 * One history group's id and title plus its mutable poster list, which HomeHistoryCard replaces on
 * update.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.history

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModelData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData

data class HomeHistoryCardModelData(
    val groupId: String,
    val groupTitle: String,
    var historyList: List<PosterCardData>
) : CardModelData()
