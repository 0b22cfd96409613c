/*
 * Exposes the latest page load as a StateFlow that starts in INIT with an empty page. Each result
 * the handler delivers replaces it.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CardPageViewModel constructor(private val cardRepository: CardActionHandler) {
    private val _state = MutableStateFlow(
        CardPageDataState( // start with empty
            RequestState.INIT,
            CardPageData(),
        )
    )

    val state: StateFlow<CardPageDataState> = _state

    fun loadData(cardContext: CardContext, pageKey: String?, marker: CardMarker? = null) {
        cardRepository.dispatch(cardContext, pageKey, marker) {
            // CardPageDataState.equals always returns false, so every result is emitted, even one
            // with identical content.
            _state.value = it
            return@dispatch
        }
    }
}
