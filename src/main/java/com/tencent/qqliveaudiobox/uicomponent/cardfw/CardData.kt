package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * 卡片数据Model
 * @param CARD_VIEW_DATA 卡片数据的T泛型
 * @param CARD_MODEL_DATA 卡片Model数据的T泛型
 *
 * @property cardViewData 卡片中的可变数据
 * @property cardModelData 卡片中的不变更的数据源
 */
abstract class CardData<
        CARD_VIEW_DATA : CardData2,
        CARD_MODEL_DATA : CardModelData>(
    val cardViewData: CARD_VIEW_DATA,
    val cardModelData: CARD_MODEL_DATA
)
