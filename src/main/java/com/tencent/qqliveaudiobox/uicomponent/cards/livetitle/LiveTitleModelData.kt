package com.tencent.qqliveaudiobox.uicomponent.cards.livetitle

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModelData

data class LiveTitleModelData(val startTime: String?) : CardModelData()
