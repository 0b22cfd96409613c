/*
 * Concrete, mostly mutable model data for a live-match card. It overrides the base's abstract
 * fields with vars and adds display text, a badge URL and a read-only action. Being a data class,
 * its equality and copy cover all nine constructor values.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livenormal

import com.tencent.qqlivetv.dataparse.bean.Action

data class LiveNormalModelData(override var startTimeStamp: Long,
                               override var competitionId: String?,
                               override var matchId: String?,
                               var leftBadge: String?,
                               var leftName: String?,
                               var liveState: String?,
                               override var matchStatus: Int,
                               var matchDesc: String?,
                               val action: Action?
) : LiveNormalModelBase()
