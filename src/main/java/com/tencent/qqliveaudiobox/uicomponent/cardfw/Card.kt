/*
 * Binds one card's model to its view. The subclass factories build the model and the view while
 * the base constructor runs. onCreateCard subscribes to the model's LiveData for the fragment's
 * view lifecycle. Each onBindCard pushes new model data, which the observer passes to
 * onBindCardView.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw

import android.view.View

/**
 * 基础卡片成员变量属性类
 * @param CARD_VIEW 卡片控件T泛型
 * @param CARD_VIEW_DATA 卡片数据T泛型
 * @param CARD_MODEL 不变更的数据Model
 */
abstract class Card<
        CARD_VIEW : BaseCardView<CARD_VIEW_DATA>,
        CARD_VIEW_DATA : CardData2,
        CARD_MODEL : CardModel<CARD_MODEL_DATA>,
        CARD_MODEL_DATA : CardModelData>(
    val cardContext: CardContext,
    val cardData: CardData<CARD_VIEW_DATA, CARD_MODEL_DATA>
) {
    val cardModel: CARD_MODEL = createCardModel()

    // 创建不变更的Model对象
    protected abstract fun createCardModel(): CARD_MODEL

    open fun onCreateCard() {
        observeCardModel()
    }

    /**
     * 监听不变更的数据的变化
     */
    protected open fun observeCardModel() {
        cardModel.liveData.observe(cardContext.fragment.viewLifecycleOwner) {
            onBindCardView(it)
        }
    }

    protected abstract fun onBindCardView(data: CARD_MODEL_DATA)

    protected abstract fun createCardView(): View

    protected var position = 0

    open fun onBindCard(cardModelData: CardModelData, position: Int) {
        this.position = position
        // Assigning the value reaches onBindCardView only after onCreateCard has registered the
        // observer, and only while the view lifecycle is started.
        cardModel.liveData.value = cardModelData as CARD_MODEL_DATA
    }

    val cardView: View = createCardView()
}
