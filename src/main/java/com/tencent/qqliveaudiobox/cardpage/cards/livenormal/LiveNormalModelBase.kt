/*
 * Shared base for live-match model data. Subclasses supply the timestamp, the ids and matchStatus,
 * and the two flags are derived from matchStatus on every read.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livenormal

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModelData

abstract class LiveNormalModelBase : CardModelData() {
    abstract val startTimeStamp: Long
    abstract val competitionId: String?
    abstract val matchId: String?
    abstract val matchStatus: Int //0-未开始 1-直播中
    /**
     * Any status other than 0 or 1 makes both isLive and isNotStarted false.
     */
    val isLive: Boolean
        get() {
            return matchStatus == 1
        }
    val isNotStarted: Boolean
        get() {
            return matchStatus == 0
        }
}
