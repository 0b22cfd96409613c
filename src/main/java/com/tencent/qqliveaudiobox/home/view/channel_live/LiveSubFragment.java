/*
 * Shows a channel's match schedule as a pull-to-refresh list and keeps the live states current.
 * onCreateView inflates the layout, builds the list and requests the feed through LiveModel.
 * onLiveFeed fills MatchLivesAdapter, scrolls to the first match today or later that is battling
 * or not begun, and shows an empty or error page when needed. While the fragment is resumed, a
 * ticker runs refreshMatchStatus every 300 seconds; it asks LiveModel for the status of matches
 * whose start has passed, and onLiveMatch patches each returned match into the adapter.
 */
package com.tencent.qqliveaudiobox.home.view.channel_live;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.basicapi.tick.TickListener;
import com.tencent.qqliveaudiobox.basicapi.tick.Ticker;
import com.tencent.qqliveaudiobox.basicapi.tick.TickerFactory;
import com.tencent.qqliveaudiobox.basicapi.utils.DensityUtils;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.model.LiveModel;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.TopSpacingItemDecoration;
import com.tencent.qqlivetv.dataparse.bean.home.Match;
import com.tencent.qqlivetv.dataparse.bean.home.MatchLives;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

import java.util.concurrent.TimeUnit;

@com.evvira.rogers.vrouter.annotation.Route(path = "/home/LiveSubFragment")
public class LiveSubFragment extends EventFragment implements LiveModel.LiveFeedListener, LiveModel.LiveStatusListener {

    /**
     * Filled from the fragment arguments by the VRouter injector in onCreate, before onCreateView
     * requests the feed with it.
     */
    String channelId = ""; // 频道id
    String channelName = ""; // 频道名称

    private PullToRefreshRecyclerView refreshView;
    private LiveModel liveModel;
    private MatchLivesAdapter adapter;
    private ViewStub errorStub;
    public ErrorPageView errorView;
    private TVLoadingView loadingView;
    private LinearLayoutManager layoutManager;
    /**
     * elapsedRealtime in milliseconds when the last feed arrived. refreshMatchStatus adds the time
     * since then to the feed's server time.
     */
    private long lastRefreshTime;
    private Ticker tickTimer;
    private TickListener tickListener;
    private long daySeconds = 24 * 60 * 60;
    private long timeZoneOffset = 8 * 60 * 60; // 东八区
    /**
     * Stays true while a status pass runs on the IO thread, so a tick or resume that arrives
     * meanwhile starts no second pass.
     */
    private boolean refreshing = false;

    /**
     * Creates the model on first use and shows the loading view until onLiveFeed hides it.
     */
    private void loadLives() {
        if (liveModel == null) {
            liveModel = new LiveModel();
        }
        showLoading();
        liveModel.requestLiveFeed(channelId, this);
    }

