/*
 * Loads the watch history from the history service in one step, instead of through a network
 * request. It filters the list in children mode and converts it into a single final page. Any
 * result with no cards is reported as EMPTY rather than SUCCESS.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.cardfw.RequestState
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager
import com.tencent.qqlivetv.dataparse.request.BaseRequest
import com.tencent.smartscreen.video.api.KTHistoryInfo
import com.tencent.smartscreen.video.api.VideoServiceLocator
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class HistoryPageDataSource(
    cardDataConverter: CardDataConverter<List<KTHistoryInfo>>
): CardDataSource<List<KTHistoryInfo>>(cardDataConverter) {

    companion object {
        private const val TAG = "HistoryPageDataSource"
    }

    /**
     * Never called: loadCardPage below is overridden and reads the history service directly.
     */
    override fun createRequest(pageContext: String?, marker: CardMarker?): BaseRequest<List<KTHistoryInfo>> {
        throw UnsupportedOperationException("history pages are read from the history service")
    }

    /**
     * suspendCoroutine is resumed on the calling thread before the block returns, so the service
     * read and the conversion run synchronously. Each branch resumes exactly once.
     */
    override suspend fun loadCardPage(context: CardContext, pageContext: String?, marker: CardMarker?): CardPageDataState =
        suspendCoroutine { continuation ->
            val data = VideoServiceLocator.getHistoryService().historyList
            // A null list from the service is not passed to the converter. The call returns EMPTY
            // with a blank CardPageData.
            if (data == null) {
                TvLog.error(TAG, "data is null when getCardPageDate")
                continuation.resume(CardPageDataState(RequestState.EMPTY, CardPageData()))
            } else {
                // 儿童模式下只保留 coverType 为 106 的记录
                val historyData = if (AppScenarioModeManager.isChildrenMode) {
                    data.filter { it.coverType == "106" }
                } else {
                    data
                }
                // isEnd = true marks the whole history as one page, so no further page is asked
                // for. The state is built as SUCCESS and handed to the converter, which returns
                // the state that is actually used.
                val retState = CardPageDataState(RequestState.SUCCESS, CardPageData(isEnd = true), errorCode = 0)
                val newList = cardDataConverter.convert(context, historyData, retState)
                // The converter's result is changed in place. If a non-empty history converts to
                // zero cards, SUCCESS becomes EMPTY, so the caller sees the same state as for a
                // null list.
                if (newList.cardPageData.data.isNullOrEmpty()) {
                    newList.requestState = RequestState.EMPTY
                }
                continuation.resume(newList)
            }
        }

}
