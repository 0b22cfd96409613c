/*
 * Same caching scheme as the new-card source, but for GroupDatas and with a single cache that has
 * no children mode. preloadHomePageData reads the stored groups or the bundled home feed asset.
 * createDefaultPage serves them while CardPageManager is enabled. The first non-empty first page
 * then trims the data to 3 groups of up to 12 items, saves it, records the app version and
 * disables the manager.
 */
package com.tencent.qqliveaudiobox.cardpage.datasource

import android.text.TextUtils
import android.util.Log
import com.tencent.qqlive.utils.AppUtils
import com.tencent.qqliveaudiobox.basicapi.helper.AssetsFileHelper
import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageDataConverter
import com.tencent.qqliveaudiobox.cardpage.helper.CardPageManager
import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig
import com.tencent.qqliveaudiobox.kv.config.StringKvConfig
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqlivetv.dataparse.bean.home.GroupData
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper

class CardPageCacheDataSource(
    cardPageDataConverter: CardPageDataConverter,
    channelId: String
) : CardPageDataSource(cardPageDataConverter, channelId) {

    companion object {
        private const val TAG = "CardPageCacheDataSource"

        private const val MAX_ROW_SIZE = 12  // 最大保存12个数据
        /**
         * At most this many groups are scanned when trimming for storage.
         */
        private const val MAX_COLUMN_SIZE = 3  // 最大保存行
    }

    @Volatile
    private var cachedGroupDatas: GroupDatas? = null

    private val appVersionConfig = StringKvConfig("home_card_page_cache_app_version", "")

    private val cacheDataConfig = ObjectKvConfig<GroupDatas>(
        "home_card_page_cache_data_kv",
        GroupDatas(),
    )

    private fun trimGroupDatas(cache: GroupDatas): GroupDatas {
        val endIndex = if (cache.datas.size > MAX_COLUMN_SIZE) MAX_COLUMN_SIZE else cache.datas.size
        val saveList = ArrayList<GroupData>()
        for (i in 0 until endIndex) {
            val groupData = cache.datas[i]
            // Null groups and groups with no items are skipped, so fewer than 3 groups can be
            // saved.
            if (groupData != null && !groupData.dataItem.isNullOrEmpty()) {
                val saveData = GroupData()
                saveData.groupConf = groupData.groupConf
                // Lists shorter than 12 are kept as they are; longer ones, and lists of exactly
                // 12, go through subList(0, 12).
                saveData.dataItem = if (groupData.dataItem.size < MAX_ROW_SIZE) groupData.dataItem
                else groupData.dataItem.subList(0, MAX_ROW_SIZE)
                // Autoplay is cleared on stored groups so a restored page does not start in a
                // playing state.
                saveData.isAutoPlaying = false
                saveList.add(saveData)
            }
        }
        return GroupDatas().apply {
            datas = saveList
            pc = null
            // Unlike the new-card source, the stored copy is marked not ended.
            isEnd = false
        }
    }

    private fun loadLocalGroupDatas(): GroupDatas? {
        val channelAssetsStr = AssetsFileHelper.getAssetsContent("home_feed.json")
        if (TextUtils.isEmpty(channelAssetsStr)) {
            TvLog.info(TAG, "[getHomeChannelGroupData] channelAssetsStr is null")
            return null
        }
        val dataSoucesService = DataParseServiceHelper.getDataSoucesService()
        return dataSoucesService.parseGroupDatasFromJson(channelAssetsStr)
    }

    private fun isAppVersionChanged(): Boolean {
        // An empty stored version counts as unchanged, so the first launch still reads the cache.
        return !appVersionConfig.get().isNullOrEmpty() && appVersionConfig.get() != AppUtils.getVersion()
    }

    override fun createDefaultPage(
        cardContext: CardContext,
        pc: String?,
    ): CardPageDataState? {
        if (!CardPageManager.isEnabled) {
            return null
        }

        val cache = cachedGroupDatas ?: return null
        // The cached object is changed in place to isEnd false before it is used.
        cache.isEnd = false

        TvLog.info(TAG, "[getCacheCardPageData] get cache data success!")

        return super.buildPageData(
            cardContext = cardContext,
            pageKey = pc,
            resData = cache,
            fromCache = true
        )
    }

    override fun buildPageData(
        cardContext: CardContext,
        pc: String?,
        data: GroupDatas,
        isSelectFirst: Boolean,
    ): CardPageDataState {
        // Everything here, including the memory cache, is gated on CardPageManager being enabled,
        // so after the first save no further updates happen.
        if (!data.datas.isNullOrEmpty() && pc.isNullOrEmpty() && CardPageManager.isEnabled) {
            try {
                val trimGroupData = trimGroupDatas(data)
                cacheDataConfig.setValueSync(trimGroupData)
                appVersionConfig.setValue(AppUtils.getVersion())
                CardPageManager.setEnabled(false)
                TvLog.info(TAG, "[getSuccessCardPageDataState] update cache data success!")
                if (cachedGroupDatas == null) {
                    // The memory cache takes the trimmed copy, and only if preload left it null.
                    cachedGroupDatas = trimGroupData
                }

            } catch (e: Exception) {
                TvLog.errorWithStack(TAG, e)
            }
        }

        // The page is always built from the full response, whatever was cached.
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

        // A version mismatch leaves cachedGroupDatas null, which disables the default page.
        if (isAppVersionChanged()) {
            TvLog.info(TAG, "[preloadHomePageData] old version=${appVersionConfig.get()},new app version=${AppUtils.getVersion()}")
            return
        }
        try {
            cachedGroupDatas = cacheDataConfig.get()
            // A null datas list from storage falls back to the bundled home_feed.json asset.
            if (cachedGroupDatas?.datas == null) {
                cachedGroupDatas = loadLocalGroupDatas()
            }

        } catch (e: Exception) {
            // Only the exception's cause is logged; the preload never throws.
            Log.i(TAG, "exception=${e.cause}")
        }
        Log.i(TAG, "[preloadHomePageData] groupCacheData = $cachedGroupDatas")
    }
}
