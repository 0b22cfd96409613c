package com.tencent.qqliveaudiobox.cardpage.data

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker

/**
 * Request key for one channel's card page; two keys match when their channel ids do.
 */
data class ChannelCardPageRequestParams(val channelId: String) : CardMarker
