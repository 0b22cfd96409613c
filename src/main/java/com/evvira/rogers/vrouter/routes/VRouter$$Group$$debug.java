package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.enums.RouteType;
import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.model.ProxyState;
import com.tencent.qqliveaudiobox.debug.DebugActivity;

import java.util.HashMap;
import java.util.Map;

/*
 * the group of debug
 */
public class VRouter$$Group$$debug implements IRouteGroup {
    @Override
    public void loadInto(Map<String, ProxyState> atlas) {
        // These five parameter names and their value 8 also appear on the video detail activity
        // route. A HashMap keeps no put order.
        atlas.put("/debug/DebugActivity", ProxyState.build(RouteType.ACTIVITY, DebugActivity.class, "/debug/debugactivity", "debug", new HashMap<String, Integer>() {{put("vid", 8); put("isAutoPlay", 8); put("isFullScreen", 8); put("expansion", 8); put("cid", 8); }}, -1, Integer.MIN_VALUE));
    }
}
