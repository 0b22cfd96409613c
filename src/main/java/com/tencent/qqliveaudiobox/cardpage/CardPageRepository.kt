/*
 * Serves card pages for one scene and channel. On the first dispatch it picks a data source,
 * either the shared cached one from CardPageManager for the chosen channels or one built from the
 * scene id. It then loads the page on the IO dispatcher inside the fragment's lifecycleScope and
 * passes the resulting state to the caller's callback. The source is kept in a field and reused by
 * later dispatches, and every failure reaches the same callback as a FAILURE state with error code
 * -1.
 */
package com.tencent.qqliveaudiobox.cardpage

import androidx.lifecycle.lifecycleScope
import com.tencent.qqliveaudiobox.cardpage.dataconvert.HistoryCardPageDataConverter
import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageDataConverter
import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageNewDataConverter
import com.tencent.qqliveaudiobox.cardpage.dataconvert.LiveCardPageDataConverter
import com.tencent.qqliveaudiobox.cardpage.dataconvert.SearchResultCardPageDataConverter
import com.tencent.qqliveaudiobox.cardpage.datasource.CardPageDataSource
import com.tencent.qqliveaudiobox.cardpage.datasource.ChannelCardPageDataSource
import com.tencent.qqliveaudiobox.cardpage.datasource.HistoryPageDataSource
import com.tencent.qqliveaudiobox.cardpage.datasource.LiveMatchDataSource
import com.tencent.qqliveaudiobox.cardpage.datasource.LiveCardPageDataSource
import com.tencent.qqliveaudiobox.cardpage.datasource.SearchResultDataSource
import com.tencent.qqliveaudiobox.cardpage.datasource.SearchResultCardPageDataSource
import com.tencent.qqliveaudiobox.cardpage.datasource.SingleHotListCardPageDataSource
import com.tencent.qqliveaudiobox.cardpage.helper.CardPageManager
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardActionHandler
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.cardfw.RequestState
import com.tencent.qqlivetv.base.utils.HandlerUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CardPageRepository(
    private val sceneId: String,
    private val channelId: String = "",
) : CardActionHandler {
    /**
     * Set on the first dispatch and reused afterwards; if it stays null because the scene id is
     * unknown or no cache exists, the next dispatch tries again.
     */
    private var dataSource: CardDataSource<*>? = null

    /**
     * The two history scenes share a source type but give the converter their own scene id; any
     * unlisted scene id yields null.
     */
    private fun createDataSource(): CardDataSource<*>? {
        return when (sceneId) {
            "scene_home_live_channel" -> LiveMatchDataSource(LiveCardPageDataConverter(), channelId)
            "scene_home_channel" -> CardPageDataSource(CardPageDataConverter(),channelId)
            "scene_search_result_page" -> SearchResultDataSource(SearchResultCardPageDataConverter())
            "scene_home_history" ->
                HistoryPageDataSource(HistoryCardPageDataConverter("scene_home_history"))
            "scene_search_result_new_page" -> SearchResultCardPageDataSource(CardPageNewDataConverter(sceneId))
            "scene_single_hot_list_card" ->
                SingleHotListCardPageDataSource(CardPageNewDataConverter(sceneId))
            "scene_home_live_channel_card" ->
                LiveCardPageDataSource(CardPageNewDataConverter(sceneId), channelId)
            "scene_home_channel_card" ->
                ChannelCardPageDataSource(CardPageNewDataConverter(sceneId), channelId)
            "scene_home_history_channel" ->
                HistoryPageDataSource(HistoryCardPageDataConverter("scene_home_history_channel"))
            else -> null
        }
    }


    override fun dispatch(cardContext: CardContext, actionId: String?, marker: CardMarker?,  jumpHandler: ((CardPageDataState) -> Unit)?) {
        // Without a callback there is nowhere to deliver a result, so nothing is created or
        // loaded.
        val dataCallback = jumpHandler ?: return
        if (dataSource == null) {
            // For these two channel ids the shared source is used, and a successful default page
            // may be delivered right away, before the load below.
            dataSource = if (channelId == "chosen" || channelId == "children:children:chosen") {
                loadFromCache(cardContext, actionId, dataCallback)
            } else {
                createDataSource()
            }
        }
        if (dataSource == null) {
            emitFailure(dataCallback)
            return
        }

        // Launching in the fragment's lifecycleScope ties the load to that fragment, so it is
        // cancelled when the fragment's lifecycle is destroyed.
        HandlerUtils.postToMain {
            val fragment = cardContext.fragment
            fragment.lifecycleScope.launch {
                // the page is fetched and delivered off the launching context
                withContext(Dispatchers.IO) {
                    // The field is read again at this point, and a null page from the source is
                    // treated as a failure.
                    val pageState = dataSource?.loadCardPage(cardContext, actionId, marker)
                        ?: run {
                            TvLog.info(
                                TAG,
                                "[onCacheDataCallback] request remote data failure channelId = $channelId",
                            )
                            emitFailure(dataCallback)
                            return@withContext
                        }
                    TvLog.info(
                        TAG,
                        "[onCacheDataCallback] request remote data success channelId = $channelId",
                    )
                    // The callback runs on an IO thread, not the main thread, for both success and
                    // failure here.
                    dataCallback(pageState)
                }
            }
        }
    }

    /**
     * Synchronized on this repository, so concurrent cache lookups on one instance run one at a
     * time.
     */
    @Synchronized
    private fun loadFromCache(
        cardContext: CardContext,
        actionId: String?,
        dataCallback: (CardPageDataState) -> Unit,
    ): CardDataSource<*>? {
        TvLog.info(TAG, "[onCacheDataCallback] use cache data channelId = $channelId")
        // No shared source means null, which makes dispatch report a failure.
        val source = CardPageManager.dataSource ?: return null
        val page = source.createDefaultPage(cardContext, actionId)
        // Only a SUCCESS page is delivered here; a null or unsuccessful default page is dropped,
        // and the source is still returned so the full load runs.
        if (page?.requestState == RequestState.SUCCESS) {
            dataCallback(page)
        }
        return source
    }

    private fun emitFailure(dataCallback: (CardPageDataState) -> Unit) {
        // Every failure this class produces carries empty page data and error code -1.
        dataCallback(CardPageDataState(RequestState.FAILURE, CardPageData(), errorCode = -1))
    }

    companion object {
        private const val TAG = "CardPageRepository"
    }
}
