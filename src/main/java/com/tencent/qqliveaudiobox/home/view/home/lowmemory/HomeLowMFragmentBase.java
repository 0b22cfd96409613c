/*
 * Low-memory home page base that shows a RecyclerNav of channels and puts one channel page at a
 * time into fragment_container. Each selection replaces that page rather than paging through kept
 * fragments. onCreateView inflates the subclass layout and wires the nav, toolbar and login
 * callback, and onViewCreated shows loading and requests the channel list. The presenter then
 * reports back through showChannelList or the empty and error methods. navItems, selectedIndex and
 * channelId track the current channel, and selectNavItem is the only place that builds a channel
 * page. In compact mode, onStop swaps the page for an empty fragment and a later onResume rebuilds
 * it.
 */
package com.tencent.qqliveaudiobox.home.view.home.lowmemory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.recyclerNav.NavAdapter;
import com.recyclerNav.NavItem;
import com.recyclerNav.RecyclerNav;
import com.recyclerNav.SelectOption;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.ViewUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeConfig;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeStrings;
import com.tencent.qqliveaudiobox.home.view.channel_nav.ChannelNavAdapter;
import com.tencent.qqliveaudiobox.home.view.channel_nav.ChannelNavInfo;
import com.tencent.qqliveaudiobox.home.view.home.HeadCallback;
import com.tencent.qqliveaudiobox.home.view.home.HomeMFragmentBase;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.customview.HomeAudioToolBarView;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlive.modules.baseinjector.ContextProvider;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.KTAccountInfo;

import java.util.ArrayList;

