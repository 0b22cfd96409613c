/*
 * Builds the live page: a vertical nav of live channels on one side and a container holding the
 * selected channel's child fragment. loadChannels shows the loading view and asks LiveModel for
 * the channel list. The callback hides loading and then shows an error, or fills the nav with the
 * channels passing isMatchType and selects the first, or shows the empty state. Clicking a nav
 * item replaces the child fragment, whose type depends on the card-architecture remote switch. The
 * error view is inflated from a ViewStub on first use, and its retry reloads the list.
 */
package com.tencent.qqliveaudiobox.home.view.channel_live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.RouterLauncher;
import com.recyclerNav.NavItem;
import com.recyclerNav.NavState;
import com.recyclerNav.RecyclerNav;
import com.recyclerNav.RecyclerNavAdapter;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.utils.ViewUtils;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.cardpage.SceneNamesKt;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.model.LiveModel;
import com.tencent.qqliveaudiobox.home.view.channel_nav.ChannelNavAdapter;
import com.tencent.qqliveaudiobox.home.view.channel_nav.ChannelNavInfo;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.TopSpacingItemDecoration;
import com.tencent.qqlivetv.dataparse.bean.home.LiveChannel;
import com.tencent.qqlivetv.dataparse.bean.home.LiveChannelList;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

import java.util.ArrayList;

/**
 * 直播页面
 */
@Route(path = "/home/LiveFragment")
public class LiveFragment extends EventFragment implements LiveModel.LiveChannelListListener {
    /**
     * Filled from the fragment arguments by the router injection in onCreate.
     */
    String channelId = "";
    String channelName = "";
    private ViewStub errorStub;
    private ErrorPageView errorPageView;
    private RecyclerNav recyclerNav;
    private TVLoadingView loadingView;
    private RecyclerNavAdapter navAdapter;
    private LiveModel channelModel;
    /**
     * Holds the nav list currently shown; switchChannel indexes into it and showError checks it
     * for emptiness.
     */
    private ArrayList<NavItem> navItems = new ArrayList<>();
    private int selectedIndex = 0;

