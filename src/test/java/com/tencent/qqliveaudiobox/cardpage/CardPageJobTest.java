/*
 * Drives a channel's card page end to end and checks how its data becomes cards. Some tests open a
 * card router page through the home test routing and poll until the expected texts show. load
 * calls the card page repository directly with a page context and waits for its callback. The last
 * two tests feed hand-written JSON through the request parsers and the two data converters to
 * check how posters are cut into rows of a line size. Each test calls start first, so the app and
 * its backend are up before any page is routed.
 */
package com.tencent.qqliveaudiobox.cardpage;

import static com.tencent.qqliveaudiobox.home.HomeTestEnv.route;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.show;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.shows;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.tencent.qqliveaudiobox.cardpage.data.ChannelCardPageRequestParams;
import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageDataConverter;
import com.tencent.qqliveaudiobox.cardpage.dataconvert.CardPageNewDataConverter;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageData;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardPageDataState;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.RequestState;
import com.tencent.qqliveaudiobox.uicomponent.cards.line.PosterLineCardData;
import com.tencent.qqliveaudiobox.uicomponent.cards.title.TitleCardData;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo;
import com.tencent.qqlivetv.dataparse.request.CardPageRequest;
import com.tencent.qqlivetv.dataparse.request.GroupDatasRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A channel's card page as the home opens it: its pages come from the stand-in backend's PageRequest. */
@RunWith(RobolectricTestRunner.class)
public class CardPageJobTest {

    /**
     * Routes to the card router page with the channel id under the channel card scene id, and
     * returns the shown fragment.
     */
    private static Fragment openChannel(String channelId) {
        return show(route("/home/CardRouterPageFragment", channelId).withString("sceneId", "scene_home_channel_card"));
    }

    /**
     * Fetches one page of a channel through the card page repository and returns the state its
     * callback delivers. The callback is a Kotlin function, so it returns Unit. The result is held
     * in an atomic reference because the callback may run on another thread. The method polls
     * until the result is set and fails the test if await gives up.
     */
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

    /**
     * Counts the cards that are instances of the given class, subclasses included; an empty list
     * gives 0.
     */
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
        Fragment page = openChannel("tv");

