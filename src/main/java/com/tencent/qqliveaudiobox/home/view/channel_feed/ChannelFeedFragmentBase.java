/*
 * Base fragment for a channel feed page. It builds a shared root layout with loading and error
 * areas, inflates the subclass list layout into it, and leaves list wiring and retry handling to
 * subclasses through getLayoutId, initViews and bindErrorView. A ChannelFeedPresenter drives
 * loading and calls back into showLoading, showList, refreshData and the error methods, which
 * toggle the loading view and a lazily inflated error page. Two flags, fragmentVisible and
 * resumed, gate voice handling: commands are matched only while fragmentVisible is true, and voice
 * content and scope are re-registered on resume, on becoming visible and after a page move.
 * Network, voice and EventBus listeners are registered and removed in paired lifecycle methods.
 */
package com.tencent.qqliveaudiobox.home.view.channel_feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.presenter.ChannelFeedPresenter;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.event.VoiceAwakeEvent;
import com.tencent.qqliveaudiobox.uicomponent.fragment.BaseMvpFragment;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.search.SearchVoiceCallback;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses assign pullRecyclerView or exposureRecyclerView, plus adapter, in initViews. Every
 * voice path checks pullRecyclerView first and falls back to exposureRecyclerView, and does
 * nothing when both are null.
 */