    /**
     * The remote switch picks the child route; only the card route also passes a sceneId. Both
     * routes receive the channel's zone id and name.
     */
    private Fragment createChannelFragment(String channelId, String channelName) {
        if (RemoteSwitches.isCardArchitectureOpen()) {
            return (EventFragment) RouterLauncher.getInstance().build("/home/LiveCardRouterPageFragment")
                    .withString("channelId", channelId)
                    .withString("channelName", channelName)
                    .withString("sceneId", SceneNamesKt.getHomeLiveChannelScene())
                    .navigation();
        } else {
            return (Fragment) RouterLauncher.getInstance().build("/home/LiveSubFragment")
                    .withString("channelId", channelId)
                    .withString("channelName", channelName)
                    .navigation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills channelId and channelName from the arguments before the view is created.
        RouterLauncher.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(HomeLayouts.fragment_live, container, false);
        initViews(view);
        // Each time the view is created, the channel list is requested again.
        loadChannels();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and reused; initViews
     * clears it so a new view inflates from its own stub.
     */
    private void ensureErrorView() {
        if (errorPageView == null) {
            errorPageView = (ErrorPageView) errorStub.inflate();
            errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    loadChannels();
                }
            });
        }
    }

    private void loadChannels() {
        if (channelModel == null) {
            channelModel = new LiveModel();
        }
        showLoading();
        channelModel.requestLiveChannelList(this);
    }

    private void initNav() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerNav.getLayoutManager();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Gives 46 dp of top spacing, converted to pixels for the current display.
        int topDiv = (int)DisplayUtils.dpToPx(getActivity(), 46.0f);
        recyclerNav.addItemDecoration(new TopSpacingItemDecoration(topDiv));
        // Item 0 gets the same state a clicked item gets, matching the switchChannel(0) call in
        // showNavItems.
        recyclerNav.setItemState(0, new NavState(2), null);
        recyclerNav.setOnNavItemClickListener(new RecyclerNav.OnNavItemClickListener() {
            @Override
            public void onNavItemClick(int position, NavItem item, View view) {
                // The clicked item is marked first, then its channel fragment replaces the current
                // one.
                recyclerNav.setItemState(position, new NavState(2), null);
                switchChannel(position);
            }
        });
    }

    private void initViews(View view) {
        errorStub = view.findViewById(HomeIds.error_view_stub);
        // A new layout brings a new stub, so the old error view must not be reused.
        errorPageView = null;
        recyclerNav = view.findViewById(HomeIds.recycler_nav);
        loadingView = view.findViewById(HomeIds.loading_view);
        initNav();

        if (RemoteSwitches.isCardArchitectureOpen()) {
            // Card layout: widen the channel container with negative margins
            View target = view.findViewById(HomeIds.channel_fragment_container);
            DisplayUtils.setMargins(target, -100, 0, -100, -100);
        }
    }

    private void switchChannel(int index) {
        // With no channels loaded there is nothing to show. A negative index only records
        // selectedIndex and keeps the current child.
        if (navItems.size() == 0) {
            return;
        }
        selectedIndex = index;
        if (index >= 0) {
            Fragment f = createChannelFragment(((ChannelNavInfo) navItems.get(index).getData()).zoneId,
                    ((ChannelNavInfo) navItems.get(index).getData()).name);
            // commitAllowingStateLoss lets a switch after the state is saved go ahead without
            // throwing, at the cost of losing the transaction on restore.
            getChildFragmentManager().beginTransaction().replace(HomeIds.channel_fragment_container, f).commitAllowingStateLoss();
        }
    }
    public void showNavItems(ArrayList<NavItem> channelList) {
        // Channels arrived, so an earlier error or empty state is hidden.
        if (errorPageView != null) {
            errorPageView.setVisibility(View.GONE);
        }
        if (navAdapter == null) {
            navAdapter = new ChannelNavAdapter(true);
        }
        navItems.clear();
        navItems.addAll(channelList);
        recyclerNav.setNavItems(channelList, navAdapter);
        // Every new list resets the selection to the first channel; an empty list makes
        // switchChannel return early.
        switchChannel(0);
    }
    public void showError(int errCode) {
        // The error is shown only when no channels are loaded yet, so a failed reload keeps the
        // existing nav.
        if (navItems.isEmpty()) {
            ensureErrorView();
            errorPageView.setVisibility(View.VISIBLE);
            errorPageView.showErrorCode(String.valueOf(errCode));
        }
    }
    public void hideLoading() {
        ViewUtils.setViewVisible(loadingView, false);
    }
    public void showLoading() {
        ViewUtils.setViewVisible(loadingView, true);
    }

    @Override
    public void onLiveChannelList(LiveChannelList result, TVRespErrorData error) {
        hideLoading();
        if (error != null) {
            showError(error.errCode);
            return;
        }
        // This local list shadows the field; showNavItems copies it into the field.
        ArrayList<NavItem> navItems = new ArrayList<>();
        // A null result or null items skips showNavItems and leaves the list empty, which leads to
        // showEmpty. If every channel fails isMatchType, the nav is cleared and the empty state
        // also shows.
        if (result != null && result.items != null) {
            for (LiveChannel liveChannel : result.items) {
                if (liveChannel.isMatchType()) {
                    NavItem navItem = new NavItem();
                    navItem.setData(new ChannelNavInfo(liveChannel.id, liveChannel.title, null, null));
                    navItems.add(navItem);
                }
            }
            showNavItems(navItems);
        }
        if (navItems.isEmpty()) {
            showEmpty();
        }
    }

    /**
     * Unlike showError, this shows the empty state even when nav items are already present.
     */
    public void showEmpty() {
        ensureErrorView();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showEmptyState();
    }

}
