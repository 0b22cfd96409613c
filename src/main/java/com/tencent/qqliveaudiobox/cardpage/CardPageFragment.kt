/*
 * Shows a pull-to-refresh vertical list of cards for one scene and channel, loading pages through
 * a view model and drawing them with a card adapter. onCreateView builds the views and starts the
 * first load, and a collector started in onViewCreated turns each load state into a list replace
 * or append, footer and error-view updates, and a delayed refresh of voice number tags. A second
 * view model loads the history card on its own, and history, account and watch-record callbacks
 * update or reload it. Voice support numbers the visible items from 1, adds matching commands to
 * the scene map, and maps a spoken number back to a card and item.
 */
package com.tencent.qqliveaudiobox.cardpage

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.VideoReport
import com.tencent.qqlive.modules.baseinjector.AppContext
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView
import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView
import com.tencent.qqlive.recyclerview.ONARecyclerView
import com.tencent.qqlive.utils.CommonUtils
import com.tencent.qqlive.utils.MainThreadUtils
import com.tencent.qqlive.utils.ViewUtils
import com.tencent.qqliveaudiobox.account.AccountManager
import com.tencent.qqliveaudiobox.basicapi.AppConfig
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils
import com.tencent.qqliveaudiobox.cardpage.cards.banner.BannerCard
import com.tencent.qqliveaudiobox.cardpage.cards.banner.BannerCardModelData
import com.tencent.qqliveaudiobox.cardpage.cards.history.HomeHistoryCard
import com.tencent.qqliveaudiobox.cardpage.cards.history.HomeHistoryCardModelData
import com.tencent.qqliveaudiobox.cardpage.helper.collectVoiceMatches
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.monitor.AppStartRenderTracker
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardAdapter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardListHost
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageViewModel
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProvider
import com.tencent.qqliveaudiobox.uicomponent.cardfw.RequestState
import com.tencent.qqliveaudiobox.uicomponent.cards.banner.BannerPosterCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.line.PosterLineCard
import com.tencent.qqliveaudiobox.uicomponent.cards.line.PosterLineModelData
import com.tencent.qqliveaudiobox.uicomponent.cards.poster.PosterCardData
import com.tencent.qqliveaudiobox.uicomponent.cards.title.TitleModelData
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView
import com.tencent.qqliveaudiobox.uicomponent.event.VoiceAwakeEvent
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceMatchSource
import com.tencent.qqliveaudiobox.voice.voicematch.search.SearchVoiceCallback
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PosterPlayHandler
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate
import com.tencent.qqliveaudiobox.watchrecordimpl.WatchRecordManager
import com.tencent.qqliveaudiobox.proxy.ContextHolder
import com.tencent.qqlivetv.base.utils.HandlerUtils
import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem
import com.tencent.qqlivetv.uikit.widget.TVLoadingView
import com.tencent.smartscreen.video.api.AccountCallback
import com.tencent.smartscreen.video.api.IKTHistoryUpdatedListener
import com.tencent.smartscreen.video.api.KTAccountInfo
import com.tencent.smartscreen.video.api.VideoServiceLocator
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class CardPageFragment : EventFragment(), IKTHistoryUpdatedListener, VoiceMatchSource, AccountCallback,
    WatchRecordManager.Listener {

    /**
     * Poster matches gathered by collectVoiceMatches for the visible items. The same map instance
     * is handed out through getVoiceMatchItems.
     */
    private val voiceMatchItems = hashMapOf<String, VoiceMatchItem>()

    /**
     * Lazy, so buildExtraParams reads sceneId only on first access. That first access happens
     * through cardAdapter in setupRecyclerView during onCreateView, so sceneId must already be set
     * by then.
     */
    protected val cardContext by lazy { CardContext(requireContext(), this, buildExtraParams()) }
    protected val cardList = CardProvider<CardData<*, *>>()
    protected val cardAdapter by lazy {
        HomeCardAdapter(cardContext, cardList)
    }
    /**
     * Lazy as well, so sceneId and channelId must be set before the first load in onCreateView.
     * The repository keeps whatever values it sees at that moment.
     */
    protected val cardPageViewModel by lazy { CardPageViewModel(CardPageRepository(sceneId, channelId)) }
    /**
     * Separate model for the "scene_home_history" scene. It feeds only the history poster card and
     * the history title card, and never the main card list.
     */
    private val cardHistoryPageModel by lazy { CardPageViewModel(CardPageRepository("scene_home_history")) }
    /**
     * Ordered (card, visible item count) pairs for the on-screen cards that take part in voice
     * selection, in screen order. updateScopeVoiceTag rebuilds it and handleSelectIndex reads it,
     * so both must walk cards in the same order.
     */
    private val voiceCardPairs = mutableListOf<Pair<CardListHost, Int>>()

    protected var rootView: View? = null
        private set
    protected var recyclerView: PullToRefreshRecyclerView? = null
        private set
    protected var layoutManager: LinearLayoutManager? = null
        private set
    protected var emptyView: View? = null
        private set
    private var pageTitle: String? = null

    private var errorViewStub: ViewStub? = null
    private var errorView: ErrorPageView? = null
    private var loadingView: TVLoadingView? = null

    /**
     * Set while voice mode has drawn number tags. When voice mode is later off, this flag lets
     * updateVoiceTags refresh the adapter once so the tags disappear.
     */
    private var voiceTagPending = false

    protected var sceneId: String = ""
    protected var channelId: String = ""
    protected var channelName: String = ""

    /**
     * Subclasses can return a marker, which is passed into every loadData call on the main view
     * model.
     */
    protected open fun getPageCallback(): CardMarker? {
        return null
    }

    /**
     * Any top bar already in the layout is removed before a fresh one is inflated, so the parent
     * holds only one. The full bar, with all buttons visible, is added only for a channel page
     * outside compact and children modes. Otherwise search and QR code are hidden, and the
     * personal button is hidden as well when there is no channel or children mode is on. Either
     * way the bar goes in at index 0, above the list.
     */
    private fun addSearchHeader(inflater: LayoutInflater, parent: ViewGroup) {
        parent.removeView(parent.findViewById<View>(R.id.card_page_top_bar))
        val searchButtonRoot = inflater.inflate(R.layout.card_page_top_bar, parent, false)
        if (AppConfig.getInstance().isCompactMode.not() && channelId.isNotEmpty() && AppScenarioModeManager.isChildrenMode.not()) {
            parent.addView(searchButtonRoot, 0)
            return
        }
        searchButtonRoot.findViewById<View>(com.tencent.qqliveaudiobox.cardpage.R.id.card_page_top_search)?.visibility = View.GONE
        searchButtonRoot.findViewById<View>(com.tencent.qqliveaudiobox.cardpage.R.id.card_page_top_qr_code)?.visibility = View.GONE
        if (channelId.isEmpty() || AppScenarioModeManager.isChildrenMode) {
            searchButtonRoot.findViewById<View>(com.tencent.qqliveaudiobox.cardpage.R.id.card_page_top_personal)?.visibility = View.GONE
        }
        parent.addView(searchButtonRoot, 0)
    }

    /**
     * Only the two search-result scenes get an extra margin of 120 dp converted to pixels. Every
     * other scene returns null, meaning no extra parameters.
     */
    private fun buildExtraParams(): Map<String, Any>? {
        if (sceneId == "scene_search_result_page" || sceneId == "scene_search_result_new_page") {
            return mapOf(
                "extra_search_result_margin" to
                        DisplayUtils.dpToPx(ContextHolder.getContext(), 120f)
            )
        } else {
            return null
        }
    }

    /**
     * Inflates the stub on first need only; later calls reuse the same view. Retry runs the full
     * first-page load again.
     */
    private fun ensureErrorView() {
        if (errorView == null) {
            errorView = errorViewStub?.inflate() as? ErrorPageView
            errorView?.setOnRetryClickListener {
                loadData()
            }
        }
    }

    /**
     * Does nothing until bindViews has assigned recyclerView. The footer view is inflated here
     * once and later added or removed, never re-inflated.
     */
    private fun setupRecyclerView() {
        val rrcv = recyclerView ?: return
        TvLog.info(TAG, "refreshRecyclerView=$rrcv")
        emptyView = layoutInflater.inflate(R.layout.card_page_footer, null)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        (rrcv.refreshableView as ONARecyclerView).setDisableAccessibility(
            AppConfig.getInstance().isTeaserEnabled
        )
        DisplayUtils.setMargins(rrcv, 0, 0, 0, 0)
        (rrcv.refreshableView as ONARecyclerView).setLinearLayoutManager(layoutManager)
        rrcv.setHeaderMode(17)
        rrcv.setFooterMode(33)
        // A null cursor asks for the first page, and the footer is removed until the result
        // decides whether to add it back. Load-more passes pageTitle, the pageContext stored from
        // the previous successful load, as the cursor.
        rrcv.setOnRefreshingListener(object : BasePullToRefreshView.RefreshingListener {
            // Pull-to-refresh is allowed only while load-more is enabled on the view.
            override fun canRefresh(): Boolean {
                return rrcv.isLoadMoreEnabled
            }

            override fun onRefresh() {
                cardPageViewModel.loadData(cardContext, null, getPageCallback())
                (rrcv.refreshableView as? ONARecyclerView)?.removeFooterView(emptyView)
            }

            override fun onLoadMore() {
                cardPageViewModel.loadData(cardContext, pageTitle, getPageCallback())
            }
        })

        (rrcv.refreshableView as ONARecyclerView).setAdapter(cardAdapter)
        (rrcv.refreshableView as ONARecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            // While dragging, banner playback and image requests are paused. At idle they resume
            // and voice tags are recomputed for the new visible range. Settling changes nothing.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateBannerPlayback(false)
                    GlideServiceHelper.getGlideService().with(this@CardPageFragment).resumeRequests()
                    updateVoiceTags()
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    updateBannerPlayback(true)
                    GlideServiceHelper.getGlideService().with(this@CardPageFragment).pauseRequests()
                }
            }
        })

        // In the two search-result scenes, the footer text becomes the no-more-results string.
        if (sceneId == "scene_search_result_page" || sceneId == "scene_search_result_new_page") {
            val loadMoreTx =
                emptyView?.findViewById<TextView>(com.tencent.qqliveaudiobox.cardpage.R.id.card_page_footer_text)
            loadMoreTx?.text = resources.getString(R.string.card_page_no_more_results)
        }
        if (AppScenarioModeManager.isChildrenMode) {
            val tx = emptyView?.findViewById<TextView>(com.tencent.qqliveaudiobox.cardpage.R.id.card_page_footer_text)
            tx?.setTextColor(CommonUtils.getColor(R.color.card_page_footer_text_children))
        }
    }

    /**
     * The views must be found before setupRecyclerView, which returns early if recyclerView is
     * null. rootView is assigned before the reporting calls that tag the page with the channel id
     * and name.
     */
    private fun bindViews(root: View) {
        errorViewStub = root.findViewById<ViewStub>(R.id.card_page_error_stub)
        recyclerView = root.findViewById<PullToRefreshRecyclerView>(R.id.card_page_refresh_view)
        loadingView = root.findViewById<TVLoadingView>(R.id.card_page_loading)
        setupRecyclerView()
        rootView = root
        VideoReport.setPageId(root, "page_channel_detail")
        VideoReport.setPageParams(rootView, "pg_ztid", channelId)
        VideoReport.setPageParams(rootView, "pg_ztab_name", channelName)
    }

    /**
     * The collector runs on the fragment's own lifecycleScope, not the view's, and is started only
     * when the history model's state reads INIT, so later calls do not stack collectors. Every
     * call still issues a new load. SUCCESS keeps only PosterCardData entries. EMPTY passes an
     * empty list, which hides the history title. Other states are ignored.
     */
    private fun loadHistoryData() {
        TvLog.info(TAG, "loadHistoryData==")
        if (cardHistoryPageModel.state.value.requestState == RequestState.INIT) {
            lifecycleScope.launch {
                cardHistoryPageModel.state.collect {
                    when (it.requestState) {
                        RequestState.SUCCESS -> {
                            TvLog.info(TAG, "history load success")
                            val allItem = ArrayList<PosterCardData>()
                            it.cardPageData.data?.let {
                                it.filterIsInstance<PosterCardData>()
                                    ?.let {
                                        allItem.addAll(it)
                                    }
                            }
                            updateHistoryCards(allItem)
                        }
                        RequestState.EMPTY -> {
                            updateHistoryCards(arrayListOf())
                        }
                        else -> {
                            // ignore
                        }
                    }
                }
            }
        }
        cardHistoryPageModel.loadData(cardContext, null)
    }

    /**
     * Acts only when layout position 1 is the first visible one, so a banner scrolled partly off
     * the top is left as it is. A null banner card is a no-op.
     */
    private fun updateBannerPlayback(pause: Boolean) {
        val first = layoutManager?.findFirstVisibleItemPosition()
        if (first != null && first == 1) {
            val bannerCard = cardAdapter.getBannerCard()
            if (pause) {
                bannerCard?.pause()
            } else {
                bannerCard?.start()
            }
        }
    }

    /**
     * Collects on viewLifecycleOwner, so collection stops with the view. onViewCreated calls this
     * once per view.
     */
    private fun registerCommonPageState() {
        viewLifecycleOwner.lifecycleScope.launch {
            cardPageViewModel.state.collect {
                TvLog.info(
                    TAG,
                    "load data collect channelId = ${channelId}, requestState = ${it.requestState}"
                )
                when (it.requestState) {
                    RequestState.SUCCESS -> {
                        setLoadingVisible(loadingView, false)
                        TvLog.info(
                            TAG,
                            "load data success! channelId = ${channelId}, fromCache = ${it.fromCache}"
                        )
                        errorView?.visibility = View.GONE
                        // A refresh replaces the list. Any other success appends a page. History
                        // is fetched only for fresh network data on a page that reports history;
                        // otherwise the adapter drops its history card. updateDataState runs
                        // before replaceCards, so banner and margin changes come before the new
                        // cards.
                        if (it.isRefresh) {
                            if (it.cardPageData.hasHistory && !it.fromCache) {
                                loadHistoryData()
                            } else {
                                cardAdapter.setHomeHistoryCard(null)
                            }
                            updateDataState(it)
                            cardList.replaceCards(it.cardPageData.data)
                        } else {
                            cardList.addCards(it.cardPageData.data)
                        }
                        // Stored as the load-more cursor for onLoadMore and for voice-triggered
                        // paging in matchCommand.
                        pageTitle = it.cardPageData.pageContext
                        // Footer and refresh-complete work is posted to the main thread to run
                        // after the list update. Voice tags are rebuilt 150 ms later through
                        // postVoiceTagUpdate.
                        HandlerUtils.postToMain {
                            updateAfterLoad(it)
                        }
                        postVoiceTagUpdate()
                        TvLog.info(TAG, "load data success show view!")
                    }

                    // All three outcomes empty the list and show the error view. finishLoading
                    // picks the message only when the list holds no cards.
                    RequestState.EMPTY, RequestState.FAILURE, RequestState.NET_WORK_ERROR -> {
                        setLoadingVisible(loadingView, false)
                        cardList.clearCards()
                        ensureErrorView()
                        errorView?.visibility = View.VISIBLE
                        finishLoading {
                            updateStateView(it.requestState, it.errorCode)
                        }
                    }
                    else -> {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * The footer is added only while the page reports more data. The footer's completion flag
     * follows isEnd, so load-more stays open until the last page.
     */
    private fun updateAfterLoad(pageDataState: CardPageDataState) {
        if (!pageDataState.cardPageData.isEnd) {
            (recyclerView?.refreshableView as? ONARecyclerView)?.addFooterView(emptyView)
        }
        recyclerView?.headerRefreshComplete(true, 0)
        recyclerView?.footerRefreshComplete(
            pageDataState.cardPageData.isEnd,
            0
        )
        AppStartRenderTracker.getInstance().recordPageRenderedTime()
    }

    private fun setLoadingVisible(loading: TVLoadingView?, visible: Boolean) {
        if (loading == null) return
        ViewUtils.setViewVisible(loading, visible)
    }

    /**
     * Always hides loading and completes both refresh directions. stateView runs only for an empty
     * list, so a page that still has cards keeps them with no error text.
     */
    private fun finishLoading(stateView: () -> Unit) {
        setLoadingVisible(loadingView, false)
        if (cardList.getCardCount() == 0) {
            stateView()
        }
        recyclerView?.headerRefreshComplete(true, -1)
        recyclerView?.footerRefreshComplete(true, -1)
    }


    /**
     * Voice numbers start at 1 and run across voiceCardPairs in order. Example: with pairs (A, 3)
     * and (B, 4), number 5 fails 5 < 1 + 3, then startIndex becomes 4 and 5 < 4 + 4 holds, so B
     * gets item index 5 - 4 = 1. A parse failure is logged and leaves 0. With no matching card, a
     * spoken tip is given and true is still returned, so the command counts as handled.
     */
    private fun handleSelectIndex(index: String?): Boolean {
        var selectIndex = 0
        try {
            selectIndex = index?.toInt() ?: 0
        } catch (e: Exception) {
            TvLog.error(TAG, "handleSelectAction Exception = " + e.message)
        }
        var startIndex = 1
        for (pair in voiceCardPairs) {
            val visibleItemCount = pair.second
            if (selectIndex < startIndex + visibleItemCount) {
                return pair.first.handleItemClick(selectIndex - startIndex)
            }
            startIndex += visibleItemCount
        }

        val tip = AppContext.getContext().getString(R.string.card_page_voice_no_item)
        VoiceProxyDelegate.getInstance().speak(tip)

        return true
    }

    /**
     * Works only while the fragment is visible; otherwise it logs and returns false. The six
     * paging commands are handed to VoiceCommandUtils.handlePageControl. Its start callback loads
     * the next page using pageTitle, and its stop callback reschedules the tag update. Number
     * commands come either as the "0_video_select_" prefix plus a number, which is the key format
     * updateScopeVoiceTag writes, or as ELEM_SELECT_INDEX with the number in data.
     */
    override fun matchCommand(command: String?, data: String?): Boolean {
        if (visible && command != null && command.isNotEmpty()) {
            if (command == "TV_KEYEVENT_UP" || command == "TV_KEYEVENT_DOWN" || command == "CUR_PAGE_CONTROL_PREV" || command == "CUR_PAGE_CONTROL_NEXT" || command == "TV_KEYEVENT_TOP" || command == "TV_KEYEVENT_BOTTOM") {
                VoiceCommandUtils.handlePageControl(
                    command, recyclerView, 1,
                    object : SearchVoiceCallback {
                        override fun onSearchStart() {
                            cardPageViewModel.loadData(cardContext, pageTitle, getPageCallback())
                        }

                        override fun onSearchStop() {
                            postVoiceTagUpdate()
                        }
                    }
                )
                return true
            } else if (command.startsWith("0_video_select_")) {
                val index = command.substring("0_video_select_".length)
                TvLog.debug(TAG, "voice index = $index")
                return handleSelectIndex(index)
            } else if (command == "ELEM_SELECT_INDEX") {
                return handleSelectIndex(data)
            } else {
                return false
            }
        }
        TvLog.error(TAG, "isHaveBeenExposured = ${visible}")
        return false
    }

    /**
     * Used for the first load and for retry. It hides the error view, shows loading and requests
     * the first page, and the history listener is added on each call.
     */
    protected fun loadData() {
        errorView?.visibility = View.GONE
        setLoadingVisible(loadingView, true)
        cardPageViewModel.loadData(cardContext, null, getPageCallback())
        VideoServiceLocator.getHistoryService().addListener(this)
    }

    /**
     * Poster matches go into the map first, then the numbered select commands.
     */
    override fun onSceneMapLoaded(sceneMap: HashMap<String, Array<String>>?) {
        TvLog.debug(TAG, "voice onVoiceQuery")
        registerUniversalPosterContent(sceneMap)
        updateScopeVoiceTag(sceneMap)
    }


    /**
     * Rebuilds voiceCardPairs and adds one "0_video_select_N" entry per visible voice item. Pairs
     * are cleared only after the map, visibility and card-list checks pass, so an early return
     * before that keeps the previous pairs. Example: visible hosts showing 3 and 2 items give
     * count 5, and keys "0_video_select_1" through "0_video_select_5", each mapping to its own
     * number as a string.
     */
    private fun updateScopeVoiceTag(outMap: HashMap<String, Array<String>>?) {
        outMap ?: return
        if (outMap.isEmpty()) {
            return
        }
        if (!visible || recyclerView == null) {
            return
        }

        if (cardList.getCards().isEmpty()) {
            return
        }
        voiceCardPairs.clear()
        val cardDataList = cardList.getCards()
        var count = 0
        val refreshableView =
            recyclerView?.refreshableView as? ONARecyclerView ?: return
        val layoutManager = refreshableView.layoutManager
        var linearLayoutManagerCompat =
            layoutManager as? LinearLayoutManager ?: return
        // Layout positions are shifted down by one to index cardList, so position 0 becomes -1 and
        // is rejected by the range check below.
        val firstVisiblePosition = linearLayoutManagerCompat.findFirstVisibleItemPosition() - 1
        val lastVisibleItemPosition = linearLayoutManagerCompat.findLastVisibleItemPosition() - 1

        TvLog.debug(
            TAG,
            "voice updateScopeVoiceTag first =  $firstVisiblePosition,lastVisiblePosition =$lastVisibleItemPosition"
        )


        if (firstVisiblePosition < 0 || lastVisibleItemPosition < 0 || firstVisiblePosition > lastVisibleItemPosition) {
            return
        }
        // Stops at the end of the card list. Cards that are not CardListHost, are outside the
        // voice scope, or show no items add no pair and take no numbers.
        for (i in firstVisiblePosition..lastVisibleItemPosition) {
            if (cardDataList.size <= i) {
                break
            }
            val item =
                refreshableView.findItemViewHolder(i)
            if (item is CardAdapter.CardViewHolder) {
                val card = item.card
                if (card is CardListHost) {
                    if (card.isVoiceScopeVisibile()) {
                        val visibleItemCount = card.getVisibleSize()
                        if (visibleItemCount > 0) {
                            voiceCardPairs.add(Pair(card, visibleItemCount))
                            count += visibleItemCount
                        }
                    }
                }
            }
        }
        TvLog.info(TAG, "voice count =  " + count)
        for (i in 1..count) {
            outMap["0_video_select_" + "$i"] = arrayOf(i.toString())
        }
    }


    /**
     * For each visible card that hosts a list, the slice of its own visible items is passed to
     * collectVoiceMatches, which fills voiceMatchItems and outMap. The local cardList shadows the
     * field. Supported hosts are poster lines, the home history card and the banner; any other
     * host is skipped.
     */
    private fun registerUniversalPosterContent(outMap: HashMap<String, Array<String>>?) {
        val rrcv = recyclerView ?: return

        if (outMap == null || outMap.isEmpty()) {
            return
        }

        if (!visible || recyclerView == null) {
            return
        }

        if (cardList.getCards().isEmpty()) {
            return
        }
        val refreshableView =
            rrcv.refreshableView as? ONARecyclerView ?: return

        val layoutManager = refreshableView.layoutManager
        var linearLayoutManagerCompat =
            layoutManager as? LinearLayoutManager ?: return
        val firstVisiblePosition = linearLayoutManagerCompat.findFirstVisibleItemPosition() - 1
        val lastVisibleItemPosition = linearLayoutManagerCompat.findLastVisibleItemPosition() - 1
        val cardList = cardList.getCards()
        TvLog.debug(
            TAG,
            "voice registerUniversalPosterContent firstVisiblePosition =  $firstVisiblePosition,lastVisiblePosition =$lastVisibleItemPosition"
        )
        if (firstVisiblePosition < 0 || lastVisibleItemPosition < 0 || firstVisiblePosition > lastVisibleItemPosition) {
            return
        }
        for (i in firstVisiblePosition..lastVisibleItemPosition) {
            if (cardList.size <= i) {
                return
            }
            when (val item = refreshableView.findItemViewHolder(i)) {
                is CardAdapter.CardViewHolder -> {
                    val card = item.card
                    if (card is CardListHost) {
                        val innerFirstVisibleItemPosition =
                            card.getInnerFirstVisibleItemPosition()
                        val innerLastVisibleItemPosition = card.getInnerLastVisibleItemPosition()
                        TvLog.debug(
                            TAG,
                            "voice  innerFirstVisibleItemPosition =  $innerFirstVisibleItemPosition,innerLastVisibleItemPosition =$innerLastVisibleItemPosition"
                        )
                        // Negative inner positions mean the host reports nothing visible, so it is
                        // skipped.
                        if (innerFirstVisibleItemPosition >= 0 && innerLastVisibleItemPosition >= 0) {
                            if (card is PosterLineCard) {
                                val posterCardList =
                                    (card.cardData.cardModelData as PosterLineModelData).posterCardList
                                if (posterCardList.isNotEmpty() && innerLastVisibleItemPosition < posterCardList.size) {
                                    val results = posterCardList.subList(
                                        innerFirstVisibleItemPosition,
                                        innerLastVisibleItemPosition + 1
                                    )
                                    collectVoiceMatches(results, voiceMatchItems, outMap)
                                }
                            } else if (card is HomeHistoryCard) {
                                val cardModelData =
                                    card.cardData.cardModelData as HomeHistoryCardModelData
                                val historyList = cardModelData.historyList
                                // Both ends must fall inside the history list before taking the
                                // slice, and the end bound is last + 1 because subList excludes
                                // it.
                                if (historyList.isNotEmpty() && historyList.size > innerFirstVisibleItemPosition && innerLastVisibleItemPosition < historyList.size) {
                                    val results = historyList.subList(
                                        innerFirstVisibleItemPosition,
                                        innerLastVisibleItemPosition + 1
                                    )
                                    collectVoiceMatches(results, voiceMatchItems, outMap)
                                }
                            } else if (card is BannerCard) {
                                val bannerCardModelData =
                                    card.cardData.cardModelData as BannerCardModelData
                                val bannerList = bannerCardModelData.bannerList
                                val bannerSize = bannerList.size
                                val addCardDataList = arrayListOf<BannerPosterCardData>()
                                // The carousel's inner positions can pass bannerSize. This branch
                                // handles a range that lies inside the list. Example: size 5 and
                                // positions 1..2 give subList(1, 3), which is items 1 and 2.
                                if (bannerSize > innerLastVisibleItemPosition && innerFirstVisibleItemPosition <= innerLastVisibleItemPosition) {
                                    if (bannerList.isNotEmpty() && innerLastVisibleItemPosition < bannerSize) {
                                        addCardDataList.addAll(
                                            bannerList.subList(
                                                innerFirstVisibleItemPosition,
                                                innerLastVisibleItemPosition + 1
                                            )
                                        )
                                        collectVoiceMatches(
                                            addCardDataList,
                                            voiceMatchItems,
                                            outMap
                                        )
                                    }
                                } else {
                                    // isNotEmpty is checked first, so the modulo never divides by
                                    // zero. Example: size 5 and positions 4..6 wrap to 4 and 1.
                                    // singleRange is false because 4 < 5, so items 4 then 0..1 are
                                    // added. With positions 7..8, they wrap to 2 and 3, and
                                    // singleRange is true because 7 >= 5 and 2 <= 3, so only
                                    // subList(2, 4) is taken.
                                    if (bannerList.isNotEmpty() && (innerLastVisibleItemPosition % bannerSize) < bannerSize) {
                                        val wrappedFirst = innerFirstVisibleItemPosition % bannerSize
                                        val wrappedLast = innerLastVisibleItemPosition % bannerSize
                                        val singleRange = innerFirstVisibleItemPosition >= bannerSize && wrappedFirst <= wrappedLast
                                        addCardDataList.addAll(
                                            bannerList.subList(
                                                wrappedFirst,
                                                if (singleRange) wrappedLast + 1 else bannerSize
                                            )
                                        )
                                        if (!singleRange) {
                                            addCardDataList.addAll(
                                                bannerList.subList(
                                                    0,
                                                    wrappedLast + 1
                                                )
                                            )
                                        }
                                        collectVoiceMatches(
                                            addCardDataList,
                                            voiceMatchItems,
                                            outMap
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * In voice mode, each visible voice host first gets -1, then, if it is in scope with items,
     * gets its first number, and the counter moves past its items. The card order and filters
     * match updateScopeVoiceTag, so the drawn numbers agree with the registered commands. Example:
     * hosts showing 3 and 2 items start at 1 and 4. The adapter is refreshed so the labels redraw.
     */
    private fun updateVoiceTags() {
        val rrcv = recyclerView ?: return
        val cardList = cardList.getCards()
        if (cardList.isEmpty()) {
            return
        }
        if (VoiceCommandUtils.isVoiceModeEnabled()) {
            voiceTagPending = true
            var firstVoiceNum = 1
            val refreshableView =
                rrcv.refreshableView as? ONARecyclerView ?: return
            val layoutManager = refreshableView.layoutManager
            var linearLayoutManagerCompat =
                layoutManager as? LinearLayoutManager ?: return
            val firstVisiblePosition = linearLayoutManagerCompat.findFirstVisibleItemPosition() - 1
            val lastVisibleItemPosition = linearLayoutManagerCompat.findLastVisibleItemPosition() - 1
            TvLog.debug(
                TAG,
                "voice updateScopeVoiceTag first =  $firstVisiblePosition,lastVisiblePosition =$lastVisibleItemPosition"
            )


            if (firstVisiblePosition < 0 || lastVisibleItemPosition < 0 || firstVisiblePosition > lastVisibleItemPosition) {
                return
            }
            for (i in firstVisiblePosition..lastVisibleItemPosition) {
                if (cardList.size <= i) {
                    break
                }
                val item = (rrcv.refreshableView as? ONARecyclerView)
                    ?.findItemViewHolder(i)
                if (item is CardAdapter.CardViewHolder) {
                    val card = item.card
                    if (card is CardListHost) {
                        card.setCurrentFirstVisibleItemPosition(-1)
                        if (card.isVoiceScopeVisibile()) {
                            val visibleItemCount = card.getVisibleSize()
                            if (visibleItemCount > 0) {
                                card.setCurrentFirstVisibleItemPosition(firstVoiceNum)
                                firstVoiceNum += visibleItemCount
                                TvLog.debug(
                                    TAG,
                                    "voice  firstVoiceNum =  $firstVoiceNum"
                                )
                            }
                        }
                    }
                }
            }
            cardAdapter.refresh()
        } else {
            // Voice mode is off. Only the first call after tags were drawn refreshes the adapter,
            // and the flag stops repeated refreshes.
            if (voiceTagPending) {
                voiceTagPending = false
                cardAdapter.refresh()
            }
        }
    }

    /**
     * Cancels any pending run before posting, so calls within 150 ms of each other collapse into
     * one update.
     */
    private fun postVoiceTagUpdate() {
        MainThreadUtils.cancelOnMain(voiceTagRunnable)
        MainThreadUtils.postOnMainDelayed(voiceTagRunnable, 150)
    }

    /**
     * One shared instance, so cancelOnMain can match and remove the pending post.
     */
    private val voiceTagRunnable = Runnable { updateVoiceTags() }

    /**
     * Any account-info callback empties the history cards, which also hides the history title.
     */
    override fun onUserInfo(accountInfo: KTAccountInfo?) {
        updateHistoryCards(arrayListOf())
    }

    override fun onLoginStateChanged(isLogin: Boolean, accountInfo: KTAccountInfo?) {

    }

    override fun getVoiceMatchItems(): HashMap<String, VoiceMatchItem> {
        return voiceMatchItems
    }

    override fun onHistoryUpdated(
        action: IKTHistoryUpdatedListener.KTHistoryAction?,
        isCloudSync: Boolean,
        errCode: Int,
        errMsg: String?
    ) {

        TvLog.info(
            "onHistoryUpdateFailure",
            "action=$action,isCloudSync=$isCloudSync,errCode=$errCode,errMsg=$errMsg"
        )

    }

    /**
     * Watch-record changes reload history only on the history-channel scene.
     */
    override fun onChanged() {
        if (sceneId == "scene_home_history_channel") {
            loadHistoryData()
        }
    }

    /**
     * On the history-channel scene, the whole page reloads as a first page. On the home channel
     * scenes, only the history card reloads.
     */
    override fun onHistoryChanged(action: IKTHistoryUpdatedListener.KTHistoryAction?) {
        TvLog.info("history", "onHistoryUpdated==")
        when (sceneId) {
            "scene_home_history_channel" -> {
                cardPageViewModel.loadData(cardContext, null)
            }
            "scene_home_channel", "scene_home_channel_card" -> {
                loadHistoryData()
            }
        }
    }

    /**
     * Hides the banner player and pauses playback when the fragment is marked hidden.
     */
    override fun markHidden() {
        super.markHidden()
        TvLog.info(TAG, "onFragmentInVisible")
        cardAdapter.getBannerCard()?.setPlayerVisible(false)
        updateBannerPlayback(true)
    }

    /**
     * Showing the fragment resumes the banner, redraws voice tags and, on the history-channel
     * scene, asks the history service to refresh.
     */
    override fun markVisible() {
        super.markVisible()
        TvLog.info(TAG, "onFragmentVisible")
        cardAdapter.getBannerCard()?.setPlayerVisible(true)
        updateBannerPlayback(false)
        updateVoiceTags()
        if (sceneId == "scene_home_history_channel") {
            VideoServiceLocator.getHistoryService().refresh()
        }
    }

    /**
     * A network error offers retry, and a failure shows the numeric error code. Empty removes the
     * footer and shows the server-error view on search-result scenes, or the empty view elsewhere.
     */
    private fun updateStateView(state: RequestState, errorCode: Int) {
        when (state) {
            RequestState.NET_WORK_ERROR -> errorView?.showWithRetry()
            RequestState.EMPTY -> {
                (recyclerView?.refreshableView as? ONARecyclerView)?.removeFooterView(emptyView)
                if (sceneId == "scene_search_result_new_page" || sceneId == "scene_search_result_page") {
                    errorView?.showServerError()
                } else {
                    errorView?.showEmptyState()
                }
            }
            RequestState.FAILURE -> errorView?.showErrorCode(errorCode.toString())
            else -> {}
        }
    }

    /**
     * Only the top margin comes from this method. It is 0 whenever the page has a banner or there
     * is no channel id.
     */
    protected open fun updateDataState(pageDataState: CardPageDataState) {
        val rrcv = recyclerView
        var topMargin = 0
        // Pages other than the first drop the banner card. Channel pages also get a top margin
        // from R.dimen.card_page_top_margin.
        if (!pageDataState.cardPageData.hasBanner) {
            cardAdapter.setBannerCard(null)
            if (channelId.isNotEmpty()) {
                topMargin = com.tencent.qqlive.utils.DisplayUtils.getDimensionPixelSize(R.dimen.card_page_top_margin)
            }
        }
        DisplayUtils.setMargins(rrcv, -100, topMargin, -100, -100)
    }

    /**
     * When a card's view is not bound in the adapter, the model data is written directly so the
     * card shows the list once bound. When it is bound, the live card is updated along with its
     * data. The title is visible exactly when the list is non-empty. If no history card or title
     * card is in the list, nothing changes.
     */
    private fun updateHistoryCards(historyList: List<PosterCardData>) {
        val cardData = cardList.findHistoryCard()?.cardModelData
        if (cardData is HomeHistoryCardModelData) {
            val historyCard = cardAdapter.getHomeHistoryCard()
            if (historyCard == null) {
                cardData.historyList = historyList
            } else {
                historyCard.updateHistoryPosterCard(historyList, cardData)
            }
        }
        val historyTitleCard = cardList.findHistoryTitleCard()?.cardModelData
        if (historyTitleCard is TitleModelData) {
            val titleCard = cardAdapter.getPosterTitleCard()
            if (titleCard == null) {
                historyTitleCard.isVisible = historyList.isNotEmpty()
            } else {
                titleCard.updateHistoryTitle(historyList.isNotEmpty(), historyTitleCard)
            }
        }
    }


    /**
     * Registers with the poster play handler, the account service and EventBus. onDestroy undoes
     * the account and EventBus registrations.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TvLog.info(TAG, "onCreate")
        TvLog.info(TAG, "sceneId=${sceneId},channelId=${channelId},channelName=${channelName}")
        PosterPlayHandler.getInstance().addPlayer(this)
        VideoServiceLocator.getAccountService().addCallback(this)
        EventBus.getDefault().register(this)
    }

    /**
     * The header is added before bindViews, and the first load starts here. The collector for its
     * result is started afterwards in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.card_page_fragment, container, false)
        addSearchHeader(inflater, root as ViewGroup)
        bindViews(root)
        loadData()
        return root
    }

    /**
     * Also removes the history listener added by loadData, recycles the banner and cancels any
     * pending voice-tag run so it cannot fire after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        VideoServiceLocator.getHistoryService().removeListener(this)
        VideoServiceLocator.getAccountService().removeCallback(this)
        EventBus.getDefault().unregister(this)
        cardAdapter.getBannerCard()?.recycle()
        rootView = null
        MainThreadUtils.cancelOnMain(voiceTagRunnable)
    }

    /**
     * Voice commands are only taken between onResume and onPause, since the listener is added and
     * removed there.
     */
    override fun onPause() {
        super.onPause()
        TvLog.info(TAG, "onPause")
        updateBannerPlayback(true)
        VoiceControl.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        TvLog.info(TAG, "onResume")
        // The banner resumes only when the fragment is marked visible to the user. Voice tags are
        // redrawn, and the login state is reported as "1" or "0".
        if (userVisibleHint) {
            updateBannerPlayback(false)
        }
        VoiceControl.addListener(this)
        updateVoiceTags()
        VideoReport.setPageParams(
            rootView,
            "pg_is_log", if (AccountManager.getInstance().isLogin) "1" else "0"
        )
    }

    /**
     * Stopping while not visible runs the same hide path as markHidden.
     */
    override fun onStop() {
        super.onStop()
        TvLog.info(TAG, "onStop")
        if (!isFragmentVisible()) {
            markHidden()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerCommonPageState()
    }

    @Subscribe
    fun onVoiceAwakeEvent(event: VoiceAwakeEvent) {
        throw NullPointerException()
    }

    companion object {
        private const val TAG = "CardPageFragment"
    }
}
