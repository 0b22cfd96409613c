package com.tencent.qqliveaudiobox.home.live;

import android.os.Bundle;
import android.text.TextUtils;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;

@Route(path = "/home/LiveCardRouterPageFragment")
public class LiveCardRouterPageFragment extends LiveCardPageFragment {
    String sceneId3 = "";
    String channelId3 = "";
    String channelName3 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must come first so the setters below see the routed arguments rather than the
        // initial empty strings.
        VRouter.getInstance().inject(this);

        // An absent argument arrives as null and is passed on as an empty string.
        super.setSceneId(TextUtils.isEmpty(sceneId3) ? "" : sceneId3);
        super.setChannelId(TextUtils.isEmpty(channelId3) ? "" : channelId3);
        super.setChannelName(TextUtils.isEmpty(channelName3) ? "" : channelName3);
        super.onCreate(savedInstanceState);
    }
}
