/*
 * Portrait home page for the low-memory layout, reached through its VRouter path. When the base
 * class asks for a channel page, createFragment picks a VRouter destination from the channel id
 * and the remote switches. It passes that page the channel id and name, a scene id and the
 * top-margin flag, as each route needs. The optional goTab argument, filled in during onCreate,
 * selects one channel the first time the channel list is shown.
 */
package com.tencent.qqliveaudiobox.home.view.home.lowmemory;

import android.os.Bundle;
import android.text.TextUtils;

import com.evvira.rogers.vrouter.annotation.Route;
import com.recyclerNav.NavItem;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.cardpage.SceneNamesKt;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;

import java.util.ArrayList;

@Route(path = "/home/HomeLowMFragmentPortrait")
public class HomeLowMFragmentPortrait extends HomeLowMFragmentBase {
    /**
     * Stays false until getLayoutId runs, and channel pages built before that get
     * needSetTopMargin=false.
     */
    private boolean needTopMargin = false;

    // Filled in from the "goTab" argument by the generated VRouter injector
    String goTab;

    @Override
    protected int getLayoutId() {
        // Set here as a side effect, so getLayoutId must run before createFragment for pages to
        // get a true margin flag.
        needTopMargin = true;
        return HomeLayouts.PORTRAIT_LAYOUT;
    }

    @Override
    protected String getPageName() {
        return "HomeLowMFragmentPortrait";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the generated injector only after super.onCreate, so goTab is read from the
        // arguments the fragment was given.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
    }

    @Override
    protected EventFragment createFragment(String channelId, String channelName) {
        EventFragment eventFragment;
        // channelId must be non-null. "watchrecord" and "live" have their own pages, and any other
        // id goes to a general channel page.
        if (channelId.equals("watchrecord")) {
            if (RemoteSwitches.isCardArchitectureOpen()) {
                // With the card architecture switch on, the history channel opens a
                // CardRouterPageFragment with a fixed history scene id and is returned at once.
                return (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/CardRouterPageFragment")
                        .withBoolean("needSetTopMargin", needTopMargin)
                        .withString("channelId", channelId)
                        .withString("channelName", channelName)
                        .withString("sceneId", "scene_home_history_channel")
                        .navigation();
            } else {
                eventFragment = (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/ChannelWatchRecordFragmentVertical")
                        .withBoolean("needSetTopMargin", needTopMargin)
                        .navigation();
            }
        } else if (channelId.equals("live")) {
            // The live page gets the channel id and name but no top-margin flag.
            eventFragment = (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/LiveFragment")
                    .withString("channelId", channelId)
                    .withString("channelName", channelName)
                    .navigation();
        } else {
            if (RemoteSwitches.isCardArchitectureOpen()) {
                // Card pages for ordinary channels take their scene id from SceneNamesKt and,
                // unlike the history card page, get no top-margin flag.
                return (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/CardRouterPageFragment")
                        .withString("channelId", channelId)
                        .withString("channelName", channelName)
                        .withString("sceneId", SceneNamesKt.getHomeChannelScene())
                        .navigation();
            } else if (RemoteSwitches.isChosenOpen()) {
                // isChosenOptOpen picks between the two chosen-channel pages, and both get only
                // the channel id and name.
                String name = RemoteSwitches.isChosenOptOpen() ? "/home/ChannelUniversalFragment"
                        : "/home/ChosenFragment";
                return (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build(name)
                        .withString("channelId", channelId)
                        .withString("channelName", channelName)
                        .navigation();
            } else {
                eventFragment = (EventFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/ChannelFeedFragmentVertical")
                        .withString("channelId", channelId)
                        .withString("channelName", channelName)
                        .withBoolean("needSetTopMargin", needTopMargin)
                        .navigation();
            }
        }
        return eventFragment;
    }

    @Override
    public void showChannelList(ArrayList<NavItem> channelList) {
        super.showChannelList(channelList);
        // goTab is used once and then cleared, so a later list refresh does not jump back to that
        // channel; null or empty selects nothing.
        if (!TextUtils.isEmpty(goTab)) {
            presenter.selectChannelByZoneId(goTab);
            goTab = null;
        }
    }
}