public abstract class ChannelFeedFragmentBase extends BaseMvpFragment<ChannelFeedPresenter>
        implements NetworkManager.NetworkListener, ChannelFeedView {

    /**
     * List used by the voice helpers only when pullRecyclerView is null.
     */
    protected ExposureRecyclerView exposureRecyclerView;
    protected PullToRefreshRecyclerView pullRecyclerView;
    /**
     * Assigned by subclasses and passed to the voice scope update together with the active list.
     */
    protected SimpleAdapter adapter;

    /**
     * Found in initViews and inflated at most once per view by ensureErrorView.
     */
    private ViewStub errorStub;
    private TVLoadingView loadingView;
    /**
     * Null until an error, empty or offline state is first shown for the current view. It is reset
     * to null in onCreateView and onDestroy, so a new view inflates its own stub.
     */
    public ErrorPageView errorPageView;

    /**
     * Filled from the "channelId" argument by the router injection in onCreate, and passed to
     * loadMore when a voice page move needs the next page.
     */
    protected String channelId = "";

    protected String channelName = "";

    /* ===================== 状态控制 ===================== */
    private boolean fragmentVisible = false;
    /**
     * Set in onResume and cleared in onPause; together with fragmentVisible it decides
     * isPageVisible.
     */
    private boolean resumed = false;
    /**
     * Stays true until the end of the first onResume, so the first resume skips loadIfEmpty and
     * the initial load is left to the subclass.
     */
    private boolean firstResume = true;

    /**
     * Layout inflated into the content container of the shared root.
     */
    protected abstract int getLayoutId();

    protected abstract String getFragmentTag();

    /**
     * Subclasses that override this must call super. Otherwise errorStub stays null and the first
     * error display cannot inflate it.
     */
    protected void initViews(View root) {
        errorStub = root.findViewById(HomeIds.ERROR_VIEW_STUB);
    }

    @Override
    protected ChannelFeedPresenter createPresenter() {
        return new ChannelFeedPresenter();
    }

    @Override
    public boolean isPageVisible() {
        // True only between onResume and onPause, while markVisible has run more recently than
        // markHidden.
        return fragmentVisible && resumed;
    }

    /* ===================== 生命周期 ===================== */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvLog.info("ChannelFeedFragmentBase", "onCreate + fragment = " + getFragmentTag());
        // Fills channelId and channelName from the arguments before any view or presenter code
        // reads them.
        VRouter.getInstance().inject(this);
        // Registration lasts until onDestroy, so voice wake events reach onVoiceAwakeEvent even
        // while the fragment is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //build root
        View root = inflater.inflate(
                HomeLayouts.CHANNEL_FEED_ROOT_LAYOUT,
                container, false);

        // content
        ViewGroup contentContainer = root.findViewById(HomeIds.CONTENT_CONTAINER);
        loadingView = root.findViewById(HomeIds.LOADING_VIEW);
        // A new view brings a new, uninflated error stub.
        errorPageView = null;
        // attachToRoot is true, so the subclass list views become part of root and initViews can
        // find them by id.
        inflater.inflate(getLayoutId(), contentContainer, true);

        initViews(root);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void onDestroy() {
        errorPageView = null;
        // Besides releasing the presenter, this drops any pending voiceUpdateRunnable, so a
        // delayed voice update cannot run on a destroyed fragment.
        presenter.release();
        VoiceCommandUtils.clearVoiceContent("voice_channel_page");
        HandlerUtils.getMainHandler().removeCallbacks(voiceUpdateRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceControl.removeListener(this);
        // Clearing resumed makes isPageVisible false. The voice listener, voice scene, voice
        // content and network listener set up in onResume are all undone here.
        resumed = false;
        presenter.stopAutoRefresh();
        presenter.unregisterVoiceScene();
        VoiceCommandUtils.clearVoiceContent("voice_channel_page");
        NetworkManager.getInstance(BaseInjector.getAppContext()).unregisterNetworkListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TvLog.debug("ChannelFeedFragmentBase", "onResume");
        VoiceControl.addListener(this);
        resumed = true;

        // Auto refresh runs only between onResume and onPause.
        presenter.startAutoRefresh();

        if (VoiceSdkContext.getInstance().isVoiceAvailable() && presenter != null) {
            // 注册可播报内容
            presenter.registerVoiceChannelPage();
            // 注册可命中语音指令
            presenter.registerVoiceScene();
            // 注册语音上报
            registerVoiceTag();
            // 更新语音作用域
            updateVoiceScope();
        }

        // 网络 监听
        NetworkManager.getInstance(BaseInjector.getAppContext()).registerNetworkListener(this);
        // 非首次恢复界面时刷新
        if (!firstResume && presenter != null) {
            // On later resumes (for example, coming back from another screen), the presenter
            // reloads only through loadIfEmpty.
            presenter.loadIfEmpty();
        }
        firstResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        TvLog.info("ChannelFeedFragmentBase", "onStop");

        // When the base class reports the fragment as not visible at stop, markHidden clears
        // fragmentVisible, so matchCommand and registerVoiceTag stop acting.
        if(!isFragmentVisible()) {
            markHidden();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The networkErrorShown flag makes each connectivity change notify the presenter once.
        // Offline with the flag clear sets it and calls onNetworkUnavailable; online with the flag
        // set clears it and calls onNetworkAvailable. Repeated visible hints in the same state do
        // nothing.
        if (isVisibleToUser && presenter != null) {
            // 根据网络状态切换断网提示
            if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected() && !presenter.isNetworkErrorShown()) {
                presenter.setNetworkErrorShown(true);
                presenter.onNetworkUnavailable();
            } else if (NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected() && presenter.isNetworkErrorShown()) {
                presenter.setNetworkErrorShown(false);
                presenter.onNetworkAvailable();
            }
        }
    }

    /* ===================== 网络 ===================== */

    @Override
    public void onNetworkConnected(int networkType) {
        // Reconnects and network switches both ask the presenter to loadIfEmpty; a disconnect
        // triggers nothing in this class.
        TvLog.info("ChannelFeedFragmentBase", "onNetworkConnected");
        if (presenter != null) presenter.loadIfEmpty();
    }

    @Override
    public void onNetworkSwitched(int previousType, int currentType) {
        TvLog.info("ChannelFeedFragmentBase", "onNetworkSwitched");
        if (presenter != null) presenter.loadIfEmpty();
    }

    @Override
    public void onNetworkDisconnected(int networkType) {
    }

    /* ===================== Fragment 可见性 ===================== */
    protected void ensureErrorView() {
        // A ViewStub can be inflated only once, so the null check ensures a single inflation per
        // view. bindErrorView runs right after each inflation.
        if (errorPageView == null) {
            errorPageView = (ErrorPageView) errorStub.inflate();
            bindErrorView(errorPageView);
        }
    }

    @Override
    public void markHidden() {
        // Only fragmentVisible is cleared here; resumed is left to onPause.
        super.markHidden();
        fragmentVisible = false;
    }

    @Override
    public void markVisible() {
        TvLog.debug("ChannelFeedFragmentBase", "onFragmentVisible");
        super.markVisible();

        // Set before the voice registration below, because registerVoiceTag returns early while
        // fragmentVisible is false.
        fragmentVisible = true;

        // 重新注册语音
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && presenter != null) {
            presenter.registerVoiceChannelPage();
            presenter.registerVoiceScene();
            registerVoiceTag();

            // The scope update runs 150 ms later through voiceUpdateRunnable, which also reports
            // the voice tag again.
            scheduleVoiceScopeUpdate();
        }
    }

    /* ===================== 语音 ===================== */

    private final Runnable voiceUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main handler and re-reports content before updating the scope.
            TvLog.debug("ChannelFeedFragmentBase", "voice updateScopeVoiceTagDelay");
            registerVoiceTag();
            updateVoiceScope();
        }
    };

    public void scheduleVoiceScopeUpdate() {
        // Removing before posting debounces the update. Three calls within 150 ms leave one
        // pending run, 150 ms after the last call.
        HandlerUtils.getMainHandler().removeCallbacks(voiceUpdateRunnable);
        HandlerUtils.postToMainDelayed(voiceUpdateRunnable, 150);
    }

    @Subscribe
    public void onVoiceAwakeEvent(VoiceAwakeEvent event) {
        // Wake events update the scope at once, without the 150 ms delay.
        updateVoiceScope();
    }

    public void updateVoiceScope() {
        // The current fragmentVisible value is passed along, so a hidden page updates its voice
        // state as not visible.
        if (pullRecyclerView != null) {
            VoiceCommandUtils.updateVoiceStateWithFlag(
                    pullRecyclerView, adapter, fragmentVisible);
        } else if (exposureRecyclerView != null) {
            VoiceCommandUtils.updateVoiceStateWithFlag(
                    exposureRecyclerView, adapter, fragmentVisible);
        }
    }

    public void registerVoiceTag() {
        // Content is reported only for a visible page that has a pullRecyclerView while the voice
        // feature is enabled. A subclass that sets only exposureRecyclerView reports nothing here.
        if (!fragmentVisible) {
            return;
        }
        if (pullRecyclerView == null || !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        VoiceCommandUtils.reportVoiceContent("voice_channel_page", pullRecyclerView);
    }

    @Override
    public boolean matchCommand(String command, String keyword) {
        // A hidden page claims no command.
        if (!fragmentVisible) {
            TvLog.debug("ChannelFeedFragmentBase", "isHaveBeenExposured = " + visible);
            return false;
        }

        boolean result = false;
        // 海报指令：按标题匹配列表条目
        if (command.startsWith("1_poster_")) {
            if (pullRecyclerView != null) {
                result = VoiceCommandUtils.selectItemByTitle(pullRecyclerView, command,
                        presenter.getItems());
            } else if (exposureRecyclerView != null) {
                result = VoiceCommandUtils.selectItemByTitle(exposureRecyclerView, command,
                        presenter.getItems());
            }
            return result;
        }

        // 不需匹配文字串的指令：按键、翻页控制及选集
        if (TextUtils.equals(command, "TV_KEYEVENT_UP") || TextUtils.equals(command, "TV_KEYEVENT_DOWN")) {
            // Key and page-turn commands need no text match; they only set result so that the
            // page-control block below handles them.
            result = true;
        } else if (TextUtils.equals(command, "CUR_PAGE_CONTROL_PREV") || TextUtils.equals(command, "CUR_PAGE_CONTROL_NEXT")) {
            result = true;
        } else if (TextUtils.equals(command, "TV_KEYEVENT_TOP") || TextUtils.equals(command, "TV_KEYEVENT_BOTTOM")) {
            result = true;
        } else if (command.startsWith("0_video_select_")) {
            // The prefix "0_video_select_" has 15 characters, so "0_video_select_3" yields index
            // "3".
            String index = command.substring(15);
            TvLog.debug("ChannelFeedFragmentBase", "voice index = " + index);
            // The nested call's result is ignored, so a select command is always reported as
            // handled.
            matchCommand("ELEM_SELECT_INDEX", index);
            return true;
        } else if (TextUtils.equals(command, "ELEM_SELECT_INDEX")) {
            if (pullRecyclerView != null) {
                return VoiceCommandUtils.handleSelectAction(pullRecyclerView, keyword);
            }
            if (exposureRecyclerView != null) {
                return VoiceCommandUtils.handleSelectAction(exposureRecyclerView, keyword);
            }
            return true; //已是选集行为，不再交给其他逻辑处理
        }

        if (result) {
            // Page control always acts on pullRecyclerView and uses the column count from the home
            // layout config.
            HomeLayoutConfig homeLayoutConfig = (HomeLayoutConfig) ServiceRegistry.getInstance(HomeLayoutConfig.class);
            VoiceCommandUtils.handlePageControl(
                    command,
                    pullRecyclerView,
                    homeLayoutConfig.getColumnCount(),
                    new SearchVoiceCallback() {
                        @Override
                        public void onSearchStart() {
                            // When more content is needed and the presenter still has a paging
                            // context, the next page for channelId is loaded; otherwise the list
                            // scrolls to its last page.
                            if (presenter.hasPageContext()) {
                                //加载下一页
                                presenter.loadMore(channelId);
                            } else {
                                VoiceCommandUtils.scrollToLastPage(pullRecyclerView);
                            }
                        }

                        @Override
                        public void onSearchStop() {
                            // After the list moves, the voice tag and scope are refreshed with the
                            // usual 150 ms debounce.
                            scheduleVoiceScopeUpdate();
                        }
                    }
            );
            return true;
        }
        // Any other command is not claimed.
        return false;
    }

    /* ===================== 页面更新渲染 ===================== */
    @Override
    public void showList(List<ItemData> items) {
        // The error page is hidden only when it has been inflated and the network is connected, so
        // an offline page stays on screen. Subclasses append the items after calling super.
        if (errorPageView != null && NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            errorPageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(int errorCode) {
        // Order is subclass hook, lazy inflation, show, then hide loading. ensureErrorView must
        // run before errorPageView is touched, because it may still be null.
        onBeforeErrorShow();
        ensureErrorView();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showErrorCode(String.valueOf(errorCode));
        hideLoading();
    }

    @Override
    public void showLoading() {
        // Showing the loading view hides any inflated error page.
        if(errorPageView != null) {
            errorPageView.setVisibility(View.GONE);
        }
        DisplayUtils.setViewVisible(loadingView, true);
    }

    public void hideLoading() {
        DisplayUtils.setViewVisible(loadingView, false);
    }

    @Override
    public void refreshData(List<ItemData> items, boolean isAnimation) {
        // Same error-page rule as showList, and it also ends loading. Subclasses replace the list
        // content after calling super.
        if (errorPageView != null && NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            errorPageView.setVisibility(View.GONE);
        }
        hideLoading();
    }

    @Override
    public void showNetworkError() {
        onBeforeErrorShow();
        ensureErrorView();
        errorPageView.setVisibility(View.VISIBLE);
        // Unlike showError, the offline state shows the retry view that bindErrorView wired up.
        errorPageView.showWithRetry();
        hideLoading();
    }

    @Override
    public void showEmpty() {
        onBeforeErrorShow();
        ensureErrorView();

        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showEmptyState();
        hideLoading();
    }

    // 显示错误页前的回调，子类可按需覆写
    protected void onBeforeErrorShow() {

    }

    /**
     * Called once per inflated error page, right after inflation, so subclasses can attach
     * handlers such as retry.
     */
    protected abstract void bindErrorView(ErrorPageView errorView);

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMap) {//搜集可命中语音的指令
        // Scene and visible content are registered only for a visible page whose presenter has
        // items. As elsewhere, pullRecyclerView takes priority over exposureRecyclerView.
        if (fragmentVisible && (pullRecyclerView != null || exposureRecyclerView != null) && presenter != null && presenter.getItems() != null) {
            if (pullRecyclerView != null) {
                VoiceCommandUtils.registerScopeContent(pullRecyclerView, sceneMap);
                VoiceCommandUtils.registerVisibleContent(pullRecyclerView, presenter.getItems(), sceneMap);
            } else if (exposureRecyclerView != null) {
                VoiceCommandUtils.registerScopeContent(exposureRecyclerView, sceneMap);
                VoiceCommandUtils.registerVisibleContent(exposureRecyclerView, presenter.getItems(), sceneMap);
            }
        }
    }
}
