/*
 * Abstract home fragment that shows a channel tab bar (RecyclerNav) above a ViewPager of channel
 * pages, which subclasses build through createChannelFragment. Once the view exists it shows a
 * loading view and requests the channel list. The list then arrives through showChannelList, or an
 * error, error-code or empty page is shown instead. The tab bar and the pager adapter share
 * navItems, while currentPosition, currentChannelId and nextChannelId track the selected page so
 * that a reloaded list can keep the user on the same channel. Tab clicks, page swipes and voice
 * selection move both widgets together, and voice, network, login and EventBus listeners are added
 * and removed in paired lifecycle callbacks.
 */
package com.tencent.qqliveaudiobox.home.view.home.hightmemory;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.recyclerNav.FocusParam;
import com.recyclerNav.NavAdapter;
import com.recyclerNav.NavItem;
import com.recyclerNav.RecyclerNav;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DensityUtils;
import com.tencent.qqliveaudiobox.home.HomeConfig;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeStrings;
import com.tencent.qqliveaudiobox.home.presenter.HomePresenter;
import com.tencent.qqliveaudiobox.home.view.child.dialog.ChildQuizDialog;
import com.tencent.qqliveaudiobox.home.view.child.event.ChildProfileEvent;
import com.tencent.qqliveaudiobox.home.view.channel_nav.ChannelNavAdapter;
import com.tencent.qqliveaudiobox.home.view.channel_nav.ChannelNavInfo;
import com.tencent.qqliveaudiobox.home.view.home.HeadCallback;
import com.tencent.qqliveaudiobox.home.view.home.HomeMFragmentBase;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.ChildrenProfileListener;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.customview.HomeAudioToolBarView;
import com.tencent.qqliveaudiobox.uicomponent.customview.KTViewPager;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.home.ChildrenProfile;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.KTAccountInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class HomeHighMFragmentBase extends HomeMFragmentBase implements HomeAudioToolBarView.ToolBarListener,
        ViewPager.OnPageChangeListener, NetworkManager.NetworkListener {
    private static final String TAG = "HomeHighMFragmentBase";

    /**
     * The pager adapter's getCount and createItem read this same instance, so showChannelList
     * clears and refills it in place.
     */
    private ArrayList<NavItem> navItems = new ArrayList<>();
    private NavAdapter channelNavAdapter;

    private ViewStub errorStub;
    private ErrorPageView errorPageView;
    private TVLoadingView loadingView;
    private HomeAudioToolBarView toolBarView;
    private ViewGroup rootContainer;
    /**
     * Adds reporting of the login state as the page parameter pg_is_log on the tab bar: "1" after
     * a successful login and "0" after logout. This comes on top of the base avatar and status-bar
     * refresh.
     */
    private HeadCallback headCallback = new HeadCallback() {
        @Override
        public void onLoginFinish(boolean isSuccess, KTAccountInfo accountInfo) {
            super.onLoginFinish(isSuccess, accountInfo);
            if (isSuccess) {
                VideoReport.setPageParams(channelNav, "pg_is_log", "1");
            }
        }

        @Override
        public void onLogout() {
            super.onLogout();
            VideoReport.setPageParams(channelNav, "pg_is_log", "0");
        }
    };
    /**
     * Lets onResume skip a reload on the first resume, when onViewCreated has already requested
     * the channel list.
     */
    private boolean firstResume = true;
    /**
     * Zone ids of the selected channel and of the one after it, set by updateCurrentChannel and
     * compared when a new list arrives. nextChannelId becomes null when the selected channel is
     * the last one.
     */
    private String nextChannelId = "";
    private String currentChannelId = "";

    /**
     * Index of the selected page, written by tab clicks, onPageSelected and pager rebuilds.
     */
    private int currentPosition = 0;

    /**
     * Decides how much to refresh after showChannelList has replaced navItems. If page 0 is
     * selected and the channel after it is unchanged, only the tab focus is restored. Otherwise
     * the pager is rebuilt and the channel whose zone id equals currentChannelId is selected
     * again, or page 0 if it is gone. For example, with currentChannelId "b" and new ids a, c, b,
     * the pager is rebuilt and page 2 is selected.
     */
    private void handleListUpdate(int lastListSize, ArrayList<NavItem> newList) {
        TvLog.info(TAG, "lastListSize=" + lastListSize + " mCurrentPos = " + currentPosition);
        if (lastListSize == 0 || newList == null || newList.isEmpty()) { // 第一次加载
            return;
        }
        String newNextChannelId = getNextChannelId(newList, currentPosition);
        // 当前position是0且nextChannelId没变化时，只刷新频道列表
        if (currentPosition == 0 && TextUtils.equals(newNextChannelId, nextChannelId)) {
            TvLog.info(TAG, "position 0 and next id same only refresh channel list");
            channelNav.focusTo(currentPosition, new FocusParam(2), null);
            return;
        }
        // 重置当前位置
        int i = indexOfChannelId(newList, currentChannelId);
        if (i == -1) {
            i = 0;
            TvLog.info(TAG, "new list has no last channelId reset to 0");
        }
        setupPager(true, i);
        selectChannel(i);
        TvLog.info(TAG, "force refresh and position to mCurrentPos = " + i);
    }

    /**
     * Returns the item's zone id, or null when the item or its data is missing or the data is not
     * a ChannelNavInfo.
     */
    private String getChannelId(NavItem navItem) {
        if (navItem == null || navItem.getData() == null || !(navItem.getData() instanceof ChannelNavInfo)) {
            return null;
        }
        ChannelNavInfo channelInfo = (ChannelNavInfo) navItem.getData();
        return channelInfo.zoneId;
    }

    /**
     * Linear search by zone id. A null or empty id returns -1 at once, and -1 also means no item
     * matched.
     */
    private int indexOfChannelId(ArrayList<NavItem> newList, String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return -1;
        }
        for (int i = 0; i < newList.size(); i++) {
            NavItem navItem = newList.get(i);
            String newChannelId = getChannelId(navItem);
            if (newChannelId.equals(channelId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Zone id of the item after position, or null when position is the last index. With three
     * items, position 1 gives item 2's id and position 2 gives null.
     */
    private String getNextChannelId(ArrayList<NavItem> newList, int position) {
        int nextPosition = position + 1;
        if (nextPosition < newList.size()) {
            NavItem navItem = newList.get(nextPosition);
            return getChannelId(navItem);
        }
        return null;
    }

    private void initTopBar(View rootView) {
    }

    private void initBottomBar(View rootView) {
    }

    private void initExtraViews(View rootView) {
    }

    /**
     * The ViewStub is inflated only on first use, and the view is reused afterwards. errorStub is
     * assigned in initViews, so this needs the view to have been created. Retry requests the
     * channel list again.
     */
    private void ensureErrorPage() {
        if (errorPageView == null) {
            errorPageView = (ErrorPageView) errorStub.inflate();
            errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    retryLoad();
                }
            });
        }
    }

    private void retryLoad() {
        presenter.requestChannelList();
    }

    private void initNavigation() {
        // In tablet mode the tab bar is made vertical; otherwise its orientation is left as it is.
        if (AppConfig.getInstance().isTabletMode()) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) channelNav.getLayoutManager();
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        channelNav.focusTo(0, new FocusParam(2), null);
        channelNav.setOnNavItemClickListener(new RecyclerNav.OnNavItemClickListener() {
            @Override
            public void onNavItemClick(int position, NavItem item, View itemView) {
                // firstPosition holds the last visible adapter position and lastPosition the item
                // count. Focus moves one past the clicked tab only when the click is at or after
                // that last visible tab and is not the final tab. With tab 5 last visible and 10
                // tabs, a click on 6 focuses 7, a click on 9 stays on 9, and a click on 3 stays on
                // 3.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) channelNav.getLayoutManager();
                int firstPosition = linearLayoutManager.findLastVisibleItemPosition();
                int lastPosition = linearLayoutManager.getItemCount();
                // 点击项在可见范围内时，焦点落到其后一项
                int focusPosition = position;
                if (position >= firstPosition && position < lastPosition - 1) {
                    focusPosition = position + 1;
                }
                channelNav.focusTo(focusPosition, new FocusParam(2), null);
                boolean smoothScroll = !AppConfig.getInstance().isTabletMode();
                // The page change is animated only outside tablet mode. When the page actually
                // changes, onPageSelected then updates the tracked channel ids.
                viewPager.setCurrentItem(position, smoothScroll);
                currentPosition = position;
            }
        });

    }

    /**
     * Finds the widgets by id and wires them. headCallback receives the toolbar, which redraws the
     * avatar at once, and the presenter. initNavigation needs channelNav to be found first.
     * viewPager and errorStub must be set before any list or error callback uses them.
     */
    private void initViews(View rootView) {
        loadingView = rootView.findViewById(HomeIds.loadingView);
        channelNav = rootView.findViewById(HomeIds.channelNav);
        String desc = AppContext.getContext().getString(HomeStrings.channelNavDescription);
        channelNav.setContentDescription(desc);
        VideoReport.setPageId(channelNav, "page_channel_toptab");
        toolBarView = rootView.findViewById(HomeIds.toolBar);
        if (headCallback != null) {
            headCallback.setToolBarView(toolBarView);
            headCallback.setPresenter(presenter);
        }
        initTopBar(rootView);
        initExtraViews(rootView);
        initBottomBar(rootView);

        viewPager = rootView.findViewById(HomeIds.viewPager);
        errorStub = rootView.findViewById(HomeIds.errorStub);

        if (toolBarView != null) {
            toolBarView.setListener(this);
        } else {
            TvLog.error(TAG, "initView HomeAudioToolBar is Null!!!");
        }

        // Tab spacing comes from separate tablet and phone dimension resources.
        if (AppConfig.getInstance().isTabletMode()) {
            channelNav.addItemDecoration(
                    new LinearSpacingItemDecoration(getResources().getDimensionPixelSize(HomeConfig.channelSpacingTablet)));
        } else {
            channelNav.addItemDecoration(new LinearSpacingItemDecoration(getResources().getDimensionPixelSize(HomeConfig.channelSpacingPhone)));
        }

        initData();
        initNavigation();

        if (AppConfig.getInstance().isFadingEdgeEnabled()) {
            channelNav.setHorizontalFadingEdgeEnabled(true);
            // The fading edge is 80dp, converted to pixels for the device density.
            channelNav.setFadingEdgeLength((int) DensityUtils.dpToPx(BasicConfig.getContext(), 80.0F));
        }
    }

    private void initData() {

    }

    /**
     * Builds a new pager adapter when none exists or when force is set, and otherwise only
     * notifies the current one. A rebuild also resets currentPosition and the tracked channel ids
     * to position. The page-change listener is removed before it is added, so repeated rebuilds
     * never register this fragment twice.
     */
    private void setupPager(boolean force, int position) {
        //  发生强制刷新或者被第一次加载的时候进行刷新
        if (pagerAdapter == null || force) {
            pagerAdapter = new HighMemoryPagerAdapter(getChildFragmentManager()) {
                @Override
                public EventFragment createItem(int position) {
                    // Pages are created lazily from navItems by index. currentFragment ends up as
                    // the most recently created page, which with an offscreen limit of one may be
                    // a neighbour of the page on screen.
                    String zoneId = ((ChannelNavInfo) navItems.get(position).getData()).zoneId;
                    String name = ((ChannelNavInfo) navItems.get(position).getData()).name;
                    currentFragment = createChannelFragment(zoneId, name);
                    return currentFragment;

                }

                @Override
                public int getCount() {
                    return navItems.size();
                }
            };
            // Swiping between pages is enabled only in tablet mode, and one page is kept alive on
            // each side of the current one.
            viewPager.setSwipeEnabled(AppConfig.getInstance().isTabletMode());
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            currentPosition = position;
            updateCurrentChannel(navItems, position);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void loadInitialData() {
        // The loading view stays up until showChannelList or one of the error pages hides it. The
        // method then requests the channel list and has the presenter load status-bar items for
        // headCallback.
        DisplayUtils.setViewVisible(loadingView, true);

        retryLoad();

        prepareChannels();

        bindHeadCallback(headCallback);
    }

    /**
     * Tells the toolbar that child mode is on and passes along the refresh flag. It then empties
     * the container the view was created in and sends the activity's current configuration through
     * the activity and its decor view. An attached activity is required, because getActivity is
     * used without a null check.
     */
    private void applyConfigChange(boolean refresh) {
        if (toolBarView != null && toolBarView instanceof ChildrenProfileListener) {
            ((ChildrenProfileListener) toolBarView).onChildModeChanged(true, refresh);
        }
        if (rootContainer != null) {
            rootContainer.removeAllViews();
        }

        Configuration config = getActivity().getResources().getConfiguration();
        getActivity().onConfigurationChanged(config);
        getActivity().getWindow().getDecorView().dispatchConfigurationChanged(config);
    }

    /**
     * Records the zone ids of the item at position and of the one after it. An empty list or an
     * out-of-range position leaves both unchanged.
     */
    private void updateCurrentChannel(ArrayList<NavItem> navItems, int position) {
        if (navItems == null || navItems.isEmpty()) {
            return;
        }
        if (position >= 0 && position < navItems.size()) {
            NavItem navItem = navItems.get(position);
            currentChannelId = getChannelId(navItem);

            nextChannelId = getNextChannelId(navItems, position);
        }
        TvLog.info(TAG, "updateCurrentChannelId nextChannelId = " + nextChannelId);
    }

    /**
     * Builds the page for a channel zone id and title; the pager adapter calls it lazily, once per
     * page it creates.
     */
    protected abstract EventFragment createChannelFragment(String id, String title);

    /**
     * Layout inflated in onCreateView; it must contain every id that initViews looks up.
     */
    protected abstract int getLayoutId();

    /**
     * Used only in the onCreate log.
     */
    protected abstract String getPageName();

    @Override
    public void showChannelList(ArrayList<NavItem> channelInfos) {
        // Hides the loading and error views and refills navItems, recording the old size first so
        // handleListUpdate can tell a first load. It hands the list to the tab bar and hides the
        // bar when there are zero or one channels. The pager is set up on the first list at
        // currentPosition and is only notified on later lists.
        DisplayUtils.setViewVisible(loadingView, false);
        if (errorPageView != null) {
            errorPageView.setVisibility(View.GONE);
        }
        if (channelNavAdapter == null) {
            channelNavAdapter = new ChannelNavAdapter(AppConfig.getInstance().isTabletMode());
        }

        int lastListSize = navItems.size();
        navItems.clear();
        navItems.addAll(channelInfos);

        channelNav.setNavItems(channelInfos, channelNavAdapter);
        if (channelInfos.size() <= 1) {
            channelNav.setVisibility(View.GONE);
        } else {
            channelNav.setVisibility(View.VISIBLE);
        }

        if (pagerAdapter == null) {
            setupPager(false, currentPosition);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        handleListUpdate(lastListSize, channelInfos);
    }

    @Override
    public boolean selectChannel(int pos) {
        // Moves both tab focus and pager to pos. -1 is the not-found value and is rejected, so
        // callers must pass an index within the list.
        if (channelNav == null || viewPager == null) {
            return false;
        }
        if (pos == -1) {
            return false;
        }
        channelNav.focusTo(pos, new FocusParam(1), null);
        viewPager.setCurrentItem(pos);
        return true;
    }

    @Override
    public boolean selectPreviousChannel() {
        if (channelNav == null || viewPager == null) {
            return false;
        }
        // The previous index is taken from the tab bar's selected position; at 0 nothing comes
        // before it and false is returned.
        int prevIndex = channelNav.getSelectedPosition() - 1;
        if (prevIndex < 0) {
            return false;
        }
        channelNav.focusTo(prevIndex, new FocusParam(1), null);
        viewPager.setCurrentItem(prevIndex);
        return true;
    }

    @Override
    public boolean selectNextChannel() {
        if (channelNav == null || viewPager == null) {
            return false;
        }
        int nextIndex = channelNav.getSelectedPosition() + 1;
        // Bounded by navItems: with 5 channels and index 4 selected, 5 > 4, so false is returned.
        if (nextIndex > navItems.size() - 1) {
            return false;
        }
        channelNav.focusTo(nextIndex, new FocusParam(1), null);
        viewPager.setCurrentItem(nextIndex);
        return true;
    }

    @Override
    public void onExtraClick() {
        VRouter.getInstance().build("/personalcenter/PersonalFeedActivity").navigation(getActivity());

    }

    @Override
    public void onSearchClick() {
        RouterAdapter.open(getContext(), "txaudiobox://v.qq.com/search/AudioSearchActivity");
    }

    @Override
    public void showErrorCode(int code) {
        // The error, error-code and empty pages share the lazily inflated error view and differ
        // only in the state it shows.
        DisplayUtils.setViewVisible(loadingView, false);
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showErrorCode(String.valueOf(code));
    }

    @Override
    public void showErrorPage() {
        DisplayUtils.setViewVisible(loadingView, false);
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showWithRetry();
    }

    @Override
    public void showEmptyPage() {
        DisplayUtils.setViewVisible(loadingView, false);
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showEmptyState();
    }

    @Override
    public void onLoginClick() {
        LoginProvider.getDelegate().login(getActivity(), null, 0);
    }

    @Override
    public void onPersonalCenterClick() {
        VRouter.getInstance().build("/personalcenter/PersonalCenterActivity")
                .navigation(getActivity());
    }

    private KTViewPager viewPager;
    private HighMemoryPagerAdapter pagerAdapter;
    private ChildQuizDialog.QuizListener childQuizListener = new HighMemoryQuizListener(this);

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate and onCreateView registered: voice resources, the login listener
        // and the EventBus subscription.
        presenter.releaseVoice();
        LoginProvider.getDelegate().removeLoginListener(headCallback);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetworkConnected(int networkType) {
        // When the network connects or switches, the presenter reloads channels only if it has
        // none.
        TvLog.info(TAG, "onNetworkConnected");
        if (presenter != null) {
            presenter.loadChannelsIfEmpty();
        }
    }

    @Override
    public void onNetworkDisconnected(int networkType) {

    }

    @Override
    public void onNetworkSwitched(int fromNetType, int toNetType) {
        TvLog.info(TAG, "onNetworkSwitched");
        if (presenter != null) {
            presenter.loadChannelsIfEmpty();
        }
    }

    //  儿童模式
    @Subscribe
    public void onChildProfileUpdated(ChildProfileEvent event) {
        // Delivered by EventBus. A null profile, or the profile already stored as current, is
        // ignored. Any other profile is passed to the toolbar, and then the layout is rebuilt
        // through applyConfigChange.
        ChildrenProfile profile = event.profile;
        TvLog.info(TAG, "onChildProfileUpdated profile = " + profile);

        if (profile == null || AppScenarioModeManager.INSTANCE.isCurrentChildrenProfile(profile)) {
            TvLog.info(TAG, "updated profile is null or same with profile in storage");
            return;
        }

        if (toolBarView != null && toolBarView instanceof ChildrenProfileListener) {
            ((ChildrenProfileListener) toolBarView).onProfileChanged(profile);
        }
        applyConfigChange(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TvLog.debug(TAG, "onCreate + HomeFragmentBase = " + getPageName());
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so applyConfigChange can clear it later.
        rootContainer = container;

        final View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        // Paired with removeLoginListener in onDestroy.
        LoginProvider.getDelegate().addLoginListener(headCallback);
        AutoSizeHelper.adaptToActivity(getActivity());
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view hierarchy exists, because it uses loadingView and the
        // widgets set up in initViews.
        loadInitialData();
    }

    @Override
    public void onPageSelected(final int pos) {
        // Keeps the tab bar in step with the pager. It focuses the selected tab and scrolls toward
        // pos + 1 when pos is at or after the last visible tab and is not the final tab, so the
        // next tab comes into view. For example, with tab 4 last visible and 8 tabs, page 4
        // scrolls to 5. It then records the position and the channel ids.
        if (channelNav != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) channelNav.getLayoutManager();
            int firstPosition = linearLayoutManager.findLastVisibleItemPosition();
            int lastPosition = linearLayoutManager.getItemCount();
            int nextPosition = pos;
            if (pos >= firstPosition && pos < lastPosition - 1) {
                nextPosition = pos + 1;
            }
            channelNav.focusTo(pos, new FocusParam(1), null);
            channelNav.smoothScrollToPosition(nextPosition);
            currentPosition = pos;
            updateCurrentChannel(navItems, pos);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int s) {

    }

    @Override
    public void onPause() {
        // Reverses the voice and network listener registration done in onResume.
        presenter.registerVoiceScene();
        presenter.releaseVoicePage();
        super.onPause();
        VoiceControl.removeListener(this);
        NetworkManager networkManager = NetworkManager.getInstance(BaseInjector.getAppContext());
        networkManager.unregisterNetworkListener(this);
    }

    @Override
    public void onResume() {
        // Channel voice commands are registered again each time the page becomes visible.
        presenter.registerChannelVoiceCommands();
        presenter.uploadChannelVoiceMatch();
        super.onResume();
        VoiceControl.addListener(this);
        // pg_is_log is refreshed from the account state on every resume.
        VideoReport.setPageParams(channelNav, "pg_is_log",
                AccountManager.getInstance().hasAccount() ? "1" : "0");
        // Later resumes reload channels only if the presenter has none.
        if (!firstResume) {
            presenter.loadChannelsIfEmpty();
        }
        NetworkManager networkManager = NetworkManager.getInstance(BaseInjector.getAppContext());
        networkManager.registerNetworkListener(this);
        firstResume = false;
    }
}
