/*
 * Part of the stand-in backend (see BackendServer): the video-ad server. GET /lview answers the
 * ad request (vid, ad_type as the SDK names it: TL preroll, TZ pause, TZC midroll) with the ads of
 * that type from its own small list, as XML:
 *   <videoinfo vid= aid= oid= duration= sessionid=><item oid= type= vid= duration= size= skip= trueview= url= link= exposure= click=/></videoinfo>
 * A type with no ad is answered with error="101" and the empty order (oid 1), whose exposure is
 * the empty ping. A preroll answer gives, as <anchor time=/>, the point (seconds into the video) where
 * the midroll goes when there is one. GET /advinfo?vids=v1|v2 gives the play URLs and sizes of those ad videos as JSON.
 * GET /ad/material/<oid>.png is an image ad's picture: a plain solid placeholder.
 * Every ping path the SDK sends to (exposure /p, click /lclick, monitor, step, instant, mind,
 * error and exception pings) is recorded with its parameters and body, and answered 200.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AdApi {
    /**
     * oid, type, duration (s), skippable after (s) or "" (a skippable ad is a true-view ad), the
     * vid it is for or "" for any: the ads this server hands out. A vid with ads of its own gets
     * only those.
     */
    private static final String[][] ADS = {
            {"1001", "TL", "15", "5", ""},
            {"1002", "TL", "5", "", ""},
            {"1003", "TL", "15", "5", "v_rally_main"},
            {"2001", "TZ", "0", "", ""},
            {"3001", "TZC", "10", "", ""},
    };
    private static final int BYTES_PER_SECOND = 250_000;
    private static final int MIDROLL_AT_SECONDS = 60;
    private static final List<String> PING_PATHS = Arrays.asList("/p", "/lclick", "/monitor", "/errorping",
            "/stepping", "/instantping", "/mindping", "/exception");

    /** One ping the server was sent. */
    public static final class Ping {
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Ping(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    private static final List<Ping> PINGS = Collections.synchronizedList(new ArrayList<>());

    private AdApi() {
    }

    /** The pings received so far, oldest first. */
    public static List<Ping> pings() {
        synchronized (PINGS) {
            return new ArrayList<>(PINGS);
        }
    }

    static Reply answer(Request r, String base) {
        if ("/lview".equals(r.path)) {
            return Reply.text("text/xml", lview(r, base));
        }
        if (r.path.startsWith("/ad/material/") && r.path.endsWith(".png")) {
            return new Reply(200, "image/png", materialImage());
        }
        if ("/advinfo".equals(r.path)) {
            return Reply.text("application/json", videoInfo(r, base));
        }
        if (PING_PATHS.contains(r.path)) {
            PINGS.add(new Ping(r.path, new HashMap<>(r.params), new String(r.body, StandardCharsets.UTF_8)));
            return Reply.text("text/plain", "ok");
        }
        return null;
    }

    private static String lview(Request r, String base) {
        String vid = r.param("vid");
        String type = r.param("ad_type");
        StringBuilder items = new StringBuilder();
        int totalDuration = 0;
        String forVid = Arrays.stream(ADS).anyMatch(ad -> ad[1].equals(type) && ad[4].equals(vid)) ? vid : "";
        for (String[] ad : ADS) {
            if (!ad[1].equals(type) || !ad[4].equals(forVid)) {
                continue;
            }
            String oid = ad[0];
            int duration = Integer.parseInt(ad[2]);
            totalDuration += duration;
            boolean video = duration > 0;
            items.append("  <item oid=\"").append(oid).append("\" type=\"").append(ad[1])
                    .append("\" duration=\"").append(duration);
            if (video) {
                items.append("\" vid=\"").append(adVid(oid)).append("\" size=\"").append(duration * BYTES_PER_SECOND);
            }
            if (!ad[3].isEmpty()) {
                items.append("\" skip=\"").append(ad[3]).append("\" trueview=\"1");
            }
            items.append("\" url=\"").append(base).append("/ad/material/").append(oid).append(video ? ".mp4" : ".png")
                    .append("\" link=\"").append(base).append("/ad/landing/").append(oid)
                    .append("\" exposure=\"").append(escape(base + "/p?oid=" + oid + "&vid=" + vid))
                    .append("\" click=\"").append(escape(base + "/lclick?busi=ping&oid=" + oid + "&vid=" + vid))
                    .append("\"/>\n");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xml.append("<videoinfo vid=\"").append(escape(vid)).append("\" aid=\"").append(escape(vid.isEmpty() ? "0" : "a" + vid))
                .append("\" oid=\"").append(escape(type)).append("\" duration=\"").append(totalDuration)
                .append("\" sessionid=\"").append(Long.toHexString(System.nanoTime())).append("\"");
        if (items.length() == 0) {
            xml.append(" error=\"101\" msg=\"no ad for this vid.\">\n  <item oid=\"1\" exposure=\"")
                    .append(escape(base + "/p?oid=1&vid=" + vid)).append("\"/>\n");
        } else {
            xml.append(">\n").append(items);
        }
        if ("TL".equals(type) && Arrays.stream(ADS).anyMatch(ad -> "TZC".equals(ad[1]))) {
            xml.append("  <anchor time=\"").append(MIDROLL_AT_SECONDS).append("\"/>\n");
        }
        return xml.append("</videoinfo>\n").toString();
    }

    private static byte[] materialImage() {
        BufferedImage image = new BufferedImage(384, 186, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 110, 200));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String adVid(String oid) {
        return "adv" + oid;
    }

    private static String videoInfo(Request r, String base) {
        JsonArray videos = new JsonArray();
        for (String vid : r.param("vids").split("\\|")) {
            for (String[] ad : ADS) {
                if (adVid(ad[0]).equals(vid)) {
                    JsonArray urls = new JsonArray();
                    urls.add(base + "/ad/material/" + ad[0] + ".mp4");
                    JsonObject video = new JsonObject();
                    video.addProperty("vid", vid);
                    video.addProperty("fileSize", Integer.parseInt(ad[2]) * BYTES_PER_SECOND);
                    video.add("urls", urls);
                    videos.add(video);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("codeFormat", "0");
        answer.addProperty("codeRate", "0");
        answer.add("videos", videos);
        return answer.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
