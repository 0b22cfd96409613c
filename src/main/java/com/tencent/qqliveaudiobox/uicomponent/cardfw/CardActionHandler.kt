package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * CardActionHandler 可以用来实现 card 的点击事件
 * */
interface CardActionHandler {
    /**
     * 触发 本地 或者 远端 Action
     * */
    fun dispatch(context: CardContext, data: String?, marker: CardMarker?, jumpHandler: ((CardPageDataState) -> Unit)?)
}
