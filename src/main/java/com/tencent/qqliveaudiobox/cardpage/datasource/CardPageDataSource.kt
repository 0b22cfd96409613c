/*
 * Fetches pages of channel group data by building a request for the given channel from the page
 * context, with a fixed page size. Parsing and conversion are left to the parent CardDataSource
 * and the given converter.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas
import com.tencent.qqlivetv.dataparse.request.BaseRequest
import com.tencent.qqlivetv.dataparse.request.GroupDatasRequest

open class CardPageDataSource(
    cardPageDataConverter: CardPageDataConverter,
    private val channelId: String,
) : CardDataSource<GroupDatas>(cardPageDataConverter) {

    companion object {
        /**
         * Number of items asked for in each page request.
         */
        private const val PAGE_SIZE = 10
    }

    /**
     * The marker is ignored; paging depends only on pc, where null asks for the first page.
     */
    override fun createRequest(pc: String?, marker: CardMarker?): BaseRequest<GroupDatas> {
        return GroupDatasRequest(channelId, pc, PAGE_SIZE)
    }
}
