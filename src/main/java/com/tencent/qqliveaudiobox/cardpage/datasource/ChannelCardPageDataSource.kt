/*
 * Builds the paged card-page request for one channel, returning the shared CardPageInfo type. The
 * request's channel comes from the marker when the marker is ChannelCardPageRequestParams, and
 * otherwise from the constructor.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import com.tencent.qqliveaudiobox.cardpage.data.ChannelCardPageRequestParams
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo
import com.tencent.qqlivetv.dataparse.request.BaseRequest
import com.tencent.qqlivetv.dataparse.request.CardPageRequest

open class ChannelCardPageDataSource(
    cardDataConverter: CardDataConverter<CardPageInfo>,
    private val channelId: String
) : CardDataSource<CardPageInfo>(cardDataConverter) {

    override fun createRequest(pageContext: String?, marker: CardMarker?): BaseRequest<CardPageInfo> {
        // If the marker is ChannelCardPageRequestParams, the channelId read here is the marker's
        // own property, because `this` inside `run` is the marker. A null marker or one of another
        // type falls through to the constructor's channelId. Both branches pass pageContext and
        // the same fixed 10.
        return marker?.let {
            (it as? ChannelCardPageRequestParams)?.run {
                CardPageRequest(this.channelId, pageContext, 10)
            }
        } ?: CardPageRequest(channelId, pageContext, 10)
    }
}
