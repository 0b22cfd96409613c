/*
 * Builds the live-match feed request for a fixed channel, and converts the MatchLives reply
 * through LiveCardPageDataConverter.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import com.tencent.qqliveaudiobox.cardpage.dataconvert.LiveCardPageDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqlivetv.dataparse.bean.home.MatchLives
import com.tencent.qqlivetv.dataparse.request.BaseRequest
import com.tencent.qqlivetv.dataparse.request.LiveChannelFeedRequest

open class LiveMatchDataSource (
    liveCardPageDataConverter: LiveCardPageDataConverter,
    private val channelId: String
) : CardDataSource<MatchLives>(liveCardPageDataConverter) {

    companion object {
    }

    override fun createRequest(pageContext: String?, marker: CardMarker?): BaseRequest<MatchLives> {
        // pageContext and marker are ignored, so each call sends an identical request built only
        // from the constructor's channelId.
        return LiveChannelFeedRequest(channelId)
    }
}
