/*
 * A routable card page that reads its scene id, channel id and channel name from routing arguments
 * and hands them to CardPageFragment before the parent's onCreate runs. It also builds its page
 * request from the channel id.
 */
package com.tencent.qqliveaudiobox.home.feed;

import android.os.Bundle;
import android.text.TextUtils;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.cardpage.CardPageFragment;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker;

@Route(path = "/home/CardRouterPageFragment")
public class CardRouterPageFragment extends CardPageFragment {
    String sceneIdArg = "";
    String channelIdArg = "";
    String channelNameArg = "";

    @Override
    protected CardMarker getPageCallback() {
        return new com.tencent.qqliveaudiobox.cardpage.data.ChannelCardPageRequestParams(channelIdArg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to come first, so the fields hold the routed values before the setters
        // below read them.
        VRouter.getInstance().inject(this);

        // A null injected value becomes an empty string here, so the parent never receives null
        // for any of the three values.
        super.setSceneId(TextUtils.isEmpty(sceneIdArg) ? "" : sceneIdArg);
        super.setChannelId(TextUtils.isEmpty(channelIdArg) ? "" : channelIdArg);
        super.setChannelName(TextUtils.isEmpty(channelNameArg) ? "" : channelNameArg);
        super.onCreate(savedInstanceState);
    }
}
