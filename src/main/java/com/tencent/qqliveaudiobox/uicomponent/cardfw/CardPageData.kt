package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * 卡片相关一整页的数据
 * @param data 数据列表
 * @param pageContext 页面的上下文
 * @param isEnd 是否到底
 */
data class CardPageData(
    var data: List<CardData<*, *>>? = null,
    var pageContext: String? = null,
    var isEnd: Boolean = false,
    var currentTime: Long = 0,
    var hasHistory: Boolean = false,
    var hasBanner: Boolean = false
)
