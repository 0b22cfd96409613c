package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The player's video-info request (GET /getvinfo?vid=&defn=): the video's title and duration
 * from the catalogue, its definitions, a play URL for the asked (or default) definition on this
 * server, and a JSON sprite description of its preview thumbnails (one tile every 10 s, 10 x 10
 * tiles a page). An unknown vid answers em 404.
 */
final class VinfoApi {
    private static final String[][] DEFINITIONS = {{"sd", "标清", "2"}, {"hd", "高清", "3"}, {"shd", "超清", "4"}, {"fhd", "蓝光", "5"}};

    private VinfoApi() {
    }

    static Reply answer(Request r, Catalog catalog, String base) {
        if (!"/getvinfo".equals(r.path)) {
            return null;
        }
        String vid = r.param("vid");
        JsonObject video = catalog.video(vid);
        if (video == null) {
            return Reply.json(Json.obj("em", 404, "msg", "no video " + vid));
        }
        String asked = r.param("defn");
        String defn = "hd";
        JsonArray defns = new JsonArray();
        for (String[] d : DEFINITIONS) {
            defns.add(Json.obj("defn", d[0], "name", d[1], "id", Integer.parseInt(d[2]), "vip", "fhd".equals(d[0]) ? 1 : 0));
            if (d[0].equals(asked)) {
                defn = asked;
            }
        }
        int duration = Json.integer(video, "duration", 0);
        JsonObject sprite = Json.obj("columns", 10, "rows", 10, "fileName", "sprite", "baseUrl", base + "/preview/",
                "totalFrames", Math.max(1, duration / 10), "frameInterval", 10, "tileWidth", 160, "tileHeight", 90);
        boolean tall = "fhd".equals(defn) || "shd".equals(defn);
        return Reply.json(Json.obj("em", 0, "vid", vid, "title", Json.str(video, "title"), "duration", duration,
                "url", base + "/media/" + vid + "." + defn + ".mp4", "defn", defn,
                "width", tall ? 1920 : 1280, "height", tall ? 1080 : 720,
                "st", 2, "paych", Catalog.pay(video.getAsJsonObject("album")) == 6 ? 1 : 0, "defns", defns,
                "preview", Json.obj("pltype", 1, "lnk", vid, "pl", sprite.toString())));
    }
}
