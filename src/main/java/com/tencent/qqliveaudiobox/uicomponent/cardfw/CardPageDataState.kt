package com.tencent.qqliveaudiobox.uicomponent.cardfw

import java.util.Random

/**
 * 卡片相关一整页的数据状态
 * @param requestState请求的状态
 * @param cardPageData 拉取到的数据
 * @param isRefresh 是否是刷新请求
 * @param errorCode 错误状态码
 * @param errorMsg 报错的信息
 * @param fromCache 是否来自缓存
 */
data class CardPageDataState(
    var requestState: RequestState,
    var cardPageData: CardPageData,
    var isRefresh: Boolean = true,
    var errorCode: Int = -1,
    var errorMsg: String? = null,
    var fromCache: Boolean = false
) {
    override fun hashCode(): Int {
        return Random().nextInt()
    }

    /**
     * Always false, so a StateFlow never treats a new state as equal to the old one and always
     * emits it.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }
}
