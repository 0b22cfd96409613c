/*
 * Keeps a page of live match cards current and scrolls it to the first relevant match. On resume,
 * a scheduled ticker calls refreshMatchStatus once at once and then every 300 seconds, and onPause
 * stops it. refreshMatchStatus scans the cards on an IO thread and asks LiveModel for the status
 * of matches that should have started. LiveModel answers through onLiveMatch, which rebuilds that
 * card and swaps it in on the UI thread. Each successful page load records lastRefreshTime, which
 * the scan uses to estimate the current server time.
 */
package com.tencent.qqliveaudiobox.home.live

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.lanvenex.aiagent.base.utils.ThreadUtils
import com.tencent.qqlive.utils.MainThreadUtils
import com.tencent.qqlive.utils.ThreadManager
import com.tencent.qqliveaudiobox.basicapi.tick.TickListener
import com.tencent.qqliveaudiobox.basicapi.tick.Ticker
import com.tencent.qqliveaudiobox.basicapi.tick.TickerFactory
import com.tencent.qqliveaudiobox.cardpage.CardPageFragment
import com.tencent.qqliveaudiobox.cardpage.cards.livebattle.LiveBattleCardData
import com.tencent.qqliveaudiobox.cardpage.cards.livenormal.LiveNormalCardData
import com.tencent.qqliveaudiobox.cardpage.cards.livenormal.LiveNormalModelBase
import com.tencent.qqliveaudiobox.home.model.LiveModel
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.cardfw.RequestState
import com.tencent.qqlivetv.dataparse.bean.home.Match
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

open class LiveCardPageFragment : CardPageFragment(), LiveModel.LiveStatusListener {
    /**
     * Set before the IO scan starts and cleared when it ends, so a call that arrives mid-scan
     * returns without starting a second one.
     */
    private var refreshing = false
    /**
     * elapsedRealtime in milliseconds at the last SUCCESS state; 0 until the first one.
     */
    private var lastRefreshTime = 0L

    private var tickTimer: Ticker? = null
    private var tickListener: TickListener? = null

    override fun onPause() {
        super.onPause()
        // 停止定时器
        tickTimer?.removeListener(tickListener)
        tickTimer?.stop()
    }

    override fun onResume() {
        super.onResume()
        refreshMatchStatus()
        // 初始化定时器
        if (tickTimer == null) {
            tickTimer = TickerFactory.createScheduledTicker()
            tickListener = object : TickListener() {
                override fun onTick() {
                    refreshMatchStatus()
                }
            }
        }
        tickTimer?.addListener(tickListener)
        tickTimer?.start(0, 300, TimeUnit.SECONDS)
    }

    private fun refreshMatchStatus() {
        val cardPageState = cardPageViewModel.state.value
        val cardPageData = cardPageState?.cardPageData
        // Returns early with no page data, an empty card list or a scan already running.
        if (cardPageData == null || cardPageData.data.isNullOrEmpty() || refreshing) {
            return
        }
        TvLog.info(TAG, "begin to refreshMatchStatus")
        refreshing = true
        ThreadManager.getInstance().executeIo {
            val cardList = cardPageData.data!!
            val cardCount = cardList.size
            for (i in 0 until cardCount) {
                val cardData = cardList[i]
                val cardModel = cardData.cardModelData
                // Only LiveNormalModelBase cards take part; other card types are passed over.
                if (cardModel is LiveNormalModelBase) {
                    // 早于当天的比赛不做更新（按东八区日期比较）
                    if ((cardModel.startTimeStamp + 28800L) / 86400L
                        < (cardPageData.currentTime + 28800L) / 86400L
                    ) {
                        // Adding 28800 s (eight hours) before dividing by 86400 gives a UTC+8 day
                        // number, e.g. start 1700000000 gives day 19676 and currentTime 1700100000
                        // gives day 19677, so that card is skipped.
                        continue
                    }
                    // Server time at page load plus seconds elapsed since then, e.g. currentTime
                    // 1000, lastRefreshTime 50000 ms and elapsedRealtime 350000 ms give 1300.
                    val nowTime =
                        (cardPageData.currentTime + SystemClock.elapsedRealtime() / 1000 - lastRefreshTime / 1000)
                    // Requests go out only for matches whose start time has passed and that are
                    // still live or not started.
                    if (nowTime > cardModel.startTimeStamp && (cardModel.isLive || cardModel.isNotStarted)) {
                        LiveModel.requestLiveStatus(
                            cardModel.competitionId, cardModel.matchId, this@LiveCardPageFragment
                        )
                    }
                }
            }
            // Cleared once the loop has issued its requests; the replies may still arrive later
            // through onLiveMatch.
            refreshing = false
        }
    }

