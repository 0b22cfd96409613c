package com.tencent.qqliveaudiobox.uicomponent.cards.linelist

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModelData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData

data class PosterLineListModelData(val posterCardList: List<PosterCardData>) : CardModelData()
