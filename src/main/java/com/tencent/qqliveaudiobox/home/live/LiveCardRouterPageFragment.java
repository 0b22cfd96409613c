/*
 * A routable live-card page that injects sceneId, channelId and channelName from its arguments. It
 * then passes them to LiveCardPageFragment, with null mapped to an empty string, before calling
 * the parent's onCreate.
 */
package com.tencent.qqliveaudiobox.home.live;

import android.os.Bundle;
import android.text.TextUtils;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;

@Route(path = "/home/LiveCardRouterPageFragment")
public class LiveCardRouterPageFragment extends LiveCardPageFragment {
    String sceneIdArg = "";
    String channelIdArg = "";
    String channelNameArg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before the setters below read the fields.
        VRouter.getInstance().inject(this);

        super.setSceneId(TextUtils.isEmpty(sceneIdArg) ? "" : sceneIdArg);
        super.setChannelId(TextUtils.isEmpty(channelIdArg) ? "" : channelIdArg);
        super.setChannelName(TextUtils.isEmpty(channelNameArg) ? "" : channelNameArg);
        super.onCreate(savedInstanceState);
    }
}
