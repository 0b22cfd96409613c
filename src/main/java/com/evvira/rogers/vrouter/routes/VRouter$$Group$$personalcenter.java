package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.enums.RouteType;
import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.model.ProxyState;
import com.tencent.qqliveaudiobox.personalcenter.view.EasterEggActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.FeedbackActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.MiniPayActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalAboutActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterSecondaryActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalFeedActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalFollowActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalSettingFragment;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalWatchRecordFragmentHorizonal;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalWatchRecordFragmentVertical;

import java.util.HashMap;
import java.util.Map;

/*
 * the group of personalcenter
 */
public class VRouter$$Group$$personalcenter implements IRouteGroup {
    /**
     * Activities and fragments share the group "personalcenter", which must equal the key used in
     * VRouter$$Root$$personalcenter.
     */
    @Override
    public void loadInto(Map<String, ProxyState> atlas) {
        atlas.put("/personalcenter/EasterEggActivity", ProxyState.build(RouteType.ACTIVITY, EasterEggActivity.class, "/personalcenter/eastereggactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/FeedbackActivity", ProxyState.build(RouteType.ACTIVITY, FeedbackActivity.class, "/personalcenter/feedbackactivity", "personalcenter", new HashMap<String, Integer>() {{put("feedbackUrl", 8); }}, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/MiniPayActivity", ProxyState.build(RouteType.ACTIVITY, MiniPayActivity.class, "/personalcenter/minipayactivity", "personalcenter", new HashMap<String, Integer>() {{put("miniPayUrl", 8); }}, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalAboutActivity", ProxyState.build(RouteType.ACTIVITY, PersonalAboutActivity.class, "/personalcenter/personalaboutactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterActivity", ProxyState.build(RouteType.ACTIVITY, PersonalCenterActivity.class, "/personalcenter/personalcenteractivity", "personalcenter", new HashMap<String, Integer>() {{put("isAccountExpired", 8); }}, -1, Integer.MIN_VALUE));
        // "pageType" maps to 3, unlike the 8 most parameters here use. Each value is stored as
        // given.
        atlas.put("/personalcenter/PersonalCenterSecondaryActivity", ProxyState.build(RouteType.ACTIVITY, PersonalCenterSecondaryActivity.class, "/personalcenter/personalcentersecondaryactivity", "personalcenter", new HashMap<String, Integer>() {{put("pageType", 3); }}, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalFeedActivity", ProxyState.build(RouteType.ACTIVITY, PersonalFeedActivity.class, "/personalcenter/personalfeedactivity", "personalcenter", new HashMap<String, Integer>() {{put("voiceParam", 8); put("deleteName", 8); put("deleteIndex", 8); }}, -1, Integer.MIN_VALUE));
        // Shares "voiceParam", "deleteName" and "deleteIndex" with the feed route. Here
        // "deleteIndex" maps to 3 where the feed route uses 8, and "hasSubscribed" maps to 0. Each
        // map belongs only to its own route.
        atlas.put("/personalcenter/PersonalFollowActivity", ProxyState.build(RouteType.ACTIVITY, PersonalFollowActivity.class, "/personalcenter/personalfollowactivity", "personalcenter", new HashMap<String, Integer>() {{put("hasSubscribed", 0); put("voiceParam", 8); put("deleteName", 8); put("deleteIndex", 3); }}, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalSettingFragment", ProxyState.build(RouteType.FRAGMENT, PersonalSettingFragment.class, "/personalcenter/personalsettingfragment", "personalcenter", null, -1, Integer.MIN_VALUE));
        // The key keeps the class name's "Horizonal" spelling, so lookups must match it exactly.
        atlas.put("/personalcenter/PersonalWatchRecordFragmentHorizonal", ProxyState.build(RouteType.FRAGMENT, PersonalWatchRecordFragmentHorizonal.class, "/personalcenter/personalwatchrecordfragmenthorizonal", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalWatchRecordFragmentVertical", ProxyState.build(RouteType.FRAGMENT, PersonalWatchRecordFragmentVertical.class, "/personalcenter/personalwatchrecordfragmentvertical", "personalcenter", null, -1, Integer.MIN_VALUE));
    }
}
