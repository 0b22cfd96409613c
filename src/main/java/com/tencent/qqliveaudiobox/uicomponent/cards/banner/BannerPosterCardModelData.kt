/*
 * Holds everything one banner poster shows and reports: ids, texts, picture, tag URL, action and
 * two report maps. isAutoPlaying is the only var, so it can be changed after creation, and the two
 * getters simply return title and action.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.banner

import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqlivetv.dataparse.bean.home.Pic
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModelData

data class BannerPosterCardModelData(
    val id: String?,
    val title: String?,
    val subTitle: String?,
    val pic: Pic?,
    val highTimeVid: String?,
    val videoInfo: String?,
    val squareImageTag: String?,
    var isAutoPlaying: Boolean,
    val action: Action?,
    val posterReportParams: Map<String, Any?>?,
    val videoReportParams: Map<String, Any?>?
) : CardModelData() {
    fun getTitleText(): String? = title

    fun getActionInfo(): Action? = action
}
