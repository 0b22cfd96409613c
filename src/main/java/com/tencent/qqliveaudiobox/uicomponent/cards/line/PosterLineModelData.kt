/*
 * Holds the poster card data that PosterLineCard matches to its children by index when binding.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.line

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModelData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData

data class PosterLineModelData(
    val posterCardList: List<PosterCardData>
): CardModelData() {
}