        // Polled because the page fills in after its request returns. The group title and a poster
        // from that group must both show before the more-link text is checked.
        assertTrue(BaseTestEnv.await(() -> shows(page, "热播剧集") && shows(page, "两岸人家三十年")));
        assertTrue(shows(page, "更多剧集"));
    }

    @Test
    public void chosenPageLeadsWithTheBannerOfItsHotGroupFromTheManagersSource() throws Exception {
        start();
        Fragment page = openChannel("chosen");

        // The chosen channel's page must show both the banner's item and a group title; it is
        // polled until both appear.
        assertTrue(BaseTestEnv.await(() -> shows(page, "两岸人家三十年") && shows(page, "新片上线")));
    }

    @Test
    public void nextPageStartsAtThePageContextAndAddsToTheList() throws Exception {
        start();
        Fragment page = openChannel("tv");

        // Asks for the page after the first, with page context "1". The backend's reply to it is
        // the last page, holding one title and one poster row.
        CardPageDataState next = load(page, "tv", "1");

        assertEquals(RequestState.SUCCESS, next.getRequestState());
        // A next-page load adds to the list, so the state is not marked as a refresh.
        assertFalse(next.isRefresh());
        assertTrue(next.getCardPageData().isEnd());
        // Raw cast, because the page data's list is typed more loosely than the card list count
        // takes.
        List<CardData<?, ?>> cards = (List) next.getCardPageData().getData();
        assertEquals(1, count(cards, TitleCardData.class));
        assertEquals(1, count(cards, PosterLineCardData.class));
    }

    @Test
    public void channelTheBackendRefusesShowsTheErrorPageWithItsCode() throws Exception {
        start();
        Fragment page = openChannel("no_such_channel");

        // A channel id the backend does not know gives an error page whose text carries the 404
        // code.
        assertTrue(BaseTestEnv.await(() -> shows(page, "（错误码404）")));
    }

    @Test
    public void liveChannelPageShowsItsMatchesAsLiveCards() throws Exception {
        start();
        Fragment page = show(route("/home/LiveCardRouterPageFragment", "comp_city")
                .withString("sceneId", "scene_home_live_channel_card"));

        // The live card router page, under the live channel scene, must show all three texts the
        // backend sends for the competition and its matches.
        assertTrue(BaseTestEnv.await(() -> shows(page, "东湖") && shows(page, "南山") && shows(page, "城市联赛")));
    }

    /** One horizontal container: a title and seven posters, three a row. */
    private static List<CardData<?, ?>> rowsOfSevenPosters(boolean lastPage) throws Exception {
        // Builds the children of one horizontal container: a title card, then seven poster cards
        // with ids c0 to c6 and titles p0 to p6. Each child's cardContents is itself a JSON
        // string, hence the doubled escapes.
        StringBuilder children = new StringBuilder("{\"type\":\"general_title_card_type\",\"cardContents\":\"{\\\"title\\\":\\\"新片\\\"}\"}");
        for (int i = 0; i < 7; i++) {
            children.append(",{\"id\":\"c").append(i).append("\",\"type\":\"general_poster_card_type\",\"cardContents\":\"{\\\"title\\\":\\\"p")
                    .append(i).append("\\\"}\"}");
        }
        // Parses the container with a line size of 3 through the card page request parser, with
        // isEnd taken from lastPage. It then converts the result, starting from an empty
        // successful state.
        CardPageInfo info = new CardPageRequest("tv", null, 10).parse("{\"isEnd\":" + lastPage + ",\"cards\":[{\"type\":\"horizon_card_type\","
                + "\"styleContainer\":{\"lineSize\":[3]},\"childrenList\":[" + children + "]}]}");
        CardContext context = new CardContext(RuntimeEnvironment.getApplication(), new Fragment(), null);
        CardPageDataState state = new CardPageNewDataConverter("scene_home_channel_card").convert(context, info,
                new CardPageDataState(RequestState.SUCCESS, new CardPageData(), true, 0, null, false));
        return (List) state.getCardPageData().getData();
    }

    @Test
    public void shortLastRowWaitsForTheNextPageUnlessThePageIsTheLast() throws Exception {
        start();

        // Seven posters three a row give rows of 3, 3 and 1. With more pages to come the short row
        // of 1 is held back, leaving 2 poster rows.
        assertEquals(2, count(rowsOfSevenPosters(false), PosterLineCardData.class));
        // On the last page nothing follows, so the short row is kept and there are 3 rows; the
        // title stays a single card.
        assertEquals(3, count(rowsOfSevenPosters(true), PosterLineCardData.class));
        assertEquals(1, count(rowsOfSevenPosters(true), TitleCardData.class));
    }

    /** A channel's group page with more to come: seven posters three a row, then a group of two. */
    @Test
    public void groupPageKeepsFullRowsAndSkipsAGroupShorterThanARow() throws Exception {
        start();
        StringBuilder datas = new StringBuilder();
        // Builds two groups, of 7 and 2 album items, each with line size 3 and with ids g7 and g2.
        // The first item of each list has no leading comma.
        for (int size : new int[] {7, 2}) {
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < size; i++) {
                items.append(i == 0 ? "" : ",").append("{\"ctype\":\"album\",\"album\":{\"cid\":\"c").append(i)
                        .append("\",\"type\":\"2\",\"title\":\"p").append(i).append("\"}}");
            }
            datas.append(datas.length() == 0 ? "" : ",").append("{\"groupConf\":{\"groupId\":\"g").append(size)
                    .append("\",\"groupStyle\":\"3\",\"lineSize\":3},\"dataItem\":[").append(items).append("]}");
        }
        CardContext context = new CardContext(RuntimeEnvironment.getApplication(), new Fragment(), null);
        // Parses the groups as a group-data reply that is not the last page, then converts it with
        // the older converter from an empty successful state.
        CardPageDataState state = new CardPageDataConverter().convert(context,
                new GroupDatasRequest("chosen", null, 10).parse("{\"isEnd\":false,\"pc\":\"2\",\"datas\":[" + datas + "]}"),
                new CardPageDataState(RequestState.SUCCESS, new CardPageData(), true, 0, null, false));

        // The group of 7 gives rows of 3, 3 and 1, and the short row is dropped because more pages
        // follow. The group of 2 cannot fill a row, so only 2 poster rows remain.
        assertEquals(2, count((List) state.getCardPageData().getData(), PosterLineCardData.class));
    }
}
