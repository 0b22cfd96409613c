/*
 * Builds the live-channel card-page request for a fixed channel, and parses the reply through
 * CardPageNewDataConverter into CardPageInfo.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageNewDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo
import com.tencent.qqlivetv.dataparse.request.BaseRequest
import com.tencent.qqlivetv.dataparse.request.LiveCardPageRequest

open class LiveCardPageDataSource (
    cardPageNewDataConverter: CardPageNewDataConverter,
    private val channelId: String
) : CardDataSource<CardPageInfo>(cardPageNewDataConverter) {

    companion object {
    }

    override fun createRequest(pageContext: String?, marker: CardMarker?): BaseRequest<CardPageInfo> {
        // pageContext and marker are ignored, so every call, first page or later, sends the same
        // request built only from channelId.
        return LiveCardPageRequest(channelId)
    }
}