    private void initViews(View root) {
        errorStub = (ViewStub) root.findViewById(HomeIds.errorStub);
        refreshView = (PullToRefreshRecyclerView) root.findViewById(HomeIds.refreshRecyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        refreshView.getRefreshableView().setLinearLayoutManager(layoutManager);
        // 设置上下拉支持的方式
        refreshView.setHeaderMode(17);
        refreshView.setFooterMode(1);
        // 设置刷新回调
        refreshView.setOnRefreshingListener(new BasePullToRefreshView.RefreshingListener() {
            @Override
            public void onRefresh() {
                // A pull-down sends the same feed request, and onLiveFeed ends the header
                // animation. Unlike loadLives, it shows no loading view.
                if (liveModel == null) {
                    liveModel = new LiveModel();
                }
                liveModel.requestLiveFeed(channelId, LiveSubFragment.this);
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public boolean canRefresh() {
                return refreshView.isLoadMoreEnabled();
            }
        });
        // With no view cache, rows that leave the screen go straight to the recycled pool and are
        // rebound when they come back.
        refreshView.getRefreshableView().setItemViewCacheSize(0);

        adapter = new MatchLivesAdapter();
        // Stable ids come from getItemId, which returns the position.
        adapter.setHasStableIds(true);
        refreshView.setAdapter(adapter);
        refreshView.setGoTop(false);
        // Converts 24 dp of top spacing into pixels for the item decoration.
        refreshView.getRefreshableView().addItemDecoration(new TopSpacingItemDecoration((int) DensityUtils.dpToPx(getActivity(), 24.0F)));
    }

    @Override
    public void onLiveFeed(MatchLives matchLives, TVRespErrorData error) {
        // The loading view and the header animation end on every response, whether it carries data
        // or an error.
        hideLoading();
        refreshView.headerRefreshCompleteAnimated(false, 0, true);
        if (matchLives != null && adapter != null) {
            // Recorded together with the feed so refreshMatchStatus can estimate the current
            // server time.
            lastRefreshTime = SystemClock.elapsedRealtime();
            adapter.setMatchLives(matchLives);
            //计算启动时滚到今天有直播的item
            if (matchLives.matchLives != null && matchLives.matchLives.size() > 0) {
                // Scans in list order and stops at the first match whose UTC+8 day is today or
                // later and which is battling or not begun. Example: currentTime falls in day
                // bucket 10 and the matches fall in buckets 9, 10 (finished) and 10 (not begun).
                // The third one, index 2, is chosen, and list position 3 is scrolled to the top.
                for (int i = 0; i < matchLives.matchLives.size(); i++) {
                    if ((matchLives.matchLives.get(i).startTimeStamp + timeZoneOffset) / daySeconds
                            >= (matchLives.currentTime + timeZoneOffset) / daySeconds) {
                        if (matchLives.matchLives.get(i).isBattling() || matchLives.matchLives.get(i).isNotBegin()) {
                            layoutManager.scrollToPositionWithOffset(i + 1, 0);
                            break;
                        }
                    }
                }
            }
            // An empty list shows the empty page. Otherwise, an error page left over from an
            // earlier failure is hidden.
            if (adapter.getContentCount() == 0) {
                showEmpty();
            } else {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
            }
        } else {
            if (error != null) {
                showError(error.errCode);
            }
        }
    }

    @Override
    public void onLiveMatch(Match match) {
        if (adapter != null) {
            adapter.updateMatch(match);
        }
    }

    /**
     * Does nothing when no feed has arrived yet or a pass is already running.
     */
    private void refreshMatchStatus() {
        if (adapter != null && adapter.getMatchLives() != null) {
            if (refreshing) {
                return;
            }
            // The feed object is captured here, so the IO loop walks the list that is current at
            // this call.
            MatchLives matchLives = adapter.getMatchLives();
            TvLog.info("LiveSubFragment", "begin to refreshMatchStatus");
            refreshing = true;
            ThreadManager.getInstance().executeIo(new Runnable() {
                @Override
                public void run() {
                    // The estimated current time is currentTime plus the seconds since the feed
                    // arrived. Example: currentTime 1000, feed received at elapsedRealtime 5000000
                    // ms, now 5120000 ms gives 1000 + 5120 - 5000 = 1120. Matches today or later
                    // that start before 1120 are checked.
                    if (matchLives.matchLives != null && matchLives.matchLives.size() > 0) {
                        for (int i = 0; i < matchLives.matchLives.size(); i++) {
                            //比赛在今天或之后、按估算的当前时间已到开赛时间、并且比赛在直播或未开始的才请求
                            if ((matchLives.matchLives.get(i).startTimeStamp + timeZoneOffset) / daySeconds
                                    >= (matchLives.currentTime + timeZoneOffset) / daySeconds
                                    && matchLives.currentTime + SystemClock.elapsedRealtime() / 1000 - lastRefreshTime / 1000 > matchLives.matchLives.get(i).startTimeStamp) {
                                if ((matchLives.matchLives.get(i).isBattling() || matchLives.matchLives.get(i).isNotBegin())
                                        && liveModel != null) {
                                    // Sends one status request per qualifying match. The results
                                    // come back through onLiveMatch.
                                    liveModel.requestLiveStatus(matchLives.matchLives.get(i).competitionId, matchLives.matchLives.get(i).matchId, LiveSubFragment.this);
                                }
                            }
                        }
                    }
                    // Cleared once the requests have been issued, not when their replies arrive.
                    refreshing = false;
                }
            });
        }
    }

    /**
     * The error page and its code appear only while the list is empty, so a failed refresh keeps
     * the existing rows on screen.
     */
    private void showError(int errCode) {
        if (adapter.getContentCount() == 0) {
            ensureErrorView();
            errorView.setVisibility(View.VISIBLE);
            errorView.showErrorCode(String.valueOf(errCode));
        }
        hideLoading();
    }

    private void showEmpty() {
        ensureErrorView();
        errorView.setVisibility(View.VISIBLE);
        errorView.showEmptyState();
        hideLoading();
    }

    private void hideLoading() {
        DisplayUtils.setViewVisible(loadingView, false);
    }

    private void showLoading() {
        DisplayUtils.setViewVisible(loadingView, true);
    }

    /**
     * The ViewStub is inflated on first use and the result is kept, because a stub can be inflated
     * only once.
     */
    private void ensureErrorView() {
        if (errorView == null) {
            errorView = (ErrorPageView) errorStub.inflate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the generated injector that fills channelId and channelName before onCreateView
        // uses them.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(HomeLayouts.fragmentLiveSub, container, false);
        ViewGroup vgContentContainer = root.findViewById(HomeIds.contentContainer);
        loadingView = root.findViewById(HomeIds.loadingView);

        // Attaches the list content layout inside the content container, so initViews can find its
        // views from root.
        inflater.inflate(HomeLayouts.liveListContent, vgContentContainer, true);

        initViews(root);
        loadLives();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener and stopping the ticker pause status polling while the fragment is
        // not resumed. onResume adds both back.
        tickTimer.removeListener(tickListener);
        tickTimer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the statuses at once on resume. The refreshing guard keeps the ticker's
        // immediate first tick from starting a second pass while this one runs.
        refreshMatchStatus();
        // The ticker and its listener are created once and reused across resume cycles.
        if (tickTimer == null) {
            tickTimer = TickerFactory.createScheduledTicker();
            tickListener = new TickListener() {
                @Override
                public void onTick() {
                    refreshMatchStatus();
                }
            };
        }
        tickTimer.addListener(tickListener);
        // Starts with no delay, then ticks every 300 seconds.
        tickTimer.start(0L, 300L, TimeUnit.SECONDS);
    }
}
