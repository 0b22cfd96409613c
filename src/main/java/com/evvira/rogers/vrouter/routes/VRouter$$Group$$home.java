package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.enums.RouteType;
import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.model.ProxyState;
import com.tencent.qqliveaudiobox.home.HomeActivity;
import com.tencent.qqliveaudiobox.home.feed.CardRouterPageFragment;
import com.tencent.qqliveaudiobox.home.live.LiveCardRouterPageFragment;
import com.tencent.qqliveaudiobox.home.view.channel.universal.ChannelUniversalFragment;
import com.tencent.qqliveaudiobox.home.view.channel_chosen.ChosenFragment;
import com.tencent.qqliveaudiobox.home.view.channel_feed.ChannelFeedFragmentHorizontal;
import com.tencent.qqliveaudiobox.home.view.channel_feed.ChannelFeedFragmentVertical;
import com.tencent.qqliveaudiobox.home.view.channel_live.LiveFragment;
import com.tencent.qqliveaudiobox.home.view.channel_live.LiveSubFragment;
import com.tencent.qqliveaudiobox.home.view.channel_watchrecord.ChannelWatchRecordFragmentVertical;
import com.tencent.qqliveaudiobox.home.view.channel_watchrecord.ChannleWatchRecordFragmentHorizontal;
import com.tencent.qqliveaudiobox.home.view.home.hightmemory.HomeHighMFragmentLandscape;
import com.tencent.qqliveaudiobox.home.view.home.hightmemory.HomeHighMFragmentPortrait;
import com.tencent.qqliveaudiobox.home.view.home.lowmemory.HomeLowMFragmentLandscape;
import com.tencent.qqliveaudiobox.home.view.home.lowmemory.HomeLowMFragmentPortrait;

import java.util.HashMap;
import java.util.Map;

/*
 * the group of home
 */
public class VRouter$$Group$$home implements IRouteGroup {
    /**
     * Every entry uses "home" as its group, which must match the key VRouter$$Root$$home
     * registers. Keys are compared exactly as written.
     */
    @Override
    public void loadInto(Map<String, ProxyState> atlas) {
        // Example: key "/home/CardRouterPageFragment" sits beside the lowercase
        // "/home/cardrouterpagefragment" in the third argument.
        atlas.put("/home/CardRouterPageFragment", ProxyState.build(RouteType.FRAGMENT, CardRouterPageFragment.class, "/home/cardrouterpagefragment", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/ChannelFeedFragmentHorizontal", ProxyState.build(RouteType.FRAGMENT, ChannelFeedFragmentHorizontal.class, "/home/channelfeedfragmenthorizontal", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/ChannelFeedFragmentVertical", ProxyState.build(RouteType.FRAGMENT, ChannelFeedFragmentVertical.class, "/home/channelfeedfragmentvertical", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/ChannelUniversalFragment", ProxyState.build(RouteType.FRAGMENT, ChannelUniversalFragment.class, "/home/channeluniversalfragment", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/ChannelWatchRecordFragmentVertical", ProxyState.build(RouteType.FRAGMENT, ChannelWatchRecordFragmentVertical.class, "/home/channelwatchrecordfragmentvertical", "home", null, -1, Integer.MIN_VALUE));
        // The key keeps the class name's "Channle" spelling, unlike its vertical twin, so lookups
        // must use it exactly.
        atlas.put("/home/ChannleWatchRecordFragmentHorizontal", ProxyState.build(RouteType.FRAGMENT, ChannleWatchRecordFragmentHorizontal.class, "/home/channlewatchrecordfragmenthorizontal", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/ChosenFragment", ProxyState.build(RouteType.FRAGMENT, ChosenFragment.class, "/home/chosenfragment", "home", null, -1, Integer.MIN_VALUE));
        // The only activity and the only parameter map in this group. The anonymous HashMap
        // subclass keeps a reference to this group instance.
        atlas.put("/home/HomeActivity", ProxyState.build(RouteType.ACTIVITY, HomeActivity.class, "/home/homeactivity", "home", new HashMap<String, Integer>() {{put("goTab", 8); put("continue_play", 8); }}, -1, Integer.MIN_VALUE));
        // High and low memory variants each register landscape and portrait separately. All four
        // keys differ, so none replaces another.
        atlas.put("/home/HomeHighMFragmentLandscape", ProxyState.build(RouteType.FRAGMENT, HomeHighMFragmentLandscape.class, "/home/homehighmfragmentlandscape", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/HomeHighMFragmentPortrait", ProxyState.build(RouteType.FRAGMENT, HomeHighMFragmentPortrait.class, "/home/homehighmfragmentportrait", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/HomeLowMFragmentLandscape", ProxyState.build(RouteType.FRAGMENT, HomeLowMFragmentLandscape.class, "/home/homelowmfragmentlandscape", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/HomeLowMFragmentPortrait", ProxyState.build(RouteType.FRAGMENT, HomeLowMFragmentPortrait.class, "/home/homelowmfragmentportrait", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/LiveCardRouterPageFragment", ProxyState.build(RouteType.FRAGMENT, LiveCardRouterPageFragment.class, "/home/livecardrouterpagefragment", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/LiveFragment", ProxyState.build(RouteType.FRAGMENT, LiveFragment.class, "/home/livefragment", "home", null, -1, Integer.MIN_VALUE));
        atlas.put("/home/LiveSubFragment", ProxyState.build(RouteType.FRAGMENT, LiveSubFragment.class, "/home/livesubfragment", "home", null, -1, Integer.MIN_VALUE));
    }
}
