/*
 * Base fragment for the watch-history channel page: a subclass supplies the content layout, which
 * is inflated inside a frame that also holds a lazily inflated error page. A
 * ChannelWatchRecordPresenter loads the records and calls back through the view methods, which
 * toggle between the content and the error, empty or network-error states. History change
 * callbacks reload records through the presenter. Spoken commands are routed to whichever recycler
 * view is set. Voice registrations are made on resume or when the page becomes visible, and are
 * cleared on pause and destroy under one shared page key.
 */
package com.tencent.qqliveaudiobox.home.view.channel_watchrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.presenter.ChannelWatchRecordPresenter;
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
import com.tencent.qqliveaudiobox.watchrecordimpl.WatchRecordManager;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.api.IKTHistoryUpdatedListener;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class ChannelWatchRecordFragmentBase extends BaseMvpFragment<ChannelWatchRecordPresenter> implements WatchRecordView, IKTHistoryUpdatedListener, WatchRecordManager.Listener {

    protected ExposureRecyclerView recyclerView;
    protected PullToRefreshRecyclerView refreshRecyclerView;
    protected SimpleAdapter listData;
    private ViewStub errorStub;
    private ErrorPageView errorPageView;
    private ViewGroup contentContainer;
    private View rootView;

    /**
     * Debounced voice refresh: scheduleVoiceRefresh removes any pending copy and posts it 150 ms
     * later, and onDestroy cancels it.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshVoiceTarget();
            refreshVoiceElements();
        }
    };

    /**
     * Inflates the error stub on first use only. onCreateView resets errorPageView to null because
     * each new layout brings a fresh stub that must be inflated again. The retry handler reloads
     * records and, when the network is up and the presenter's visible flag was raised by
     * retryLoadIfOffline, reloads and clears that flag.
     */
    private void ensureErrorPage() {
        if (errorPageView == null) {
            errorPageView = (ErrorPageView) errorStub.inflate();
            errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    presenter.loadRecords();
                    NetworkManager netManager = NetworkManager.getInstance(AppContext.getContext());
                    if (netManager.isNetworkConnected()) {
                        if (presenter.isVisible()) {
                            presenter.loadRecords();
                            presenter.setVisible(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Raises the presenter's visible flag and refreshes only when offline and the flag isn't
     * already set, so while the flag stays set later calls do nothing.
     */
    private void retryLoadIfOffline() {
        NetworkManager netManager = NetworkManager.getInstance(AppContext.getContext());
        if (!netManager.isNetworkConnected()) {
            if (null != presenter && !presenter.isVisible()) {
                presenter.setVisible(true);
                presenter.refresh();
            }
        }
    }

    @Override
    protected ChannelWatchRecordPresenter createPresenter() {
        return new ChannelWatchRecordPresenter();
    }

    @Override
    public boolean isPageVisible() {
        return visible;
    }

    @Override
    public void onHistoryUpdated(KTHistoryAction action, boolean isCloudSync,
                                 int errCode, String errMsg) {
        TvLog.info("onHistoryUpdateFailure", "action=" + action + ",isCloudSync=" + isCloudSync + ",errCode=" + errCode + ",errMsg=" + errMsg);
    }

    @Override
    public boolean matchCommand(String command, String value) {
        // Returns true only when the command was handled; an invisible page declines every
        // command.
        if (!visible) {
            return false;
        }
        // Poster commands match by title against the presenter's items, using refreshRecyclerView
        // when present; with neither view set, the check falls through and the method ends with
        // false.
        if (command.startsWith("1_poster_")) {
            if (refreshRecyclerView != null) {
                return VoiceCommandUtils.selectItemByTitle(refreshRecyclerView, command, presenter.getItems());
            } else if (recyclerView != null) {
                return VoiceCommandUtils.selectItemByTitle(recyclerView, command, presenter.getItems());
            }
        }

        // Scrolling commands always report handled and are applied to refreshRecyclerView with the
        // home column count; once the scroll stops, voice registrations are refreshed after the
        // debounce delay.
        if (TextUtils.equals(command, "TV_KEYEVENT_UP")
                || TextUtils.equals(command, "TV_KEYEVENT_DOWN")
                || TextUtils.equals(command, "CUR_PAGE_CONTROL_PREV")
                || TextUtils.equals(command, "CUR_PAGE_CONTROL_NEXT")
                || TextUtils.equals(command, "TV_KEYEVENT_TOP")
                || TextUtils.equals(command, "TV_KEYEVENT_BOTTOM")) {

            HomeLayoutConfig homeLayoutConfig = (HomeLayoutConfig) ServiceRegistry.getInstance(HomeLayoutConfig.class);
            VoiceCommandUtils.handlePageControl(command,
                    refreshRecyclerView,
                    homeLayoutConfig.getColumnCount(),
                    new SearchVoiceCallback() {
                        @Override
                        public void onSearchStop() {
                            scheduleVoiceRefresh();
                        }

                        @Override
                        public void onSearchStart() {
                        }
                    });
            return true;
        }

        if (command.startsWith("0_video_select_")) {
            // The 15-character prefix is cut off and the rest re-dispatched as an index selection,
            // e.g. "0_video_select_3" becomes ELEM_SELECT_INDEX with value "3"; true is returned
            // whatever that selection yields.
            final String index = command.substring(15);
            TvLog.debug("ChannelWatchRecordFragmentBase", "voice index = " + index);
            matchCommand("ELEM_SELECT_INDEX", index);
            return true;
        }

        if (TextUtils.equals(command, "ELEM_SELECT_INDEX")) {
            if (refreshRecyclerView != null) {
                return VoiceCommandUtils.handleSelectAction(refreshRecyclerView, value);
            } else if (recyclerView != null) {
                return VoiceCommandUtils.handleSelectAction(recyclerView, value);
            }
        }

        return false;
    }

    /**
     * Each error state inflates the error page if needed, shows it and hides the content
     * container; updateData reverses this.
     */
    @Override
    public void showError(int error) {
        ensureErrorPage();
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.VISIBLE);
        errorPageView.showErrorCode(String.valueOf(error));
        DisplayUtils.setVisibilityIfAllowed(contentContainer, View.GONE);
    }

    @Override
    public void showNetworkError() {
        ensureErrorPage();
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.VISIBLE);
        errorPageView.showWithRetry();
        DisplayUtils.setVisibilityIfAllowed(contentContainer, View.GONE);
    }

    @Override
    public void showEmpty() {
        ensureErrorPage();
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.VISIBLE);
        errorPageView.showEmptyState();
        DisplayUtils.setVisibilityIfAllowed(contentContainer, View.GONE);
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneData) {
        // Registers voice keywords for the current scene only when the page is visible and a list
        // view, presenter and items all exist: first titles across the list, then indices of the
        // visible items.
        if (!visible)
            return;

        if (refreshRecyclerView == null && recyclerView == null) {
            return;
        }

        if (presenter == null) {
            return;
        }

        final List<ItemData> items = presenter.getItems();
        if (items == null)
            return;

        if (refreshRecyclerView != null) {
            // 扫描recyclerView，注册非0index语音条目（基于标题）
            VoiceCommandUtils.registerScopeContent(refreshRecyclerView, sceneData);

            // 当前可见区域内容语音关键字注册（基于索引）
            VoiceCommandUtils.registerVisibleContent(refreshRecyclerView, items, sceneData);
        } else if (recyclerView != null) {
            // 扫描recyclerView，注册非0index语音条目（基于标题）
            VoiceCommandUtils.registerScopeContent(recyclerView, sceneData);

            // 当前可见区域内容语音关键字注册（基于索引）
            VoiceCommandUtils.registerVisibleContent(recyclerView, items, sceneData);
        }

    }

    @Override
    public void markHidden() {
        super.markHidden();
        TvLog.info("ChannelWatchRecordFragmentBase", "onFragmentInVisible");
    }

    @Override
    public void updateData(final ArrayList<ItemData> items) {
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.GONE);
        DisplayUtils.setVisibilityIfAllowed(contentContainer, View.VISIBLE);
    }

    @Override
    public void markVisible() {
        super.markVisible();
        TvLog.info("ChannelWatchRecordFragmentBase", "onFragmentVisible");
        // History is reloaded on every visibility change. Records and voice data reload only if
        // the fragment is also user-visible and has a presenter, and the offline retry check runs
        // regardless.
        VideoServiceLocator.getHistoryService().loadHistory();
        if (getUserVisibleHint()) {
            if (null != presenter) {
                presenter.loadRecords();
                presenter.refreshVoiceScene();

                refreshVoiceTarget();
                refreshVoiceElements();
            }
        }

        retryLoadIfOffline();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VRouter.getInstance().inject(this);
        // Records start loading before any view exists, and the history listener and EventBus
        // registration made here are undone in onDestroy.
        presenter.loadRecords();
        VideoServiceLocator.getHistoryService().registerListener(this);

        // 事件监听
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame is inflated unattached, as the fragment manager adds it; the subclass's
        // content layout is attached straight into the container.
        View layout = inflater.inflate(HomeLayouts.fragmentChannelWatchRecord, container, false);
        contentContainer = layout.findViewById(HomeIds.watchRecordContainer);
        inflater.inflate(getContentLayoutId(), contentContainer, true);

        errorPageView = null;
        initErrorStub(layout);
        rootView = layout;
        // Page-level reporting tags: the watch-record zone with its fixed tab name.
        VideoReport.setPageId(rootView, "page_channel_detail");
        VideoReport.setPageParams(rootView, "pg_ztid", "watchrecord");
        VideoReport.setPageParams(rootView, "pg_ztab_name", "历史记录");

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the presenter, clears the page's voice content, and drops the history listener
        // and any pending voice refresh before the superclass teardown.
        presenter.release();
        VoiceCommandUtils.clearVoiceContent("voice_history_channel_page");
        VideoServiceLocator.getHistoryService().unregisterListener(this);
        MainThreadUtils.cancelOnMain(refreshRunnable);
        super.onDestroy();

        // 事件注销
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the voice listener added there is removed here, and voice content
        // under the page key is cleared.
        presenter.unregisterVoiceScene();
        VoiceCommandUtils.clearVoiceContent("voice_history_channel_page");
        VoiceControl.removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceControl.addListener(this);

        TvLog.info("ChannelWatchRecordFragmentBase", "onResume");
        // Login state is refreshed as a page parameter each time the page resumes.
        VideoReport.setPageParams(rootView, "pg_is_log", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Voice scene and registrations are rebuilt only when voice is available and a presenter
        // exists.
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && presenter != null) {
            presenter.refreshVoiceScene();
            refreshVoiceTarget();
            refreshVoiceElements();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Subclasses return the layout that is inflated into the content container.
     */
    protected abstract int getContentLayoutId();

    protected void initErrorStub(View containerView) {
        errorStub = containerView.findViewById(HomeIds.errorPageStub);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        TvLog.info("ChannelWatchRecordFragmentBase", "setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reports the list as the voice region under the page key that onPause and onDestroy clear;
     * this needs visibility, the feature flag and refreshRecyclerView.
     */
    public void refreshVoiceTarget() {
        if (visible &&
                refreshRecyclerView != null &&
                VoiceSdkContext.getInstance().isFeatureEnabled()) {
            // 添加区域语音
            VoiceCommandUtils.reportVoiceContent("voice_history_channel_page", refreshRecyclerView);
        }
    }

    public void refreshVoiceElements() {
        // Passes the visible flag along so focus voice state follows the page's visibility;
        // refreshRecyclerView is preferred over recyclerView.
        if (refreshRecyclerView != null) {
            // 注册内容焦点语音
            VoiceCommandUtils.updateVoiceStateWithFlag(refreshRecyclerView, listData, visible);
        } else if (recyclerView != null) {
            // 注册内容焦点语音
            VoiceCommandUtils.updateVoiceStateWithFlag(recyclerView, listData, visible);
        }
    }

    public void scheduleVoiceRefresh() {
        HandlerUtils.getMainHandler().removeCallbacks(refreshRunnable);
        HandlerUtils.postToMainDelayed(refreshRunnable, 150L);
    }

    /**
     * Runs on each voice wake event posted to the default EventBus while registered between
     * onCreate and onDestroy.
     */
    @Subscribe
    public void onVoiceAwakeEvent(VoiceAwakeEvent event) {
        refreshVoiceElements();
    }

    /**
     * Both change callbacks reload records through the presenter; this one also asks the history
     * service to reload first.
     */
    @Override
    public void onChanged() {
        TvLog.info("ChannelWatchRecordFragmentBase", "onHistoryInited");
        VideoServiceLocator.getHistoryService().loadHistory();

        presenter.loadRecords();
    }

    @Override
    public void onHistoryChanged(KTHistoryAction action) {
        TvLog.info("ChannelWatchRecordFragmentBase", "onHistoryUpdated");
        presenter.loadRecords();
    }

}
