/*
 * Walks the card items of a page and records a voice match entry for each poster or banner card
 * that has both a title and an action. Entries are keyed by title in the caller's maps. Other card
 * model types are skipped.
 */
package com.tencent.qqliveaudiobox.cardpage.helper

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cards.banner.BannerPosterCardModelData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterModelData
import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem

/**
 * Mutates the maps passed in rather than returning a result. sceneArrays is optional and, when
 * null, only sceneMaps is filled.
 */
fun collectVoiceMatches(
    itemList: List<CardData<*, *>>,
    sceneMaps: HashMap<String, VoiceMatchItem>,
    sceneArrays: HashMap<String, Array<String>>?
) {
    if(itemList.isEmpty()) return
    // The title and action are read from a different property pair for each model type: titleText
    // and playAction for posters, title and action for banners.
    itemList.map { it.cardModelData }.forEach { cardPageCardItem ->
        when(cardPageCardItem) {
            is PosterModelData -> {
                putPosterVoiceItem(
                    cardPageCardItem.titleText,
                    cardPageCardItem.playAction,
                    sceneMaps,
                    sceneArrays
                )
            }
            is BannerPosterCardModelData -> {
                putPosterVoiceItem(
                    cardPageCardItem.title,
                    cardPageCardItem.action,
                    sceneMaps,
                    sceneArrays
                )
            }
            else -> {}
        }
    }
}

/**
 * For example, title "Foo" with a non-null action stores key "1_POSTERPLAY_Foo" mapped to
 * VoiceMatchItem(["Foo"], action). Two cards with the same title share the key, so the later card
 * overwrites the earlier one.
 */
private fun putPosterVoiceItem(
    posterId: String?,
    action: Action?,
    voiceItems: HashMap<String, VoiceMatchItem>,
    sceneArrays: HashMap<String, Array<String>>?
) {
    // A card with no title or no action adds nothing to either map.
    if (posterId.isNullOrEmpty()) return
    if(action == null) return
    val matchKey = "1_POSTERPLAY_$posterId"
    voiceItems[matchKey] = VoiceMatchItem(arrayOf(posterId), action)
    // sceneArrays gets the same key and a new array holding the title, and only when the map was
    // supplied.
    sceneArrays?.put(matchKey, arrayOf(posterId))
}
