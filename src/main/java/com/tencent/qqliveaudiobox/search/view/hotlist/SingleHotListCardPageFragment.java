/*
 * Shows one hot list as a card page. The router fills cardId and routedSceneId, and onCreate
 * passes the scene id with an empty channel id and name to CardPageFragment before calling its
 * onCreate. getPageCallback builds the request params for the single-hot-list URL from cardId.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.cardpage.CardPageFragment;
import com.tencent.qqliveaudiobox.cardpage.data.SingleHotListCardPageRequestParams;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker;
import com.tencent.qqlivetv.dataparse.UrlConstants;

@Route(path = "/search/SingleHotListCardPageFragment")
public class SingleHotListCardPageFragment extends CardPageFragment {

    /**
     * Set from the "id" route argument, which HotListFragment fills with the id of the first item
     * in the tab's list.
     */
    public String cardId;

    /**
     * 场景名sceneId
     */
    String routedSceneId = "";


    // ---------------------------- life start ----------------------------
    @Override
    public void onCreate(Bundle bundle) {
        // Injection must come before setSceneId, because it fills routedSceneId; a missing scene id
        // becomes an empty string.
        VRouter.getInstance().inject(this);
        super.setSceneId(TextUtils.isEmpty(routedSceneId) ? "" : routedSceneId);
        super.setChannelId("");
        super.setChannelName("");
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().setHeaderMode(1);
        getRecyclerView().setFooterMode(1);
    }
    // ---------------------------- life end ----------------------------

    @Override
    protected CardMarker getPageCallback() {
        // cardId is passed as it is, so it stays null when the route carried no id.
        return new SingleHotListCardPageRequestParams(
                UrlConstants.CGIPrefix.URL_SINGLE_HOT_LIST_RESULT, "search",
                cardId,
                12);
    }
}
