/*
 * Holds the process-wide home card data source, picked by a remote switch. Only one of two sources
 * is ever created, and dataSource and refreshSource both route to that one. A separate volatile
 * flag records whether the card page is enabled.
 */
package com.tencent.qqliveaudiobox.cardpage.helper

import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches
import com.tencent.qqliveaudiobox.cardpage.datasource.CardCacheNewDataSource
import com.tencent.qqliveaudiobox.cardpage.datasource.CardPageCacheDataSource
import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageDataConverter
import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageNewDataConverter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardDataSource
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager

object CardPageManager {
    /**
     * Read once when the object is first touched, so a later switch change has no effect until the
     * process restarts.
     */
    private val useHomeChannel = RemoteSwitches.isCardProtocolOpen()
    /**
     * Volatile so that a write from one thread is seen by readers on other threads through
     * isEnabled.
     */
    @Volatile
    private var enabled = true
    private var homeChannelSource: CardCacheNewDataSource? = null
    private var chosenSource: CardPageCacheDataSource? = null

    /**
     * Exactly one of the two fields is set here and the other stays null. Children mode is also
     * read only at this moment: entering or leaving it later does not change the channel id
     * "children:children:chosen" or "chosen".
     */
    init {
        // 只创建当前协议对应的数据源
        if (useHomeChannel) {
            homeChannelSource = CardCacheNewDataSource(
                CardPageNewDataConverter("scene_home_channel_card"),
                if (AppScenarioModeManager.isChildrenMode) "children:children:chosen" else "chosen"
            )
        } else {
            chosenSource = CardPageCacheDataSource(CardPageDataConverter(), "chosen")
        }
    }

    /**
     * Returns whichever source init created, so it is non-null after initialisation, even though
     * the type is nullable.
     */
    val dataSource: CardDataSource<out Any>? get() = if (useHomeChannel) homeChannelSource else chosenSource

    val isEnabled get() = enabled

    /**
     * Preloads home page data on the single existing source. The safe calls only guard the null
     * field that init left unset.
     */
    fun refreshSource() {
        if (useHomeChannel) homeChannelSource?.preloadHomePageData() else chosenSource?.preloadHomePageData()
    }

    fun enable() {
        enabled = true
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
