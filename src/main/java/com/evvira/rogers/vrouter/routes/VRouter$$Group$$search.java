package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.enums.RouteType;
import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.model.ProxyState;
import com.tencent.qqliveaudiobox.search.view.AudioSearchActivity;
import com.tencent.qqliveaudiobox.search.view.AudioSearchFragment;
import com.tencent.qqliveaudiobox.search.view.hotlist.HotListFragment;
import com.tencent.qqliveaudiobox.search.view.hotlist.SingleHotListCardPageFragment;
import com.tencent.qqliveaudiobox.search.view.hotlist.SingleHotListFragment;
import com.tencent.qqliveaudiobox.search.view.result.AudioSearchResultCardFragmentPortrait;
import com.tencent.qqliveaudiobox.search.view.result.AudioSearchResultFragmentHorizontal;
import com.tencent.qqliveaudiobox.search.view.result.AudioSearchResultFragmentPortrait;

import java.util.HashMap;
import java.util.Map;

/*
 * the group of search
 */
public class VRouter$$Group$$search implements IRouteGroup {
    /**
     * Only AudioSearchActivity takes parameters. The seven fragments pass null and all keep
     * "search" as their group.
     */
    @Override
    public void loadInto(Map<String, ProxyState> atlas) {
        // All four parameters map to 8. HashMap iteration does not follow this put order.
        atlas.put("/search/AudioSearchActivity", ProxyState.build(RouteType.ACTIVITY, AudioSearchActivity.class, "/search/audiosearchactivity", "search", new HashMap<String, Integer>() {{put("source_from", 8); put("cleanAll", 8); put("from_voice", 8); put("keyword", 8); }}, -1, Integer.MIN_VALUE));
        atlas.put("/search/AudioSearchFragment", ProxyState.build(RouteType.FRAGMENT, AudioSearchFragment.class, "/search/audiosearchfragment", "search", null, -1, Integer.MIN_VALUE));
        // Portrait has both a card and a plain result fragment, but horizontal has only one. All
        // keys are distinct.
        atlas.put("/search/AudioSearchResultCardFragmentPortrait", ProxyState.build(RouteType.FRAGMENT, AudioSearchResultCardFragmentPortrait.class, "/search/audiosearchresultcardfragmentportrait", "search", null, -1, Integer.MIN_VALUE));
        atlas.put("/search/AudioSearchResultFragmentHorizontal", ProxyState.build(RouteType.FRAGMENT, AudioSearchResultFragmentHorizontal.class, "/search/audiosearchresultfragmenthorizontal", "search", null, -1, Integer.MIN_VALUE));
        atlas.put("/search/AudioSearchResultFragmentPortrait", ProxyState.build(RouteType.FRAGMENT, AudioSearchResultFragmentPortrait.class, "/search/audiosearchresultfragmentportrait", "search", null, -1, Integer.MIN_VALUE));
        atlas.put("/search/HotListFragment", ProxyState.build(RouteType.FRAGMENT, HotListFragment.class, "/search/hotlistfragment", "search", null, -1, Integer.MIN_VALUE));
        atlas.put("/search/SingleHotListCardPageFragment", ProxyState.build(RouteType.FRAGMENT, SingleHotListCardPageFragment.class, "/search/singlehotlistcardpagefragment", "search", null, -1, Integer.MIN_VALUE));
        atlas.put("/search/SingleHotListFragment", ProxyState.build(RouteType.FRAGMENT, SingleHotListFragment.class, "/search/singlehotlistfragment", "search", null, -1, Integer.MIN_VALUE));
    }
}
