/*
 * Creates the channel tab view holders for the navigation bar, picking one of three item layouts.
 * When altLayout is false the default layout is used; otherwise the alternative layout or its
 * mini-player variant is chosen from the app-wide mini-player setting. Each inflated view is
 * wrapped in a ChannelNavItemHolder, which does the binding and restyling.
 */
package com.tencent.qqliveaudiobox.home.view.channel_nav;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recyclerNav.NavAdapter;
import com.recyclerNav.NavViewHolder;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.home.HomeLayouts;

public class ChannelNavAdapter extends NavAdapter {

    boolean altLayout = false;

    /**
     * @param altLayout false用HomeLayouts.channelNavTabItem，true用 HomeLayouts.channelNavTabItemAlt 或 HomeLayouts.channelNavTabItemAltMiniPlayer
     */
    public ChannelNavAdapter(boolean altLayout) {
        this.altLayout = altLayout;
    }

    /**
     * Leaves altLayout false, so the default tab layout is used.
     */
    public ChannelNavAdapter() {
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (altLayout) {
            layoutId = AppConfig.getInstance().isMiniPlayerEnabled() ?
                    HomeLayouts.channelNavTabItemAltMiniPlayer :
                    HomeLayouts.channelNavTabItemAlt;
        }else{
            layoutId = HomeLayouts.channelNavTabItem;
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, null);
        return new ChannelNavItemHolder(itemView);
    }

}
