/*
 * Part of the stand-in backend (see BackendServer): the content CGI the app's dataparse requests
 * call under its domain (/i-tvbin/api/..., the trpc PageRequest, UserCenter, VipGift, the status
 * line) and the placeholder posters its answers link to. Answers have the fields of the beans in
 * com.tencent.qqlivetv.dataparse.bean.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

final class ContentApi {
    private static final String PAGE_REQUEST = "/trpc.kt_st_platform.homepage_api.HomepageApiHTTP/PageRequest";
    private static final int EPISODE_PAGE = 50;

    private final Catalog catalog;
    private final Accounts accounts;
    /** Matches' start offsets count from here, so their states change as the clock runs. */
    private final long anchor = System.currentTimeMillis() / 60_000L * 60_000L;

    ContentApi(Catalog catalog, Accounts accounts) {
        this.catalog = catalog;
        this.accounts = accounts;
    }

    Reply answer(Request r) {
        String p = r.path.startsWith("/i-tvbin/") ? r.path.substring("/i-tvbin".length()) : r.path;
        String[] s = p.split("/");
        String base = r.base();
        if (p.startsWith("/pic/") && s.length == 4) {
            return picture(s[2], s[3]);
        }
        if (p.equals("/api/homepages/v1/navigation")) {
            return navigation();
        }
        if ((p.startsWith("/api/homepages/v1/") || p.startsWith("/api/launchers/v1/")) && s.length >= 6) {
            if (s.length == 6 && s[5].equals("datasources")) {
                return dataSources(r, s[4]);
            } else if (s.length == 7 && s[5].equals("datasource")) {
                return feed(r, base, s[6]);
            } else if (s.length == 6 && s[5].equals("groupdata")) {
                return groupData(r, base, s[4]);
            }
        }
        if (p.equals("/api/albums/v1/batch/infos")) {
            JsonArray albums = new JsonArray();
            for (String cid : r.param("cids").split(",")) {
                if (catalog.album(cid.trim()) != null) {
                    albums.add(catalog.albumJson(base, catalog.album(cid.trim())));
                }
            }
            return Reply.json(Json.obj("albums", albums));
        }
        if (p.startsWith("/api/albums/v1/") && s.length == 5) {
            return coverDetail(r, base, s[4]);
        }
        if (p.startsWith("/api/albums/v1/") && s.length == 7 && (s[5].equals("videos") || s[5].equals("videogroups"))) {
            return coverVideos(r, base, s[4]);
        }
        if (p.startsWith("/api/columns/v1/") && s.length == 5) {
            return columnDetail(base, s[4]);
        }
        if (p.startsWith("/api/columns/v1/") && s.length == 6 && s[5].equals("albums")) {
            return columnVideos(r, base, s[4]);
        }
        if (p.startsWith("/api/videos/v1/") && s.length == 5) {
            return singleVideo(base, s[4]);
        }
        if (p.equals("/api/search/v1/suggest")) {
            return Reply.json(Json.obj("keywords", Json.arr(catalog.suggest(r.param("query")))));
        }
        if (p.startsWith("/api/search/v1/channel/") && s.length == 6) {
            return search(r, base, s[5]);
        }
        if (p.startsWith("/api/ranks/v1/types/") && s.length == 6) {
            return rankTypes();
        }
        if (p.startsWith("/api/ranks/v1/") && s.length == 6) {
            return rank(r, base, s[5]);
        }
        if (p.equals("/api/match/v1/list")) {
            JsonArray items = new JsonArray();
            for (JsonObject c : catalog.list("competitions")) {
                items.add(Json.obj("id", Json.str(c, "id"), "title", Json.str(c, "title"),
                        "itemType", c.has("matches") ? 1 : 0));
            }
            return Reply.json(Json.obj("items", items));
        }
        if (p.startsWith("/api/match/v1/") && s.length == 6 && s[5].equals("matchlives")) {
            return matchLives(base, s[4]);
        }
        if (p.startsWith("/api/match/v1/") && s.length == 7 && s[5].equals("matchstatus")) {
            return matchStatus(base, s[4], s[6]);
        }
        if (p.equals(PAGE_REQUEST)) {
            return cardPage(r, base);
        }
        if (p.equals("/trpc.kt_st_paysvr.pay_module_miscellaneous.Minipay/UserCenter")) {
            return Reply.json(Json.obj("ret", "0", "msg", "",
                    "feedback_url", base + "/tools/support/view?from=usercenter#/home",
                    "minipay_url", "/ktweb/pay/proxy/proxy_tvpay?from=usercenter"));
        }
        if (p.equals("/trpc.kt_st_platform.vip_act.Pay/VipGift")) {
            // A gift would hand out membership; this stand-in bills nothing and grants nothing.
            boolean signedIn = accounts.session(r) != null;
            return Reply.json(Json.obj("result", Json.result(signedIn ? 1002 : 1001, signedIn ? "活动名额已领完" : "请先登录"),
                    "msg", signedIn ? "no gift left" : "not signed in"));
        }
        if (p.equals("/ss-tvbin/pay/status_line")) {
            return statusLine(r, base);
        }
        return null;
    }

    private Reply navigation() {
        JsonArray channels = new JsonArray();
        for (JsonObject c : catalog.list("channels")) {
            channels.add(Json.obj("channelId", Json.str(c, "id"), "channelName", Json.str(c, "name"),
                    "icon", "", "selectIcon", "", "unSelectIcon", "", "subChannels", new JsonArray(), "virtual", false));
        }
        return Reply.json(Json.obj("channels", channels));
    }

    /** A channel's data sources are its groups, paged. */
    private Reply dataSources(Request r, String channelId) {
        Catalog.Page<JsonObject> page = Catalog.page(catalog.groupsOf(channelId), r.param("pc"), r.intParam("cnt", 10));
        JsonArray sources = new JsonArray();
        for (JsonObject g : page.items) {
            sources.add(Json.obj("dsId", Json.str(g, "id"), "title", Json.str(g, "title")));
        }
        return Reply.json(Json.obj("dataSources", sources, "pageContext", page.next));
    }

    /** A data source's feed: its group's albums, paged; the page context is empty at the end. */
    private Reply feed(Request r, String base, String groupId) {
        JsonObject group = catalog.group(groupId);
        if (group == null) {
            return Reply.json(Json.obj("ret", 404, "msg", "no data source " + groupId));
        }
        Catalog.Page<JsonObject> page = Catalog.page(catalog.albumsOf(group), r.param("pc"), r.intParam("cnt", 10));
        JsonArray items = new JsonArray();
        for (JsonObject album : page.items) {
            items.add(catalog.itemJson(base, album));
        }
        return Reply.json(Json.obj("items", items, "pageContext", page.next));
    }

    /** A channel's groups, cnt a page; a group id gives that group alone, its albums paged. */
    private Reply groupData(Request r, String base, String id) {
        JsonArray datas = new JsonArray();
        Catalog.Page<?> page;
        if (catalog.channel(id) != null) {
            Catalog.Page<JsonObject> groups = Catalog.page(catalog.groupsOf(id), r.param("pc"), r.intParam("cnt", 10));
            for (JsonObject group : groups.items) {
                datas.add(groupJson(base, group, catalog.albumsOf(group)));
            }
            page = groups;
        } else if (catalog.group(id) != null) {
            JsonObject group = catalog.group(id);
            Catalog.Page<JsonObject> albums = Catalog.page(catalog.albumsOf(group), r.param("pc"), r.intParam("cnt", 10));
            datas.add(groupJson(base, group, albums.items));
            page = albums;
        } else {
            return Reply.json(Json.obj("ret", 404, "msg", "no channel or group " + id));
        }
        return Reply.json(Json.obj("datas", datas, "pc", page.next, "isEnd", page.isEnd));
    }

    private JsonObject groupJson(String base, JsonObject group, List<JsonObject> albums) {
        JsonArray items = new JsonArray();
        for (JsonObject album : albums) {
            items.add(catalog.itemJson(base, album));
        }
        String style = Json.str(group, "style");
        JsonObject conf = Json.obj("groupId", Json.str(group, "id"), "groupStyle", style,
                "groupTitle", Json.str(group, "title"), "groupTitleVisible", true, "backGroundPic", "",
                "lineSize", "4".equals(style) ? 5 : 4, "titleShowMode", 0,
                "multiLinesConf", Json.arr(List.of(Json.obj("lineSize", 4, "showType", "4".equals(style) ? "1" : "0"))));
        return Json.obj("groupConf", conf, "dataItem", items);
    }

    private Reply coverDetail(Request r, String base, String cid) {
        JsonObject album = catalog.album(cid);
        if (album == null) {
            return Reply.json(Json.obj("ret", 404, "msg", "no album " + cid));
        }
        JsonObject detail = catalog.albumJson(base, album);
        detail.addProperty("genres", String.join("、", Catalog.strings(album, "genres")));
        detail.add("directors", Json.arr(Catalog.strings(album, "directors")));
        detail.add("leadingActorNames", Json.arr(Catalog.strings(album, "actors")));
        detail.add("leadingActorId", Json.arr(Catalog.strings(album, "actors")));
        detail.addProperty("columnId", Json.str(album, "lid"));
        detail.addProperty("videoListType", album.has("videos") ? 1 : 0);
        detail.addProperty("download", false);
        detail.addProperty("hasSubscribed", Catalog.subscribable(album));
        detail.addProperty("type", Json.integer(album, "type", 0));
        return Reply.json(detail);
    }

    /**
     * EPISODE_PAGE videos a page, around the episode or vid asked for on the first call; the page
     * context is "prev&next" sent escaped, as the app splits it at "%26" and sends it back as is.
     */
    private Reply coverVideos(Request r, String base, String cid) {
        JsonObject album = catalog.album(cid);
        if (album == null) {
            return Reply.json(Json.obj("ret", 404, "msg", "no album " + cid));
        }
        List<JsonObject> videos = catalog.videos(album);
        int anchorIndex = 0;
        for (int i = 0; i < videos.size(); i++) {
            if (Json.str(videos.get(i), "vid").equals(r.param("vid"))
                    || String.valueOf(i + 1).equals(r.param("episode"))) {
                anchorIndex = i;
            }
        }
        int pageSize = r.intParam("cnt", EPISODE_PAGE) > 0 ? r.intParam("cnt", EPISODE_PAGE) : EPISODE_PAGE;
        int pageNo = Catalog.episodePage(r.param("pc"), r.param("direction"), anchorIndex, pageSize);
        JsonArray items = new JsonArray();
        for (int i = pageNo * pageSize; i < Math.min(videos.size(), (pageNo + 1) * pageSize); i++) {
            items.add(catalog.videoJson(base, album, videos.get(i)));
        }
        String context = Catalog.episodeContext(pageNo, pageSize, videos.size());
        return Reply.json(Json.obj("code", 0, "items", items, "videoNum", videos.size(),
                "isEnd", context.endsWith("&-1"), "pageContext", context.replace("&", "%26")));
    }

    private Reply columnDetail(String base, String lid) {
        JsonObject column = catalog.find("columns", "lid", lid);
        if (column == null) {
            return Reply.json(Json.obj("ret", 404, "msg", "no column " + lid));
        }
        List<JsonObject> presenters = new ArrayList<>();
        for (String name : Catalog.strings(column, "presenters")) {
            presenters.add(Json.obj("actorId", "p_" + Integer.toHexString(name.hashCode()), "actorName", name));
        }
        List<String> cids = Catalog.strings(column, "cids");
        JsonObject pic = new JsonObject();
        for (String size : new String[]{"100x140", "120x68", "189x106", "558x148", "735x195"}) {
            pic.addProperty("pic" + size, base + "/pic/" + lid + "/" + size + ".png");
        }
        return Reply.json(Json.obj("title", Json.str(column, "title"), "description", Json.str(column, "description"),
                "pic", pic, "presenterInfo", Json.arr(presenters), "starInfo", new JsonArray(),
                "studentsInfo", new JsonArray(), "tutorInfo", new JsonArray(), "guestInfo", new JsonArray(),
                "lastCover", cids.isEmpty() ? "" : cids.get(cids.size() - 1), "lastPeriod", ""));
    }

    /**
     * A column's periods (the videos of its albums), cnt a page, oldest first for order "asc".
     * The page context is "prev&next" unescaped, as the app escapes it itself.
     */
    private Reply columnVideos(Request r, String base, String lid) {
        JsonObject column = catalog.find("columns", "lid", lid);
        if (column == null) {
            return Reply.json(Json.obj("ret", 404, "msg", "no column " + lid));
        }
        List<String> parents = new ArrayList<>();
        List<JsonObject> rows = new ArrayList<>();
        for (String cid : Catalog.strings(column, "cids")) {
            JsonObject album = catalog.album(cid);
            if (album != null) {
                for (JsonObject video : catalog.videos(album)) {
                    parents.add(cid);
                    rows.add(catalog.videoJson(base, album, video));
                }
            }
        }
        if ("desc".equals(r.param("order"))) {
            java.util.Collections.reverse(parents);
            java.util.Collections.reverse(rows);
        }
        int anchorIndex = Math.max(0, parents.indexOf(r.param("cid")));
        int pageSize = r.intParam("cnt", 30) > 0 ? r.intParam("cnt", 30) : 30;
        int pageNo = Catalog.episodePage(r.param("pc"), r.param("direction"), anchorIndex, pageSize);
        int from = Math.min(rows.size(), pageNo * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        return Reply.json(Json.obj("code", 0, "cid", Json.arr(parents.subList(from, to)),
                "videos", Json.arr(rows.subList(from, to)), "pageContext", Catalog.episodeContext(pageNo, pageSize, rows.size())));
    }

    private Reply singleVideo(String base, String vid) {
        JsonObject video = catalog.video(vid);
        if (video == null) {
            return Reply.json(Json.obj("ret", 404, "msg", "no video " + vid));
        }
        JsonObject album = video.getAsJsonObject("album");
        return Reply.json(Json.obj("vid", vid, "title", Json.str(video, "title"),
                "duration", String.valueOf(Json.integer(video, "duration", 0)),
                "pic_url", base + "/pic/" + vid + "/556x312.png", "pic", Catalog.pic(base, vid),
                "recordHistory", true, "cid", Json.str(album, "cid"), "stBottomTags", new JsonArray()));
    }

    /**
     * Albums (and live matches) matching the query, 10 a page by offset. Channel "all" searches
     * everything, another channel id only its albums. protocol=1 asks for a card page.
     */
    private Reply search(Request r, String base, String channel) {
        String query = r.param("query");
        List<JsonObject> among = "all".equals(channel) || catalog.channel(channel) == null
                ? catalog.albums() : catalog.albumsOfChannel(channel);
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject album : catalog.search(query, among)) {
            results.add(Json.obj("id", Json.str(album, "cid"), "type", "cover", "highlightTitle", "",
                    "mediaData", Json.obj("dataType", "cover", "album", catalog.albumJson(base, album))));
        }
        if ("all".equals(channel)) {
            String q = Catalog.normalize(query);
            for (JsonObject competition : catalog.list("competitions")) {
                for (JsonObject match : listOf(competition)) {
                    if (!q.isEmpty() && Catalog.normalize(Json.str(match, "title")).contains(q)) {
                        results.add(Json.obj("id", Json.str(match, "matchId"), "type", "live", "highlightTitle", "",
                                "mediaData", Json.obj("dataType", "live", "live", liveJson(base, competition, match))));
                    }
                }
            }
        }
        Catalog.Page<JsonObject> page = Catalog.page(results, r.param("pc"), 10);
        if ("1".equals(r.param("protocol"))) {
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject result : page.items) {
                JsonObject album = result.getAsJsonObject("mediaData").getAsJsonObject("album");
                if (album != null) {
                    cards.add(poster("search_poster_card_type", base, catalog.album(Json.str(album, "cid"))));
                }
            }
            JsonObject container = Json.obj("id", "search_" + channel, "type", "vertical_card_type",
                    "childrenList", Json.arr(cards));
            return Reply.json(cardPageJson(cards.isEmpty() ? List.of() : List.of(container), page));
        }
        return Reply.json(Json.obj("results", Json.arr(page.items), "pc", page.next, "isEnd", page.isEnd));
    }

    private Reply rankTypes() {
        JsonArray lists = new JsonArray();
        for (JsonObject rank : catalog.list("ranks")) {
            lists.add(Json.obj("type", Json.str(rank, "type"),
                    "items", Json.arr(List.of(Json.obj("id", Json.str(rank, "id"), "title", Json.str(rank, "type"))))));
        }
        return Reply.json(Json.obj("lists", lists));
    }

    /** The first cnt albums of a rank; protocol=1 gives them as numbered poster cards. */
    private Reply rank(Request r, String base, String rankId) {
        JsonObject rank = catalog.find("ranks", "id", rankId);
        if (rank == null) {
            return Reply.json(Json.obj("ret", 404, "msg", "no rank " + rankId));
        }
        Catalog.Page<JsonObject> page = Catalog.page(catalog.albumsOf(rank), "", r.intParam("cnt", 10));
        if ("1".equals(r.param("protocol"))) {
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject album : page.items) {
                cards.add(poster("numtag_poster_card_type", base, album));
            }
            JsonObject container = Json.obj("id", rankId, "type", "vertical_card_type", "childrenList", Json.arr(cards));
            return Reply.json(cardPageJson(List.of(container), page));
        }
        JsonArray items = new JsonArray();
        for (JsonObject album : page.items) {
            items.add(Json.obj("id", Json.str(album, "cid"), "title", Json.str(album, "title")));
        }
        return Reply.json(Json.obj("shortTitle", Json.str(rank, "type"), "longTitle", Json.str(rank, "type"), "items", items));
    }

    /**
     * The card page of a channel: one container card a group (the chosen channel's watch history
     * among them, with no posters), cnt containers a page by offset.
     */
    private Reply cardPage(Request r, String base) {
        String channelId = r.param("channel_id");
        if (catalog.channel(channelId) == null) {
            return Reply.json(Json.obj("ret", 404, "msg", "no channel " + channelId));
        }
        Catalog.Page<JsonObject> page = Catalog.page(catalog.groupsOf(channelId), r.param("pc"), r.intParam("cnt", 10));
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject group : page.items) {
            String type = Json.str(group, "card");
            List<JsonObject> children = new ArrayList<>();
            if (!type.equals("carousel_focus_card_type")) {
                children.add(titleCard(Json.str(group, "id") + "_title", Json.str(group, "title")));
            }
            for (JsonObject album : catalog.albumsOf(group)) {
                children.add(poster("general_poster_card_type", base, album));
            }
            cards.add(Json.obj("id", Json.str(group, "id"), "type", type, "childrenList", Json.arr(children),
                    "styleContainer", Json.obj("titleShowMode", 0, "lineSize", Json.arr(List.of(4)))));
        }
        return Reply.json(cardPageJson(cards, page));
    }

    private static JsonObject cardPageJson(List<JsonObject> cards, Catalog.Page<?> page) {
        return Json.obj("cards", Json.arr(cards), "isEnd", page.isEnd, "pageContext", page.next,
                "currentTime", System.currentTimeMillis() / 1000);
    }

    private static JsonObject titleCard(String id, String title) {
        return Json.obj("id", id, "type", "general_title_card_type", "cardContents", Json.obj("title", title).toString());
    }

    private JsonObject poster(String type, String base, JsonObject album) {
        String cid = Json.str(album, "cid");
        JsonObject content = catalog.albumJson(base, album);
        content.addProperty("id", cid);
        return Json.obj("id", cid, "type", type, "cardContents", content.toString(),
                "actionInfo", Json.obj("actionId", 1, "actionPara", "cid=" + cid),
                "reportInfo", Json.obj("reportData", Json.obj("cid", cid)));
    }

    // ---- live ----

    private static List<JsonObject> listOf(JsonObject competition) {
        List<JsonObject> result = new ArrayList<>();
        if (competition.has("matches")) {
            competition.getAsJsonArray("matches").forEach(e -> result.add(e.getAsJsonObject()));
        }
        return result;
    }

    /** A Match bean; its state and score follow the clock (goals grow while it's on). */
    private JsonObject matchJson(String base, JsonObject competition, JsonObject match) {
        long now = System.currentTimeMillis();
        long start = Catalog.matchStart(match, anchor);
        int state = Catalog.matchState(match, anchor, now);
        String id = Json.str(match, "matchId");
        int seed = Math.abs(id.hashCode());
        int minutes = state == 0 ? 0 : (int) Math.min((now - start) / 60_000L, Json.integer(match, "lengthMinutes", 90));
        String left = state == 0 ? "0" : String.valueOf(minutes / 45 + seed % 2);
        String right = state == 0 ? "0" : String.valueOf(minutes / 60 + seed % 3 / 2);
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start));
        String words = state == 0 ? "未开始" : state == 1 ? "直播中" : "已结束";
        return Json.obj("viewId", id, "matchId", id, "pid", "p_" + id, "streamId", "s_" + id, "cid", "",
                "cateId", Json.str(match, "cateId"), "competitionId", Json.str(competition, "id"),
                "title", Json.str(match, "title"), "subTitle", Json.str(competition, "title"),
                "matchDesc", Json.str(competition, "title"), "leftName", Json.str(match, "leftName"),
                "rightName", Json.str(match, "rightName"), "leftGoal", left, "rightGoal", right,
                "leftBadge", base + "/pic/badge_" + Json.str(match, "leftName").hashCode() + "/80x80.png",
                "rightBadge", base + "/pic/badge_" + Json.str(match, "rightName").hashCode() + "/80x80.png",
                "quarterTime", state == 1 ? minutes + "'" : "", "matchStatus", state, "startTime", when,
                "startTimeStamp", start / 1000, "payStatus", Catalog.pay(match), "isPay", Catalog.pay(match) == 8 ? 0 : 1,
                "liveState", words, "liveTips", words,
                "matchTags", new JsonArray());
    }

    /** The match on now whose live stream this pid names, with the seconds it has left as its duration; null when none is on. */
    JsonObject liveNow(String pid) {
        long now = System.currentTimeMillis();
        for (JsonObject competition : catalog.list("competitions")) {
            for (JsonObject match : listOf(competition)) {
                if (("p_" + Json.str(match, "matchId")).equals(pid) && Catalog.matchState(match, anchor, now) == 1) {
                    JsonObject live = match.deepCopy();
                    live.addProperty("duration", (Catalog.matchEnd(match, anchor) - now) / 1000);
                    return live;
                }
            }
        }
        return null;
    }

    private JsonObject liveJson(String base, JsonObject competition, JsonObject match) {
        JsonObject m = matchJson(base, competition, match);
        long end = Catalog.matchEnd(match, anchor);
        return Json.obj("pid", Json.str(m, "pid"), "title", Json.str(m, "title"), "subTitle", Json.str(m, "subTitle"),
                "streamId", Json.str(m, "streamId"), "liveStatus", m.get("matchStatus"), "startTime", Json.str(m, "startTime"),
                "endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)),
                "matchId", Json.str(m, "matchId"), "competitionId", Json.str(m, "competitionId"),
                "pic", Catalog.pic(base, Json.str(m, "matchId")), "liveTips", Json.str(m, "liveTips"), "payStatus", m.get("payStatus"));
    }

    /** Matches in start order, both as MatchLives and as live cards (for protocol=1). */
    private Reply matchLives(String base, String competitionId) {
        JsonObject competition = catalog.find("competitions", "id", competitionId);
        if (competition == null) {
            return Reply.json(Json.obj("ret", 404, "msg", "no competition " + competitionId));
        }
        List<JsonObject> matches = new ArrayList<>(listOf(competition));
        matches.sort((a, b) -> Integer.compare(Json.integer(a, "startInMinutes", 0), Json.integer(b, "startInMinutes", 0)));
        JsonArray lives = new JsonArray();
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject match : matches) {
            JsonObject m = matchJson(base, competition, match);
            lives.add(m);
            JsonObject content = Json.obj("title", Json.str(m, "title"), "subTitle", Json.str(m, "subTitle"),
                    "cateId", Json.str(m, "cateId"), "cid", "", "pid", Json.str(m, "pid"), "streamId", Json.str(m, "streamId"),
                    "startTimeStamp", m.get("startTimeStamp"), "matchId", Json.str(m, "matchId"),
                    "competitionId", competitionId, "leftName", Json.str(m, "leftName"), "leftGoal", Json.str(m, "leftGoal"),
                    "leftBadge", Json.str(m, "leftBadge"), "rightName", Json.str(m, "rightName"),
                    "rightGoal", Json.str(m, "rightGoal"), "rightBadge", Json.str(m, "rightBadge"),
                    "matchDesc", Json.str(m, "matchDesc"), "matchStatus", m.get("matchStatus"),
                    "liveState", Json.str(m, "liveState"), "payStatus", m.get("payStatus"), "liveTips", Json.str(m, "liveTips"));
            cards.add(Json.obj("id", Json.str(m, "matchId"), "type", "sport_live_card_type", "cardContents", content.toString(),
                    "actionInfo", Json.obj("actionId", 1, "actionPara", "pid=" + Json.str(m, "pid")
                            + "&matchId=" + Json.str(m, "matchId") + "&competitionId=" + competitionId)));
        }
        JsonObject container = Json.obj("id", competitionId, "type", "live_container_card_type", "childrenList", Json.arr(cards));
        return Reply.json(Json.obj("matchLives", lives, "currentTime", System.currentTimeMillis() / 1000,
                "cards", Json.arr(cards.isEmpty() ? List.of() : List.of(container)), "isEnd", true, "pageContext", ""));
    }

    private Reply matchStatus(String base, String competitionId, String matchId) {
        JsonObject competition = catalog.find("competitions", "id", competitionId);
        for (JsonObject match : competition == null ? List.<JsonObject>of() : listOf(competition)) {
            if (Json.str(match, "matchId").equals(matchId)) {
                return Reply.json(Json.obj("match", matchJson(base, competition, match), "pollingInterval", 30));
            }
        }
        return Reply.json(Json.obj("ret", 404, "msg", "no match " + matchId));
    }

    /** The home status line's right item: a member entry that reads after the caller's VIP state. */
    private Reply statusLine(Request r, String base) {
        Accounts.Session session = accounts.session(r);
        boolean vip = session != null && accounts.isVip(session.vuserid);
        String text = session == null ? "登录开通会员" : vip ? "会员中心" : "开通会员";
        JsonObject url = Json.obj("strVal", base + "/ktweb/pay/proxy/proxy_tvpay?from=status_line");
        JsonObject item = Json.obj("action", Json.obj("actionId", 1, "actionArgs", Json.obj("actionurl", url)),
                "normal_info", Json.obj("text", text, "pic_url", "", "logo_url", base + "/pic/status_vip/48x48.png"));
        return Reply.json(Json.obj("right_group", Json.obj("items", Json.arr(List.of(item)))));
    }

    /** A solid placeholder of the asked size (at most 1920x1080), its colour taken from the id. */
    private static Reply picture(String id, String file) {
        int w = 160;
        int h = 90;
        try {
            String[] size = file.replace(".png", "").split("x");
            w = Math.max(1, Math.min(1920, Integer.parseInt(size[0])));
            h = Math.max(1, Math.min(1080, Integer.parseInt(size[1])));
        } catch (RuntimeException e) {
            // keep the default size
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xffff) / 65536f, 0.45f, 0.55f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }
}