    /**
     * Called back by LiveModel with the fetched match; a null match leaves the page unchanged.
     */
    override fun onLiveMatch(match: Match?) {
        if (match == null) {
            return
        }
        val cardPageState = cardPageViewModel.state.value!!
        val cardPageData = cardPageState.cardPageData
        val cardList = cardPageData?.data
        if (cardList.isNullOrEmpty()) {
            return
        }
        for (i in cardList.indices) {
            val cardData = cardList[i]
            val cardModel = cardData.cardModelData
            if (cardModel is LiveNormalModelBase) {
                if (cardModel.competitionId == match.competitionId && cardModel.matchId == match.matchId) {
                    // A cateId of "4" builds a normal live card, and any other value builds a
                    // battle card.
                    val newCardData = if (match.cateId == "4") {
                        LiveNormalCardData.createFromMatch(cardContext, match)
                    } else {
                        LiveBattleCardData.fromMatch(cardContext, match)
                    }
                    // The card data is built on the calling thread, and only the list update runs
                    // on the UI thread, offset by the header count.
                    ThreadUtils.runOnUiThread {
                        this@LiveCardPageFragment.cardList.updateCard(i, newCardData, recyclerView?.headerViewsCount ?: 0)
                    }
                    // Only the first card matching both competitionId and matchId is replaced.
                    break
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.setGoTop(false)
        registerLivePageState()
    }

    private fun registerLivePageState() {
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            cardPageViewModel.state.collect(object : FlowCollector<CardPageDataState> {
                override suspend fun emit(value: CardPageDataState) {
                    when (value.requestState) {
                        RequestState.SUCCESS -> {
                            val cardPageData = value.cardPageData
                            val cardList = cardPageData.data
                            if (cardList.isNullOrEmpty()) {
                                return
                            }
                            // Anchors the time estimate that refreshMatchStatus computes.
                            lastRefreshTime = SystemClock.elapsedRealtime()
                            val cardCount = cardList.size
                            for (i in 0 until cardCount) {
                                val cardModel = cardList[i].cardModelData
                                if (cardModel is LiveNormalModelBase) {
                                    // 早于当天的比赛不做定位（按东八区日期比较）
                                    if ((cardModel.startTimeStamp + 28800L) / 86400L
                                        < (cardPageData.currentTime + 28800L) / 86400L
                                    ) {
                                        continue
                                    }
                                    // The first card from today or later that is live or not
                                    // started is scrolled to the top.
                                    if ((cardModel.isLive || cardModel.isNotStarted)) {
                                        if (recyclerView?.isHeaderRefreshing == true) {
                                            // While a header refresh is in progress, the scroll is
                                            // posted 1000 ms later instead of running at once.
                                            MainThreadUtils.postOnMainDelayed({
                                                layoutManager?.scrollToPositionWithOffset(i + 1, 0)
                                            }, 1000L)
                                        } else {
                                            layoutManager?.scrollToPositionWithOffset(i + 1, 0)
                                        }
                                        // Stops after the first match found, so later live matches
                                        // do not move the list again.
                                        break
                                    }
                                }
                            }
                        }

                        else -> {}
                    }
                }
            })
        }
    }

    companion object {
        private const val TAG = "LiveCardPageFragment"
    }

}
