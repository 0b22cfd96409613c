/*
 * Landscape low-memory home page that supplies its layout and builds each channel page through a
 * VRouter route for the base class to place in its container. The "watchrecord" channel gets the
 * horizontal watch-record page with no extras, and every other channel gets the horizontal feed
 * page. goTab comes from the arguments in onCreate and picks a channel once, after the list is
 * shown.
 */
package com.tencent.qqliveaudiobox.home.view.home.lowmemory;

import android.os.Bundle;
import android.text.TextUtils;

import com.evvira.rogers.vrouter.annotation.Route;
import com.recyclerNav.NavItem;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;

import java.util.ArrayList;

@Route(path = "/home/HomeLowMFragmentLandscape")
public class HomeLowMFragmentLandscape extends HomeLowMFragmentBase {

    /**
     * Package-private so the injector in this package can set it; null once it has been used.
     */
    String goTab;


    @Override
    protected int getLayoutId() {
        return HomeLayouts.fragment_home_low_landscape;
    }

    @Override
    protected EventFragment createFragment(String sceneId, String name) {
        // sceneId holds the channel's zoneId and must not be null.
        if (sceneId.equals("watchrecord")) {
            EventFragment eventFragment = (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                    .build("/home/ChannleWatchRecordFragmentHorizontal")
                    .navigation(getActivity());
            return eventFragment;
        } else {
            // The zoneId is passed on under the key "channelId".
            EventFragment eventFragment = (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                    .build("/home/ChannelFeedFragmentHorizontal")
                    .withString("channelId", sceneId)
                    .withString("channelName", name)
                    .navigation(getActivity());
            return eventFragment;
        }
    }

    @Override
    public void showChannelList(ArrayList<NavItem> navItems) {
        super.showChannelList(navItems);
        //选中传入的tab
        if (!TextUtils.isEmpty(goTab)) {
            presenter.selectChannelByZoneId(goTab);
            // Cleared so that later list refreshes keep the current selection.
            goTab = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills goTab before the base class's onViewCreated requests the channel list.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
    }

    @Override
    protected String getPageName() {
        return "HomeLowMFragmentLandscape";
    }


}
