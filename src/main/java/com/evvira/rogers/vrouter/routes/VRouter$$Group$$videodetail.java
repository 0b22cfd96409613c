package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.enums.RouteType;
import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.model.ProxyState;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailFragment;

import java.util.HashMap;
import java.util.Map;

/*
 * the group of videodetail
 */
public class VRouter$$Group$$videodetail implements IRouteGroup {
    @Override
    public void loadInto(Map<String, ProxyState> atlas) {
        // Twenty-six parameters, all mapped to 8. A repeated name would silently replace the
        // earlier put, and none repeats here.
        atlas.put("/videodetail/VideoDetailActivity", ProxyState.build(RouteType.ACTIVITY, VideoDetailActivity.class, "/videodetail/videodetailactivity", "videodetail", new HashMap<String, Integer>() {{put("isLastVideo", 8); put("competitionID", 8); put("liveTips", 8); put("seekTime", 8); put("lid", 8); put("voicecommand", 8); put("pid", 8); put("sid", 8); put("vid", 8); put("viewID", 8); put("skipStart", 8); put("fromPage", 8); put("from", 8); put("toastText", 8); put("skipEnd", 8); put("deeplink", 8); put("index", 8); put("originalUrl", 8); put("videoTitle", 8); put("coverTitle", 8); put("expansion", 8); put("coverUrl", 8); put("isAutoPlay", 8); put("isFullScreen", 8); put("matchID", 8); put("cid", 8); }}, -1, Integer.MIN_VALUE));
        // The fragment passes null for parameters.
        atlas.put("/videodetail/VideoDetailFragment", ProxyState.build(RouteType.FRAGMENT, VideoDetailFragment.class, "/videodetail/videodetailfragment", "videodetail", null, -1, Integer.MIN_VALUE));
    }
}
