/*
 * Builds the request for a single hot list, with every request field taken from a
 * SingleHotListCardPageRequestParams marker. The reply is parsed as CardPageInfo.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import com.tencent.qqliveaudiobox.cardpage.data.SingleHotListCardPageRequestParams
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo
import com.tencent.qqlivetv.dataparse.request.BaseRequest
import com.tencent.qqlivetv.dataparse.request.SingleHotListCardPageRequest

class SingleHotListCardPageDataSource(
    cardDataConverter: CardDataConverter<CardPageInfo>
) : CardDataSource<CardPageInfo>(cardDataConverter) {

    override fun createRequest(pageContext: String?, marker: CardMarker?): BaseRequest<CardPageInfo>? {
        // pageContext is not passed on, so later page calls repeat the same request. A marker that
        // is null or of another type yields a null request.
        return (marker as? SingleHotListCardPageRequestParams)?.let {
            SingleHotListCardPageRequest(it.url, it.type, it.id, it.count)
        }
    }

}
