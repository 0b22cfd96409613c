package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * 卡片数据内容处理接口
 * */
interface CardProcessor {
    /**
     * @return 处理后的卡片内容
     * */
    fun process(context: CardContext, data: CardData2): CardData2
}
