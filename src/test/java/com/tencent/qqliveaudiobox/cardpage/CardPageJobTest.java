package com.tencent.qqliveaudiobox.cardpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.cardpage.data.ChannelCardPageRequestParams;
import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.RequestState;
import com.tencent.qqliveaudiobox.uicomponent.cards.line.PosterLineCardData;
import com.tencent.qqliveaudiobox.uicomponent.cards.title.TitleCardData;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.SdkCallback;
import com.tencent.smartscreen.video.api.SdkConfig;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A channel's card page as the home opens it: its pages come from the stand-in backend's PageRequest. */
@RunWith(RobolectricTestRunner.class)
public class CardPageJobTest {

    private static boolean sdkReady;

    /** What the application's start sets up before a page opens (as the personal centre's tests do). */
    private static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseTestEnv.start();
        if (sdkReady) {
            return;
        }
        BasicConfig.init(app, false, 1, "1.0");
        com.tencent.qqlive.modules.baseinjector.AppContext.init(app);
        LogImplHelper.init(app, true);
        RaftInitializer.init();
        com.evvira.rogers.vrouter.launcher.a.d(app);
        SdkConfig config = new SdkConfig.SdkConfigBuilder().setAppId("YOUR_APP_ID").setClientId("YOUR_APP_KEY")
                .setPlatform(1).setShowToast(false).setShowLoading(false).build();
        VideoServiceLocator.init(app, config, new SdkCallback() {
            @Override
            public void onSuccess(String step) {
            }

            @Override
            public void onError(int code, String desc, String detail) {
                VideoServiceLocator.getAccountService().addInitFinishListener(vip -> sdkReady = true);
                VideoServiceLocator.getAccountService().init();
                VideoServiceLocator.getHistoryService().init();
            }
        });
        assertTrue(BaseTestEnv.await(() -> sdkReady));
    }

    /** The channel's page as the home's channel tabs open it: through the router with its arguments. */
    private static Fragment openChannel(FragmentActivity activity, String channelId) {
        Fragment page = (Fragment) com.evvira.rogers.vrouter.launcher.a.c().a("/home/CardRouterPageFragment")
                .withString("channelId", channelId)
                .withString("channelName", channelId)
                .withString("sceneId", "scene_home_channel_card")
                .navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static boolean shows(Fragment page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.requireView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static CardPageDataState load(Fragment page, String channelId, String pageContext) throws Exception {
        AtomicReference<CardPageDataState> result = new AtomicReference<>();
        new CardPageRepository("scene_home_channel_card", channelId).dispatch(
                new CardContext(page.requireContext(), page, null), pageContext,
                new ChannelCardPageRequestParams(channelId), state -> {
                    result.set(state);
                    return kotlin.Unit.INSTANCE;
                });
        assertTrue(BaseTestEnv.await(() -> result.get() != null));
        return result.get();
    }

    private static int count(List<CardData<?, ?>> cards, Class<?> type) {
        int n = 0;
        for (CardData<?, ?> card : cards) {
            n += type.isInstance(card) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void channelPageShowsItsGroupsAsTitledPosterRows() throws Exception {
        start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = openChannel(activity, "tv");

        assertTrue(BaseTestEnv.await(() -> shows(page, "热播剧集") && shows(page, "两岸人家三十年")));
        assertTrue(shows(page, "更多剧集"));
    }

    @Test
    public void nextPageStartsAtThePageContextAndAddsToTheList() throws Exception {
        start();
        Fragment page = openChannel(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "tv");

        CardPageDataState next = load(page, "tv", "1");

        assertEquals(RequestState.SUCCESS, next.getRequestState());
        assertFalse(next.isRefresh());
        assertTrue(next.getCardPageData().isEnd());
        List<CardData<?, ?>> cards = (List) next.getCardPageData().getData();
        assertEquals(1, count(cards, TitleCardData.class));
        assertEquals(1, count(cards, PosterLineCardData.class));
    }

    @Test
    public void channelTheBackendRefusesShowsTheErrorPageWithItsCode() throws Exception {
        start();
        Fragment page = openChannel(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "no_such_channel");

        assertTrue(BaseTestEnv.await(() -> shows(page, "（错误码404）")));
    }

    @Test
    public void liveChannelPageShowsItsMatchesAsLiveCards() throws Exception {
        start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = (Fragment) com.evvira.rogers.vrouter.launcher.a.c().a("/home/LiveCardRouterPageFragment")
                .withString("channelId", "comp_city")
                .withString("channelName", "comp_city")
                .withString("sceneId", "scene_home_live_channel_card")
                .navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertTrue(BaseTestEnv.await(() -> shows(page, "东湖") && shows(page, "南山") && shows(page, "城市联赛")));
    }
}
