/*
 * Picks scene name strings for the home channel, home live channel and search result pages. Each
 * function reads the remote card-protocol switch on every call and returns the card variant while
 * that switch is open.
 */
package com.tencent.qqliveaudiobox.cardpage

import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches

fun getHomeChannelScene(): String {
    return if (RemoteSwitches.isCardProtocolOpen()) {
        "scene_home_channel_card"
    } else "scene_home_channel"
}

fun getHomeLiveChannelScene(): String {
    return if (RemoteSwitches.isCardProtocolOpen()) {
        "scene_home_live_channel_card"
    } else "scene_home_live_channel"
}

fun getSearchResultScene(): String {
    return if (RemoteSwitches.isCardProtocolOpen()) {
        "scene_search_result_new_page"
    } else "scene_search_result_page"
}
