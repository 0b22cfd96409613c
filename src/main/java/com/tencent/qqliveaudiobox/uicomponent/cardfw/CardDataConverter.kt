package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * Converter to convert network data object to CardData
 */
abstract class CardDataConverter<T> {

    /**
     * @param cardContext the cardContext to convert cards, can be used to access android view
     * @param resp network request data object
     * @param pgState init page data
     */
    abstract fun convert(
        cardContext: CardContext,
        resp: T,
        pgState: CardPageDataState
    ): CardPageDataState
}
