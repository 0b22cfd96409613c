/*
 * Part of the stand-in backend (see BackendServer): the player's video-info request (GET /getvinfo?vid=&defn=):
 * the video's title and duration from the catalogue, its definitions (each named by its title and resolution,
 * which the definition panel shows as its row's two lines), a play URL for the asked (or default)
 * definition on this server, a JSON sprite description of its preview thumbnails (one tile every 10 s,
 * 10 x 10 tiles a page), and the logos (GET /logo/VID.ID.png) and subtitles (GET /subtitle/VID.LANG.srt)
 * that the catalogue gives the video, none when it gives none. A live stream is asked by its pid: the match on
 * now, as a video of the time it has left and with the match's own pay. An unknown vid, or a match not on, answers em 404. A members-only
 * video (pay 5 or 6) is, for a caller whose cookie names no member, a trial: st 8 and the album's trial length
 * (trialSeconds, 0 when it gives none) as the duration the player plays; else st 2. The play
 * URL (GET /media/VID.DEFN.mp4) serves a file of 1 KiB per second and definition id, filled with its own name.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class VinfoApi {
    private static final String[][] DEFINITIONS = {{"sd", "标清 270P", "2"}, {"hd", "高清 480P", "3"}, {"shd", "超清 720P", "4"},
            {"fhd", "蓝光 1080P", "5"}};

    private VinfoApi() {
    }

    static Reply answer(Request r, Catalog catalog, Accounts accounts, ContentApi content, String base) {
        if (r.path.startsWith("/media/")) {
            return media(r.path.substring("/media/".length()), catalog);
        }
        if (r.path.startsWith("/logo/")) {
            return logo(r.path.substring("/logo/".length()), catalog);
        }
        if (r.path.startsWith("/subtitle/")) {
            return subtitle(r.path.substring("/subtitle/".length()), catalog);
        }
        if (!"/getvinfo".equals(r.path)) {
            return null;
        }
        String vid = r.param("vid");
        JsonObject video = catalog.video(vid);
        if (video == null) {
            video = content.liveNow(vid);
        }
        if (video == null) {
            return Reply.json(Json.obj("em", 404, "msg", "no video " + vid));
        }
        String asked = r.param("defn");
        String defn = "hd";
        int defnId = 3;
        JsonArray defns = new JsonArray();
        for (String[] d : DEFINITIONS) {
            defns.add(Json.obj("defn", d[0], "name", d[1], "id", Integer.parseInt(d[2]), "vip", "fhd".equals(d[0]) ? 1 : 0));
            if (d[0].equals(asked)) {
                defn = asked;
                defnId = Integer.parseInt(d[2]);
            }
        }
        JsonObject album = video.has("album") ? video.getAsJsonObject("album") : video;
        int pay = Catalog.pay(album);
        Accounts.Session session = accounts.session(r);
        boolean trial = (pay == 5 || pay == 6) && !accounts.isVip(session == null ? null : session.vuserid);
        int duration = trial ? Math.min(Json.integer(album, "trialSeconds", 0), Json.integer(video, "duration", 0))
                : Json.integer(video, "duration", 0);
        JsonObject sprite = Json.obj("columns", 10, "rows", 10, "fileName", "sprite", "baseUrl", base + "/preview/",
                "totalFrames", Math.max(1, duration / 10), "frameInterval", 10, "tileWidth", 160, "tileHeight", 90);
        boolean tall = "fhd".equals(defn) || "shd".equals(defn);
        return Reply.json(Json.obj("em", 0, "vid", vid, "title", Json.str(video, "title"), "duration", duration,
                "url", base + "/media/" + vid + "." + defn + ".mp4", "defn", defn,
                "filesize", fileSize(duration, defnId), "width", tall ? 1920 : 1280, "height", tall ? 1080 : 720,
                "st", trial ? 8 : 2, "paych", pay == 6 ? 1 : 0, "defns", defns,
                "preview", Json.obj("pltype", 1, "lnk", vid, "pl", sprite.toString()),
                "logos", listed(video, "logos", "id", base + "/logo/", ".png"),
                "subtitles", listed(video, "subtitles", "lang", base + "/subtitle/", ".srt")));
    }

    /** The video's catalogue entries under key, each with its URL base + VID.KEY-VALUE + suffix; null when it has none. */
    private static JsonArray listed(JsonObject video, String key, String idKey, String base, String suffix) {
        JsonArray list = video.has(key) ? video.getAsJsonArray(key).deepCopy() : null;
        for (int i = 0; list != null && i < list.size(); i++) {
            JsonObject item = list.get(i).getAsJsonObject();
            item.addProperty("url", base + Json.str(video, "vid") + "." + Json.str(item, idKey) + suffix);
        }
        return list;
    }

    /** The catalogue entry of a file named VID.ID.EXT from the video's list under key, null when there is none. */
    private static JsonObject entry(String name, String ext, String key, String idKey, Catalog catalog) {
        String[] parts = name.split("\\.");
        JsonObject video = parts.length == 3 && ext.equals(parts[2]) ? catalog.video(parts[0]) : null;
        for (int i = 0; video != null && video.has(key) && i < video.getAsJsonArray(key).size(); i++) {
            JsonObject item = video.getAsJsonArray(key).get(i).getAsJsonObject();
            if (parts[1].equals(Json.str(item, idKey))) {
                item.add("video", video);
                return item;
            }
        }
        return null;
    }

    /** SRT with a cue every 10 s, 8 s long: the title and the cue's number. */
    private static Reply subtitle(String name, Catalog catalog) {
        JsonObject track = entry(name, "srt", "subtitles", "lang", catalog);
        if (track == null) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        JsonObject video = track.getAsJsonObject("video");
        StringBuilder srt = new StringBuilder();
        for (int i = 0; i * 10 < Json.integer(video, "duration", 0); i++) {
            srt.append(i + 1).append('\n').append(srtTime(i * 10)).append(" --> ").append(srtTime(i * 10 + 8)).append('\n')
                    .append(Json.str(video, "title")).append(' ').append(i + 1).append("\n\n");
        }
        return Reply.text("application/x-subrip", srt.toString());
    }

    private static String srtTime(int seconds) {
        return String.format("%02d:%02d:%02d,000", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A video's logo: a light bar of the catalogue's w x h, for a 1280 x 720 picture. */
    private static Reply logo(String name, Catalog catalog) {
        JsonObject logo = entry(name, "png", "logos", "id", catalog);
        if (logo == null) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        int width = Json.integer(logo, "w", 0);
        int height = Json.integer(logo, "h", 0);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEE, 0xF2, 0xF8));
        g.fillRoundRect(0, 0, width, height, 12, 12);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static long fileSize(int duration, int defnId) {
        return duration * 1024L * defnId;
    }

    private static Reply media(String name, Catalog catalog) {
        String[] parts = name.split("\\.");
        JsonObject video = parts.length == 3 && "mp4".equals(parts[2]) ? catalog.video(parts[0]) : null;
        for (String[] d : DEFINITIONS) {
            if (video != null && d[0].equals(parts[1])) {
                byte[] body = new byte[(int) fileSize(Json.integer(video, "duration", 0), Integer.parseInt(d[2]))];
                byte[] fill = name.getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < body.length; i++) {
                    body[i] = fill[i % fill.length];
                }
                return new Reply(200, "video/mp4", body);
            }
        }
        return new Reply(404, "text/plain", new byte[0]);
    }
}
