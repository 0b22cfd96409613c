/*
 * Base data for one card instance, keyed by an integer card type; binding a context runs the
 * card's own processor first, then the processor registered for its type.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * 卡片数据，每种业务类型的卡片都需要定义多个CardData对象来实现其不同的实例对象
 * */
abstract class CardData2(open val cardType: Int,
                         open val cardClass: Class<*>/*卡片对应的实体类*/) {
    /**
     * 自定义卡片数据初始化通道
     * */
    protected abstract val cardHandler: CardProcessor?

    /**
     * 绑定卡片上下文
     * */
    fun bindCardContext(cardContext: CardContext) {
        cardHandler?.process(cardContext, this)
        CardRegistry.getProvider(cardType)?.process(cardContext, this)
    }
}