public abstract class HomeLowMFragmentBase extends HomeMFragmentBase implements
        HomeAudioToolBarView.ToolBarListener,
        ViewPager.OnPageChangeListener, NetworkManager.NetworkListener {

    /**
     * Created on the first showChannelList call and reused afterwards.
     */
    private NavAdapter navAdapter;
    /**
     * This page's own copy of the latest list, indexed by selectNavItem and selectNextChannel.
     */
    private ArrayList<NavItem> navItems = new ArrayList<>();
    /**
     * Index of the channel last built or highlighted; onResume rebuilds from it in compact mode.
     */
    private int selectedIndex = 0;
    private HomeAudioToolBarView toolBar;
    private ErrorPageView errorPageView;
    private ViewStub errorStub;
    private TVLoadingView loadingView;
    /**
     * The first onResume skips the rebuild and the reload because onViewCreated has already
     * requested the list.
     */
    private boolean firstResume = true;
    /**
     * Records the login state on channelNav as page param pg_is_log; a failed login leaves the
     * param as it was.
     */
    private HeadCallback loginListener = new HeadCallback() {

        @Override
        public void onLoginFinish(boolean success, KTAccountInfo accountInfo) {
            super.onLoginFinish(success, accountInfo);
            // 登陆成功，上报是否登陆
            if (success) {
                VideoReport.setPageParams(channelNav, "pg_is_log", "1");
            }
        }

        @Override
        public void onLogout() {
            super.onLogout();
            // 退出登陆，上报是否登陆
            VideoReport.setPageParams(channelNav, "pg_is_log", "0");
        }
    };

    @Override
    public void onLoginClick() {
        LoginProvider.getDelegate().startLogin(getActivity(),null, 0);
    }

    @Override
    public void onPersonalCenterClick() {
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/personalcenter/PersonalCenterActivity").navigation(getActivity());
    }

    @Override
    public void onExtraClick() {
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/personalcenter/PersonalFeedActivity").navigation(getActivity());
    }

    @Override
    public void onSearchClick() {
        RouterAdapter.open(getActivity(), "txaudiobox://v.qq.com/search/AudioSearchActivity");
    }

    /**
     * zoneId of the channel last built by selectNavItem. While it is empty, showChannelList skips
     * relocating the channel.
     */
    private String channelId = "";

    protected abstract int getLayoutId();

    /**
     * 查找当前channel在列表中的位置
     *
     * @return 当前channel在列表中的位置，未找到返回-1
     */
    private int findChannelIndex(ArrayList<NavItem> navItems) {
        for (int i = 0; i < navItems.size(); i++) {
            NavItem item = navItems.get(i);
            if (item == null) {
                continue;
            }
            if (item.getData() == null) {
                continue;
            }
            if (!(item.getData() instanceof ChannelNavInfo)) {
                continue;
            }
            ChannelNavInfo channelNavInfo = (ChannelNavInfo) item.getData();
            if (channelNavInfo.zoneId.equals(channelId)) {
                return i;
            }
        }
        return -1;
    }

    private void initViews(View view) {
        // The inflated layout must contain these ids, or the calls below fail on null.
        loadingView = (TVLoadingView) view.findViewById(HomeIds.loading_view);
        channelNav = (RecyclerNav) view.findViewById(HomeIds.channel_nav);
        channelNav.setContentDescription(ContextProvider.getContext().getString(HomeStrings.channel_nav_description));
        VideoReport.setPageId(channelNav, "page_channel_toptab");
        toolBar = (HomeAudioToolBarView) view.findViewById(HomeIds.tool_bar);

        if (loginListener != null) {
            loginListener.setToolBarView(toolBar);
            loginListener.setPresenter(presenter);
        }

        initHeaderView(view);
        initTitleView(view);
        initFooterView(view);
        initContentView(view);
        // Kept as a stub until an empty or error page is first needed.
        errorStub = (ViewStub) view.findViewById(HomeIds.error_page_stub);

        toolBar.setListener(this);

        //设置RecyclerNav的item间距
        channelNav.addItemDecoration(new LinearSpacingItemDecoration(getResources().getDimensionPixelSize(HomeConfig.channel_nav_item_spacing)));
        setupNavListener();
        if (AppConfig.getInstance().isFadingEdgeEnabled()) {
            channelNav.setHorizontalFadingEdgeEnabled(true);
            // Fades the nav edges over 80dp.
            channelNav.setFadingEdgeLength((int) DisplayUtils.dpToPx(BasicConfig.getContext(), 80F));
        }
    }

    private void setupNavListener() {
        // 在数据加载前先选中第一个tab
        channelNav.selectPosition(0, new SelectOption(1), null);

        channelNav.setOnNavItemClickListener(new RecyclerNav.OnNavItemClickListener() {

            @Override

            public void onNavItemClick(int position, NavItem navItem, View viewHolder) {
                // Moves the highlight first, then builds the clicked channel's page.
                channelNav.selectPosition(position, new SelectOption(1), null);
                selectNavItem(position);
            }
        });
    }

    @Override
    public boolean selectNextChannel() {
        if (channelNav == null) {
            return false;
        }
        // Starts from the nav's highlighted position. For example, with 5 items and position 4
        // selected, 5 > 4, so it returns false and nothing changes.
        int currentIndex = channelNav.getSelectedPosition();
        int nextIndex = currentIndex + 1;
        if (nextIndex > navItems.size() - 1) {
            return false;
        }
        channelNav.selectPosition(nextIndex, new SelectOption(1), null);
        selectNavItem(nextIndex);
        return true;
    }

    @Override
    public boolean selectPreviousChannel() {
        if (channelNav == null) {
            return false;
        }
        int currentIndex = channelNav.getSelectedPosition();
        // From position 0 this gives -1 and returns false.
        int preIndex = currentIndex - 1;
        if (preIndex < 0) {
            return false;
        }
        channelNav.selectPosition(preIndex, new SelectOption(1), null);
        selectNavItem(preIndex);
        return true;
    }

    @Override
    public boolean selectChannel(int channelPage) {
        if (channelNav == null) {
            return false;
        }
        // -1 is the not-found result of findChannelIndex.
        if (channelPage == -1) {
            return false;
        }
        channelNav.selectPosition(channelPage, new SelectOption(1), null);
        selectNavItem(channelPage);
        return true;
    }

    private void selectNavItem(int index) {
        // With an empty list nothing is built and selectedIndex is left as it was.
        if (navItems.size() == 0) {
            return;
        }
        // A negative index is stored but builds nothing.
        selectedIndex = index;
        if (index >= 0) {
            TvLog.info("HomeLowMFragmentBase", "[jumpToPosition] position=" + index);
            // index must be below navItems.size(), and that item's data must be a ChannelNavInfo.
            ChannelNavInfo channelNavInfo = (ChannelNavInfo) navItems.get(index).getData();
            channelId = channelNavInfo.zoneId;
            // A new page is built every time, even for the same channel, and it replaces the
            // previous one in the container. The commit runs asynchronously and does not throw
            // after the state has been saved.
            currentFragment = createFragment(channelId, channelNavInfo.name);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction().replace(HomeIds.fragment_container, currentFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showChannelList(ArrayList<NavItem> navItems) {
        // A list arriving hides both the loading view and any error page.
        ViewUtils.setViewVisible(loadingView, false);

        if (errorPageView != null) {
            errorPageView.setVisibility(View.GONE);
        }
        if (navAdapter == null) {
            navAdapter = new ChannelNavAdapter();
        }
        this.navItems.clear();
        this.navItems.addAll(navItems);
        // The nav is given the caller's list, while navItems holds a separate copy.
        channelNav.setNavItems(navItems, navAdapter);
        // On the first list, channel 0 is built and channelId becomes item 0's zoneId. The check
        // below then finds index 0, which equals selectedIndex, so nothing more happens.
        if (currentFragment == null) {
            selectNavItem(0);
        }
        // 检查当前频道在新列表中的位置
        if (navItems != null && !navItems.isEmpty() && !TextUtils.isEmpty(channelId)) {
            // For example, if the channel shown at index 2 is now at index 3, only the highlight
            // moves. If it has disappeared, selectChannel(0) rebuilds the first channel.
            int channelPage = findChannelIndex(navItems);
            // 如果没有找到对应的频道，则选择第一个
            if (channelPage == -1) {
                selectChannel(0);
            } else if (channelPage != selectedIndex) {
                // Only the nav highlight and selectedIndex move. The page already shows this
                // channel, so it is not rebuilt.
                selectedIndex = channelPage;
                channelNav.selectPosition(channelPage, new SelectOption(1), null);
            }
        }
    }

    /**
     * selectNavItem passes the channel's zoneId as sceneId and its display name as name.
     */
    protected abstract EventFragment createFragment(String sceneId, String name);

    @Override
    public void showEmptyPage() {
        ViewUtils.setViewVisible(loadingView, false);
        // Every error and empty variant inflates the stub on demand, hides loading and shows the
        // page.
        inflateErrorPageView();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showEmptyState();
    }

    @Override
    public void showErrorCode(int errCode) {
        ViewUtils.setViewVisible(loadingView, false);
        inflateErrorPageView();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showErrorCode(String.valueOf(errCode));
    }

    @Override
    public void showErrorPage() {
        ViewUtils.setViewVisible(loadingView, false);
        inflateErrorPageView();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showWithRetry();
    }

    private void inflateErrorPageView() {
        // A ViewStub can be inflated only once, so inflation happens only while errorPageView is
        // null; the retry button then asks for the list again.
        if (errorPageView == null) {
            View viewStub = errorStub.inflate();
            errorPageView = (ErrorPageView) viewStub;
            errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    retryLoad();
                }
            });
        }
    }

    private void retryLoad() {
        // Used both for the first load in onViewCreated and for the retry button.
        presenter.requestChannelList();
    }

    @Override
    public void onNetworkSwitched(int oldType, int newType) {
        TvLog.info("HomeLowMFragmentBase", "onNetworkSwitched");
        if (presenter != null) {
            // Reloads only when the presenter reports it has no channels.
            presenter.loadChannelsIfEmpty();
        }
    }

    @Override
    public void onNetworkConnected(int type) {
        TvLog.info("HomeLowMFragmentBase", "onNetworkConnected");
        if (presenter != null) {
            presenter.loadChannelsIfEmpty();
        }
    }

    @Override
    public void onNetworkDisconnected(int type) {}

    protected abstract String getPageName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TvLog.debug("HomeLowMFragmentBase", "onCreate + HomeFragmentBase = " + getPageName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment machinery attaches it.
        View view = inflater.inflate(getLayoutId(), container, false /*attachToRoot*/);
        initViews(view);
        // Paired with the unregistration in onDestroy.
        LoginProvider.getDelegate().registerLoginCallback(loginListener);
        AutoSizeHelper.adaptToActivity(getActivity());
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Voice is released before the login callback is removed and the fragment is destroyed.
        presenter.releaseVoice();
        LoginProvider.getDelegate().unregisterLoginCallback(loginListener);
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Keeps the nav highlight and scroll position in step with a pager page change.
        if (channelNav != null) {
            channelNav.selectPosition(position, new SelectOption(1), null);
            channelNav.scrollToItem(position);
        }
    }

    @Override
    public void onPause() {
        // Voice is torn down before super.onPause, and the network listener is removed after it.
        presenter.registerVoiceScene();
        presenter.releaseVoicePage();
        VoiceControl.removeListener(this);
        super.onPause();
        NetworkManager.getInstance(AppContext.getContext()).unregisterNetworkListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceControl.addListener(this);
        presenter.registerChannelVoiceCommands();
        presenter.uploadChannelVoiceMatch();
        // Compact mode rebuilds the page that onStop swapped out, but not on the first resume.
        if (GlobalUIManager.isCompactMode() && !firstResume) {
            selectNavItem(selectedIndex);
        }
        if (!firstResume) {
            // Also skipped on the first resume, when the initial request is still pending.
            presenter.loadChannelsIfEmpty();
        }
        NetworkManager.getInstance(AppContext.getContext()).registerNetworkListener(this);
        firstResume = false;
        // The login state is reported again on every resume.
        VideoReport.setPageParams(channelNav,
                "pg_is_log",
                AccountManager.getInstance().hasAccount() ? "1" : "0");
    }

    @Override
    public void onStop() {
        if (GlobalUIManager.isCompactMode()) {
            // Compact mode drops the channel page while stopped by putting a plain Fragment in its
            // place.
            Fragment emptyFragment = new Fragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                    .replace(HomeIds.fragment_container, emptyFragment);
            transaction.commitAllowingStateLoss();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading stays visible until showChannelList or one of the error methods hides it.
        ViewUtils.setViewVisible(loadingView, true);
        retryLoad();
        prepareChannels();
        bindHeadCallback(loginListener);
    }

    /**
     * Empty hooks called from initViews.
     */
    private void initHeaderView(View view) {}

    private void initFooterView(View view) {}

    private void initContentView(View view) {}

    private void initTitleView(View view) {}
}
