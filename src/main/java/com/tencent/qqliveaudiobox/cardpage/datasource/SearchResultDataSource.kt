/*
 * Builds search requests whose reply is a SearchResultBean, converted by
 * SearchResultCardPageDataConverter. It takes the same marker parameters as the card-page search
 * source but uses SearchResultRequest.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import com.tencent.qqliveaudiobox.cardpage.data.SearchCardPageRequestParams
import com.tencent.qqliveaudiobox.cardpage.dataconvert.SearchResultCardPageDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqlivetv.dataparse.bean.search.SearchResultBean
import com.tencent.qqlivetv.dataparse.request.BaseRequest
import com.tencent.qqlivetv.dataparse.request.SearchResultRequest

class SearchResultDataSource(
    cardPageDataConverter: SearchResultCardPageDataConverter
) : CardDataSource<SearchResultBean>(cardPageDataConverter) {

    override fun createRequest(pageContext: String?, marker: CardMarker?): BaseRequest<SearchResultBean>? {
        // A null marker or a marker of any other type gives a null request. For a
        // SearchCardPageRequestParams marker, url, channel, key, type and sourceFrom are copied
        // from it, and pageContext is forwarded as given.
        return (marker as? SearchCardPageRequestParams)?.let { params ->
            SearchResultRequest(params.url, params.searchChannel, params.searchKey, params.type, pageContext, params.sourceFrom)
        }
    }


}
