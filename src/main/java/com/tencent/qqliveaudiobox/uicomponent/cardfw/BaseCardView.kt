package com.tencent.qqliveaudiobox.uicomponent.cardfw

import android.widget.LinearLayout

/**
 * 卡片View，每种业务类型的卡片都需要实现该抽象类
 * */
abstract class BaseCardView<CARD_VIEW_DATA: CardData2>(// 卡片上下文数据
    protected val cardContext: CardContext,
    // 卡片布局数据
    protected val cardViewData: CARD_VIEW_DATA) : LinearLayout(cardContext.context) {

}
