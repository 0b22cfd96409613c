/*
 * Builds search-result card-page requests from the search parameters carried in the marker. It
 * parses replies as CardPageInfo through the given converter.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import com.tencent.qqliveaudiobox.cardpage.data.SearchCardPageRequestParams
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo
import com.tencent.qqlivetv.dataparse.request.BaseRequest
import com.tencent.qqlivetv.dataparse.request.SearchResultCardPageRequest

class SearchResultCardPageDataSource(
    cardDataConverter: CardDataConverter<CardPageInfo>
) : CardDataSource<CardPageInfo>(cardDataConverter) {

    override fun createRequest(pageContext: String?, marker: CardMarker?): BaseRequest<CardPageInfo>? {
        // Returns null when the marker is null or not SearchCardPageRequestParams, so no request
        // is built. Otherwise every field comes from the marker, and pageContext is passed through
        // unchanged for later pages.
        return (marker as? SearchCardPageRequestParams)?.let { params ->
            SearchResultCardPageRequest(params.url, params.searchChannel, params.searchKey, params.type, pageContext, params.sourceFrom)
        }
    }

}
