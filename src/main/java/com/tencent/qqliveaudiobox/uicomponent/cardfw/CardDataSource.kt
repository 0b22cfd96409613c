/*
 * Loads one page of cards over the network and turns the reply into a CardPageDataState.
 * loadCardPage suspends until the response callback resumes it. A non-null reply goes through
 * buildPageData and the converter. A null reply, or a failure, becomes a state with an empty
 * CardPageData. An empty or null pageKey marks the result as a refresh rather than a later page.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw

import com.tencent.qqlivetv.dataparse.request.BaseRequest
import com.tencent.qqlivetv.modules.ott.network.ITVResponse
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder
import com.tencent.qqliveaudiobox.log.TvLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 卡片数据请求
 *
 * @property cardDataConverter 数据源卡片结果转化成直接使用的页面数据
 */
abstract class CardDataSource<T>(protected val cardDataConverter: CardDataConverter<T>) {
    /**
     * 请求并处理卡片数据
     */
    open suspend fun loadCardPage(
        cardContext: CardContext,
        pageKey: String?,
        marker: CardMarker?
    ): CardPageDataState = suspendCoroutine { continuation ->
        NetworkServiceHolder.getNetworkService().getOnSubThread(createRequest(pageKey, marker), object : ITVResponse<T>() {
            // A null body counts as EMPTY with errorCode 0, not as a failure. It keeps fromCache
            // so the caller can tell a cached empty result apart.
            override fun onSuccess(resp: T?, fromCache: Boolean) {
                if (resp == null) {
                    TvLog.info(TAG, "[getCardPageData] data is null return empty")
                    CardPageDataState(
                        RequestState.EMPTY,
                        CardPageData(),
                        pageKey.isNullOrEmpty(),
                        errorCode = 0,
                        fromCache = fromCache
                    ).let {
                        continuation.resume(it)
                    }
                } else {
                    TvLog.info(TAG, "[getCardPageData] success fromCache $fromCache")
                    continuation.resume(buildPageData(cardContext, pageKey, resp, fromCache))
                }
            }

            override fun onFailure(tvRespErrData: TVRespErrorData?) {
                TvLog.info(TAG, "[getCardPageData] failure errorData =$tvRespErrData")
                val cardPageState = CardPageDataState(RequestState.FAILURE, CardPageData(), pageKey.isNullOrEmpty())
                cardPageState.requestState = when (tvRespErrData?.errCode) {
                    // errCode 5 or 7 becomes NET_WORK_ERROR. Any other code, and null error data,
                    // stay FAILURE.
                    5,
                    7 -> RequestState.NET_WORK_ERROR
                    else -> RequestState.FAILURE
                }
                // Missing error data leaves errorCode at -1.
                cardPageState.errorCode = tvRespErrData?.errCode ?: -1
                continuation.resume(cardPageState)
            }
        })
    }

    /**
     * 构建请求
     */
    abstract fun createRequest(pageKey: String?, marker: CardMarker?): BaseRequest<T>?

    open fun createDefaultPage(cardContext: CardContext, pageKey: String?): CardPageDataState? {
        // The base class offers no default page. Subclasses may return one to show before loading.
        return null
    }

    /**
     * 对返回结果数据进行转化
     */
    protected open fun buildPageData(
        cardContext: CardContext,
        pageKey: String?,
        resData: T,
        fromCache: Boolean
    ): CardPageDataState {
        // The converter receives a SUCCESS state to fill in. It may return that object or a new
        // one.
        val cardPageState = cardDataConverter.convert(
            cardContext,
            resData,
            CardPageDataState(
                RequestState.SUCCESS,
                CardPageData(),
                isRefresh = pageKey.isNullOrEmpty(),
                errorCode = 0,
                fromCache = fromCache
            )
        )
        // Only a refresh with no cards becomes EMPTY. For example, pageKey "p2" with an empty list
        // stays SUCCESS, which lets paging end quietly. A null pageKey with a null list becomes
        // EMPTY.
        if (cardPageState.cardPageData.data.isNullOrEmpty() && cardPageState.isRefresh) {
            cardPageState.requestState = RequestState.EMPTY
        }

        return cardPageState
    }

    companion object {
        private const val TAG = "AppResponseHandler"
    }
}
