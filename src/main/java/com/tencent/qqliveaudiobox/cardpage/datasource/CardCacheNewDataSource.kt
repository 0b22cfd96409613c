/*
 * A home-channel data source that keeps the last first page of cards in memory and on disk, so a
 * default page can be shown before the network answers. Normal mode and children mode each have
 * their own memory field and KV entry. preloadHomePageData loads the stored copy; in normal mode
 * it falls back to a bundled asset. It skips loading entirely when the stored app version differs
 * from the running one. buildPageData refreshes the memory copy on every non-empty first page. It
 * writes a trimmed copy to disk only while CardPageManager is enabled, and then disables it.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import android.text.TextUtils
import android.util.Log
import com.tencent.qqlive.utils.AppUtils
import com.tencent.qqliveaudiobox.basicapi.helper.AssetsFileHelper
import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageNewDataConverter
import com.tencent.qqliveaudiobox.cardpage.helper.CardPageManager
import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig
import com.tencent.qqliveaudiobox.kv.config.StringKvConfig
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager
import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper

class CardCacheNewDataSource (
    cardDataConverter: CardPageNewDataConverter,
    channelId: String
) : ChannelCardPageDataSource(cardDataConverter, channelId) {

    companion object {
        private const val TAG = "CardCacheNewDataSource"

        /**
         * Caps each card's childrenList when the data is trimmed for storage.
         */
        private const val MAX_ROW_SIZE = 12  // 最大保存12个数据
        /**
         * Caps how many cards are kept when the data is trimmed for storage.
         */
        private const val MAX_COLUMN_SIZE = 4  // 最大保存行
    }

    /**
     * Normal-mode cache. It is read by createDefaultPage and written by preloadHomePageData and
     * buildPageData, which may run on different threads.
     */
    @Volatile
    private var cachedCardPageInfo: CardPageInfo? = null

    /**
     * App version stored together with the persisted cache; an empty value means nothing has been
     * stored yet.
     */
    private val appVersionConfig = StringKvConfig("home_new_card_page_cache_app_version", "")

    private val cardPageInfoConfig = ObjectKvConfig<CardPageInfo>(
        "home_new_card_page_cache_data_kv",
        CardPageInfo(),
    )

    /**
     * Children-mode counterpart of cachedCardPageInfo, filled from childrenCardPageInfoConfig
     * only.
     */
    @Volatile
    private var cachedNewCardPageInfo: CardPageInfo? = null

    private val childrenCardPageInfoConfig = ObjectKvConfig<CardPageInfo>(
        "home_children_new_card_page_cache_data_kv",
        CardPageInfo(),
    )

    private fun trimCardPageInfo(cache: CardPageInfo): CardPageInfo {
        // At most the first 4 cards are scanned, and null entries are dropped, so the result can
        // hold fewer than 4 cards.
        val endIndex = if (cache.cards.size > MAX_COLUMN_SIZE) MAX_COLUMN_SIZE else cache.cards.size
        val saveList = ArrayList<CardInfo>()
        for (i in 0 until endIndex) {
            val info = cache.cards[i]
            if (info != null) {
                val saveCardPageInfo = CardInfo()
                saveCardPageInfo.id = info.id
                saveCardPageInfo.type = info.type
                saveCardPageInfo.cardContents = info.cardContents
                saveCardPageInfo.liveCardContent = info.liveCardContent
                saveCardPageInfo.cardContent = info.cardContent
                saveCardPageInfo.styleContainer = info.styleContainer
                saveCardPageInfo.actionInfo = info.actionInfo
                saveCardPageInfo.reportInfo = info.reportInfo
                // subList keeps the first 12 children; it is a view that stays backed by the
                // original list.
                saveCardPageInfo.childrenList = if (info.childrenList.size > MAX_ROW_SIZE) info.childrenList.subList(0, MAX_ROW_SIZE) else info.childrenList
                saveList.add(saveCardPageInfo)
            }
        }
        // The stored copy has no page context and is marked ended, so a page built from it never
        // pages further.
        return CardPageInfo().apply {
            cards = saveList
            pageContext = null
            isEnd = true
        }
    }

    private fun loadLocalCardPageInfo(): CardPageInfo? {
        val channelAssetsStr = AssetsFileHelper.getAssetsContent("home_card_feed.json")
        // A missing or empty asset yields null, so createDefaultPage has nothing to show.
        if (TextUtils.isEmpty(channelAssetsStr)) {
            Log.i(TAG, "[getHomeChannelGroupData] channelAssetsStr is null")
            return null
        }
        val dataSoucesService = DataParseServiceHelper.getDataSoucesService()
        return dataSoucesService.parseCardPageInfoFromJson(channelAssetsStr)
    }

    private fun isAppVersionChanged(): Boolean {
        // A version counts as changed only if one was stored and it differs, so a first run with
        // an empty stored version still loads the cache.
        return !appVersionConfig.get().isNullOrEmpty() && appVersionConfig.get() != AppUtils.getVersion()
    }

    override fun createDefaultPage(
        cardContext: CardContext,
        pc: String?,
    ): CardPageDataState? {
        // No default page is offered once the cache has been refreshed; buildPageData turns the
        // flag off after saving.
        if (!CardPageManager.isEnabled) {
            return null
        }
        val cardPageInfo = if(AppScenarioModeManager.isChildrenMode) {
            cachedNewCardPageInfo
        } else{
            cachedCardPageInfo
        }

        if (cardPageInfo == null || cardPageInfo.cards == null) {
            TvLog.info(TAG, "[getCacheCardPageData] cardPageInfo == null")
            return null
        }

        TvLog.info(TAG, "[getCacheCardPageData] get cache data success!")

        // The cached page is built through the parent with fromCache set to true.
        return super.buildPageData(
            cardContext = cardContext,
            pageKey = pc,
            resData = cardPageInfo,
            fromCache = true
        )
    }

    override fun buildPageData(
        cardContext: CardContext,
        pc: String?,
        data: CardPageInfo,
        isSelectFirst: Boolean,
    ): CardPageDataState {
        // Only a non-empty first page (pc null or empty) is cached; later pages never replace it.
        if (!data.cards.isNullOrEmpty() && pc.isNullOrEmpty()) {
            try {
                if (AppScenarioModeManager.isChildrenMode) {
                    // The memory cache keeps the full, untrimmed response; only the persisted copy
                    // is trimmed.
                    cachedNewCardPageInfo = data
                } else {
                    cachedCardPageInfo = data
                }
                if (CardPageManager.isEnabled) {
                    val trimData = trimCardPageInfo(data)
                    if (AppScenarioModeManager.isChildrenMode) {
                        childrenCardPageInfoConfig.setValueSync(trimData)
                    } else {
                        cardPageInfoConfig.setValueSync(trimData)
                    }
                    // The persisted version is written with setValue while the data uses
                    // setValueSync.
                    appVersionConfig.setValue(AppUtils.getVersion())
                    // Disabling the flag after one successful save means later first pages update
                    // memory but not disk, and createDefaultPage returns null from then on.
                    CardPageManager.setEnabled(false)
                    TvLog.info(TAG, "[getSuccessCardPageDataState] update cache data success!")
                }
            } catch (e: Exception) {
                TvLog.errorWithStack(TAG, e)
            }
        }

        // The normal build path uses isSelectFirst as fromCache, unlike createDefaultPage, which
        // always passes true.
        return super.buildPageData(
            cardContext = cardContext,
            pageKey = pc,
            resData = data,
            fromCache = isSelectFirst
        )
    }

    @Synchronized
    fun preloadHomePageData() {
        // 实现预先加载的逻辑
        Log.i(TAG, "[preloadHomePageData] begin to preload cache data")

        // After an app update the caches stay null, so createDefaultPage returns null until
        // buildPageData fills them again.
        if (isAppVersionChanged()) {
            Log.i(TAG, "[preloadHomePageData] old version=${appVersionConfig.get()},new app version=${AppUtils.getVersion()}")
            return
        }
        try {
            if(AppScenarioModeManager.isChildrenMode) {
                // Children mode has no bundled asset fallback, unlike normal mode below.
                cachedNewCardPageInfo = childrenCardPageInfoConfig.get()
            } else {
                cachedCardPageInfo = cardPageInfoConfig.get()
                // The asset file is used when nothing usable is stored, which is signalled by a
                // null card list.
                if (cachedCardPageInfo?.cards == null) {
                    cachedCardPageInfo = loadLocalCardPageInfo()
                }
            }
        } catch (e: Exception) {
            // Failures while reading are only logged through their cause, and any values already
            // assigned remain in place.
            Log.i(TAG, "exception=${e.cause}")
        }
        Log.i(TAG, "[preloadHomePageData] cacheCardPageInfo = $cachedCardPageInfo")
    }
}
