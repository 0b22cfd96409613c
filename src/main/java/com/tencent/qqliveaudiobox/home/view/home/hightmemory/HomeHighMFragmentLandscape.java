/*
 * Landscape high-memory home page that supplies its layout and builds each channel page through a
 * VRouter route. The "watchrecord" channel gets the horizontal watch-record page with no extras,
 * and every other channel gets the horizontal feed page with its id and name. A goTab argument is
 * read in onCreate and used to pick a channel once, after the channel list is shown.
 */
package com.tencent.qqliveaudiobox.home.view.home.hightmemory;

import android.os.Bundle;
import android.text.TextUtils;

import com.recyclerNav.NavItem;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;

import java.util.ArrayList;

@com.evvira.rogers.vrouter.annotation.Route(path = "/home/HomeHighMFragmentLandscape")
public class HomeHighMFragmentLandscape extends HomeHighMFragmentBase  {

    /**
     * Package-private so the injector in this package can set it; null once it has been used.
     */
    String goTab;


    @Override
    protected int getLayoutId() {
        return HomeLayouts.fragment_home_high_landscape;
    }

    @Override
    protected EventFragment createChannelFragment(String channelId, String channelName) {
        // channelId must not be null, since equals is called on it.
        if (channelId.equals("watchrecord")) {
            return (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                    .build("/home/ChannleWatchRecordFragmentHorizontal")
                    .navigation(getActivity());
        } else {
            return (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                    .build("/home/ChannelFeedFragmentHorizontal")
                    .withString("channelId", channelId)
                    .withString("channelName", channelName)
                    .navigation(getActivity());
        }
    }

    @Override
    public void showChannelList(ArrayList<NavItem> navItems) {
        super.showChannelList(navItems);
    //选中传入的tab
        if (!TextUtils.isEmpty(goTab)) {
            presenter.selectChannelByZoneId(goTab);
            // Cleared so that later channel list refreshes do not force the selection back to this
            // tab.
            goTab = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills goTab from the arguments here, before the page's views are created.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
    }

    @Override
    protected String getPageName() {
        return "HomeHighMFragmentLandscape";
    }

}
