package com.tencent.qqliveaudiobox.cardpage.cards.livebattle

import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqliveaudiobox.cardpage.cards.livenormal.LiveNormalModelBase

/**
 * 赛事直播model层数据
 */
data class LiveBattleModelData(
    override val startTimeStamp: Long,
    override val competitionId: String?,
    override val matchId: String?,
    val leftBadge: String?,
    val leftName: String?,
    val leftGoal: String?,
    val rightBadge: String?,
    val rightName: String?,
    val rightGoal: String?,
    val liveState: String?,
    override val matchStatus: Int,
    val matchDesc: String?,
    val action: Action?
) : LiveNormalModelBase() {
}
