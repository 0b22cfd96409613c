/*
 * Part of the stand-in backend (see BackendServer): the data file (channels, groups, albums with
 * their episodes, columns, competitions with matches, ranks, users, config) and the rules the
 * answers are computed by: paging, search matching, episode lists, match states.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalog {

    /** Poster sizes the beans' Pic holds; each points at a placeholder this server draws. */
    private static final String[] PIC_SIZES = {"116x162", "120x67", "130x182", "140x80", "160x90", "161x225",
            "175x100", "175x245", "220x308", "226x127", "260x364", "332x187", "350x490", "408x230", "450x630",
            "498x280", "556x312", "75x105", "852x364", "92x128", "1920x1080", "770x1080"};

    final JsonObject root;
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();

    private Catalog(JsonObject root) {
        this.root = root;
        for (JsonObject album : list("albums")) {
            albums.put(Json.str(album, "cid"), album);
        }
    }

    static Catalog load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Catalog(JsonParser.parseString(text).getAsJsonObject());
    }

    List<JsonObject> list(String key) {
        List<JsonObject> result = new ArrayList<>();
        JsonArray array = root.has(key) ? root.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : array) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    JsonObject find(String key, String idField, String id) {
        for (JsonObject o : list(key)) {
            if (Json.str(o, idField).equals(id)) {
                return o;
            }
        }
        return null;
    }

    JsonObject channel(String id) {
        return find("channels", "id", id);
    }

    JsonObject group(String id) {
        return find("groups", "id", id);
    }

    JsonObject album(String cid) {
        return albums.get(cid);
    }

    List<JsonObject> albums() {
        return new ArrayList<>(albums.values());
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> result = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                result.add(e.getAsString());
            }
        }
        return result;
    }

    /** Groups of a channel, in the data file's order. */
    List<JsonObject> groupsOf(String channelId) {
        List<JsonObject> result = new ArrayList<>();
        for (String id : strings(channel(channelId), "groups")) {
            JsonObject group = group(id);
            if (group != null) {
                result.add(group);
            }
        }
        return result;
    }

    /** Albums of a group, skipping cids the file doesn't hold. */
    List<JsonObject> albumsOf(JsonObject group) {
        List<JsonObject> result = new ArrayList<>();
        for (String cid : strings(group, "cids")) {
            if (album(cid) != null) {
                result.add(album(cid));
            }
        }
        return result;
    }

    /** Albums anywhere in a channel, each once. */
    List<JsonObject> albumsOfChannel(String channelId) {
        Map<String, JsonObject> result = new LinkedHashMap<>();
        for (JsonObject group : groupsOf(channelId)) {
            for (JsonObject album : albumsOf(group)) {
                result.put(Json.str(album, "cid"), album);
            }
        }
        return new ArrayList<>(result.values());
    }

    /**
     * An album's videos: its "videos" list, or episodes 1..episodeCount with vids cid_1, cid_2 ...
     * Each entry holds vid, title, duration and the 1-based episode number.
     */
    List<JsonObject> videos(JsonObject album) {
        List<JsonObject> result = new ArrayList<>();
        if (album.has("videos")) {
            int n = 1;
            for (JsonElement e : album.getAsJsonArray("videos")) {
                JsonObject video = e.getAsJsonObject().deepCopy();
                video.addProperty("episode", n++);
                result.add(video);
            }
            return result;
        }
        int count = Json.integer(album, "episodeCount", 0);
        String unit = Json.integer(album, "type", 0) == 10 ? "期" : "集";
        for (int n = 1; n <= count; n++) {
            result.add(Json.obj("vid", Json.str(album, "cid") + "_" + n,
                    "title", Json.str(album, "title") + " 第" + n + unit,
                    "duration", 1200 + (n % 7) * 180, "episode", n));
        }
        return result;
    }

    /** The video with this vid in any album, with its album as "album". */
    JsonObject video(String vid) {
        for (JsonObject album : albums.values()) {
            for (JsonObject video : videos(album)) {
                if (Json.str(video, "vid").equals(vid)) {
                    video.add("album", album);
                    return video;
                }
            }
        }
        return null;
    }

    /** Pay status code of an album: 8 free, 6 members only (the SDK's KTPayStatus codes). */
    static int pay(JsonObject album) {
        return Json.integer(album, "pay", 8);
    }

    /** Whether the album is one to subscribe to (its updates), as the data file marks it; follows of it list as subscriptions. */
    static boolean subscribable(JsonObject album) {
        return album != null && album.has("subscribe") && album.get("subscribe").getAsBoolean();
    }

    // ---- paging ----

    /** One page of a list: its items, the next page context ("" at the end) and whether it ends. */
    static final class Page<T> {
        final List<T> items;
        final String next;
        final boolean isEnd;

        Page(List<T> items, String next, boolean isEnd) {
            this.items = items;
            this.next = next;
            this.isEnd = isEnd;
        }
    }

    /**
     * Pages by offset: the page context is the index of the page's first item (empty for the
     * first page), cnt items a page (10 when cnt isn't positive).
     */
    static <T> Page<T> page(List<T> all, String pageContext, int cnt) {
        int size = cnt > 0 ? cnt : 10;
        int offset = 0;
        try {
            offset = pageContext == null || pageContext.isEmpty() ? 0 : Math.max(0, Integer.parseInt(pageContext.trim()));
        } catch (NumberFormatException e) {
            offset = 0;
        }
        int from = Math.min(offset, all.size());
        int to = Math.min(from + size, all.size());
        boolean end = to >= all.size();
        return new Page<>(new ArrayList<>(all.subList(from, to)), end ? "" : String.valueOf(to), end);
    }

    /**
     * Pages of an episode list as the detail page asks for them: the context is "prev&next" page
     * numbers, -1 where there is none. Direction 0 reads next, 1 reads prev; with no context the
     * page holding anchorIndex is read. Returns the page number.
     */
    static int episodePage(String pageContext, String direction, int anchorIndex, int pageSize) {
        if (pageContext != null && pageContext.contains("&")) {
            String[] parts = pageContext.split("&");
            try {
                return Integer.parseInt(("1".equals(direction) ? parts[0] : parts[1]).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
        return Math.max(0, anchorIndex) / pageSize;
    }

    static String episodeContext(int page, int pageSize, int total) {
        int prev = page > 0 ? page - 1 : -1;
        int next = (page + 1) * pageSize < total ? page + 1 : -1;
        return prev + "&" + next;
    }

    // ---- search ----

    /**
     * Albums whose title, subtitle, genres, directors or actors contain the query, ignoring case
     * and spaces; title matches come first, then the others, each in the file's order.
     */
    List<JsonObject> search(String query, List<JsonObject> among) {
        String q = normalize(query);
        List<JsonObject> byTitle = new ArrayList<>();
        List<JsonObject> byOther = new ArrayList<>();
        if (q.isEmpty()) {
            return byTitle;
        }
        for (JsonObject album : among) {
            if (normalize(Json.str(album, "title")).contains(q)) {
                byTitle.add(album);
                continue;
            }
            StringBuilder other = new StringBuilder(Json.str(album, "subTitle"));
            for (String key : new String[]{"genres", "directors", "actors"}) {
                for (String s : strings(album, key)) {
                    other.append('\n').append(s);
                }
            }
            if (normalize(other.toString()).contains(q)) {
                byOther.add(album);
            }
        }
        byTitle.addAll(byOther);
        return byTitle;
    }

    /** Titles of albums and columns that start with the prefix, then those that contain it, at most 10. */
    List<String> suggest(String prefix) {
        String p = normalize(prefix);
        List<String> starts = new ArrayList<>();
        List<String> contains = new ArrayList<>();
        if (p.isEmpty()) {
            return starts;
        }
        List<String> titles = new ArrayList<>();
        for (JsonObject album : albums.values()) {
            titles.add(Json.str(album, "title"));
        }
        for (JsonObject column : list("columns")) {
            titles.add(Json.str(column, "title"));
        }
        for (String title : titles) {
            String t = normalize(title);
            if (t.startsWith(p) && !starts.contains(title)) {
                starts.add(title);
            } else if (t.contains(p) && !contains.contains(title) && !starts.contains(title)) {
                contains.add(title);
            }
        }
        starts.addAll(contains);
        return starts.size() > 10 ? new ArrayList<>(starts.subList(0, 10)) : starts;
    }

    static String normalize(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    // ---- live matches ----

    /** Start of a match in ms: its offset in minutes ("startInMinutes") from the anchor time. */
    static long matchStart(JsonObject match, long epochAnchor) {
        return epochAnchor + Json.integer(match, "startInMinutes", 0) * 60_000L;
    }

    /** End of a match in ms: its start and its length in minutes ("lengthMinutes", 90 when not given). */
    static long matchEnd(JsonObject match, long epochAnchor) {
        return matchStart(match, epochAnchor) + Json.integer(match, "lengthMinutes", 90) * 60_000L;
    }

    /** 0 before the start, 1 while it lasts, 2 after (Match.BEFORE/DURING/AFTER_BATTLE). */
    static int matchState(JsonObject match, long epochAnchor, long now) {
        return now < matchStart(match, epochAnchor) ? 0 : now < matchEnd(match, epochAnchor) ? 1 : 2;
    }

    // ---- JSON shapes the beans read ----

    static JsonObject pic(String base, String id) {
        JsonObject pic = new JsonObject();
        for (String size : PIC_SIZES) {
            pic.addProperty("pic" + size, base + "/pic/" + id + "/" + size + ".png");
        }
        pic.addProperty("hzPic", base + "/pic/" + id + "/556x312.png");
        pic.addProperty("vtPic", base + "/pic/" + id + "/260x364.png");
        return pic;
    }

    JsonObject episodesInfo(JsonObject album) {
        int all = videos(album).size();
        return Json.obj("episodeAll", String.valueOf(all), "episodeUpdated", String.valueOf(all),
                "payEpisodes", pay(album) == 8 ? "0" : String.valueOf(all), "freeEpisodes", pay(album) == 8 ? String.valueOf(all) : "0");
    }

    /** The home Album bean (also read as the SDK's cover info). */
    JsonObject albumJson(String base, JsonObject album) {
        String cid = Json.str(album, "cid");
        List<JsonObject> videos = videos(album);
        return Json.obj("cid", cid, "title", Json.str(album, "title"), "subTitle", Json.str(album, "subTitle"),
                "type", String.valueOf(Json.integer(album, "type", 0)), "pic", pic(base, cid),
                "episodesInfo", episodesInfo(album), "opinionScore", album.get("score"),
                "payStatus", String.valueOf(pay(album)), "area", Json.str(album, "area"),
                "publishDate", Json.str(album, "year") + "-01-01", "year", Json.str(album, "year"),
                "subGenre", Json.arr(strings(album, "genres")), "description", Json.str(album, "description"),
                "playingPoint", videos.isEmpty() ? null
                        : Json.obj("vid", Json.str(videos.get(0), "vid"), "materialId", Json.str(videos.get(0), "vid"), "vidStartSec", "0"));
    }

    /** An Items entry of a feed: ctype "album" with its Album. */
    JsonObject itemJson(String base, JsonObject album) {
        return Json.obj("ctype", "album", "album", albumJson(base, album));
    }

    /** A VideoData entry of an episode list. */
    JsonObject videoJson(String base, JsonObject album, JsonObject video) {
        String vid = Json.str(video, "vid");
        return Json.obj("vid", vid, "title", Json.str(video, "title"), "subTitle", Json.str(album, "title"),
                "duration", String.valueOf(Json.integer(video, "duration", 0)),
                "publishDate", Json.str(album, "year") + "-01-01", "episode", String.valueOf(Json.integer(video, "episode", 1)),
                "payStatus", pay(album), "type", Json.integer(album, "type", 0), "pic", pic(base, vid),
                "headTime", 0, "tailTime", 0, "download", false);
    }
}
