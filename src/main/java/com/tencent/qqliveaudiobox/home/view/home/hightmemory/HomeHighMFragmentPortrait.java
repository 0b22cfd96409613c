/*
 * Portrait high-memory home page that picks a large or normal layout from AppConfig and builds
 * channel pages through VRouter routes. Which route is used depends on the channel id and the
 * remote switches. needSetTopMargin becomes true as a side effect of getLayoutId, so only pages
 * built after the layout lookup receive true for that flag. As in the landscape page, goTab is
 * injected in onCreate and selects a channel once, after the first channel list is shown.
 */
package com.tencent.qqliveaudiobox.home.view.home.hightmemory;

import android.os.Bundle;
import android.text.TextUtils;

import com.recyclerNav.NavItem;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.cardpage.SceneNamesKt;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;

import java.util.ArrayList;

@com.evvira.rogers.vrouter.annotation.Route(path = "/home/HomeHighMFragmentPortrait")
public class HomeHighMFragmentPortrait extends HomeHighMFragmentBase {

    String goTab;

    /**
     * Starts false, turns true on the first getLayoutId call and never goes back.
     */
    private boolean needSetTopMargin = false;

    @Override
    protected int getLayoutId() {
        // Set before choosing the layout, so every later createChannelFragment call passes true.
        needSetTopMargin = true;
        if (AppConfig.getInstance().isLargeLayoutEnabled()) {
            return HomeLayouts.fragment_home_high_portrait_large;
        } else {
            return HomeLayouts.fragment_home_high_portrait;
        }
    }

    @Override
    protected EventFragment createChannelFragment(String channelId, String channelName) {
        EventFragment eventFragment;
        // The checks run in this order: "watchrecord", then "live", then the card-architecture
        // switch, then the chosen switch, then the plain feed. For example, "live" reaches
        // LiveFragment even when card architecture is on.
        if (channelId.equals("watchrecord")) {
            // The watch-record channel uses the card page with a fixed history scene id when card
            // architecture is on.
            if (RemoteSwitches.isCardArchitectureOpen()) {
                eventFragment = (EventFragment)com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                        .build("/home/CardRouterPageFragment")
                        .withBoolean("needSetTopMargin", needSetTopMargin)
                        .withString("channelId", channelId)
                        .withString("channelName", channelName)
                        .withString("sceneId", "scene_home_history_channel")
                        .navigation();
            } else {
                // This page gets only the margin flag, not the channel id or name.
                eventFragment = (EventFragment)com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                        .build("/home/ChannelWatchRecordFragmentVertical")
                        .withBoolean("needSetTopMargin", needSetTopMargin)
                        .navigation();
            }
        } else if (channelId.equals("live")) {
            eventFragment = (EventFragment)com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/LiveFragment")
                    .withString("channelId", channelId)
                    .withString("channelName", channelName)
                    .navigation();
        } else if (RemoteSwitches.isCardArchitectureOpen()) {
            eventFragment = (EventFragment)com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                    .build("/home/CardRouterPageFragment")
                    .withString("channelId", channelId)
                    .withString("channelName", channelName)
                    .withString("sceneId", SceneNamesKt.getHomeChannelScene())
                    .navigation();
        } else if (RemoteSwitches.isChosenOpen()) {
            String channelFragmentId;
            // The opt switch picks between the two routes, and both receive only the id and name.
            if (RemoteSwitches.isChosenOptOpen()) {
                channelFragmentId = "/home/ChannelUniversalFragment";
            } else {
                channelFragmentId = "/home/ChosenFragment";
            }
            eventFragment = (EventFragment)com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build(channelFragmentId)
                    .withString("channelId", channelId)
                    .withString("channelName", channelName)
                    .navigation();
        } else {
            // Fallback for when both switches are off; this is the only non-card channel route
            // that gets the margin flag.
            eventFragment = (EventFragment)com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                    .build("/home/ChannelFeedFragmentVertical")
                    .withString("channelId", channelId)
                    .withString("channelName", channelName)
                    .withBoolean("needSetTopMargin", needSetTopMargin)
                    .navigation();
        }
        return eventFragment;
    }

    @Override
    public void showChannelList(ArrayList<NavItem> navItems) {
        super.showChannelList(navItems);
        if (!TextUtils.isEmpty(goTab)) {
            presenter.selectChannelByZoneId(goTab);
            // Cleared after one use, so a refreshed list leaves the user's own selection alone.
            goTab = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads goTab from the arguments; the bundle must exist.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
    }


    @Override
    protected String getPageName() {
        return "HomeHighMFragmentPortrait";
    }

}
