/*
 * Part of the stand-in backend (see BackendServer): the video-ad server. GET /lview answers the
 * ad request (vid, ad_type as the SDK names it: TL preroll, TZ pause, TZC midroll) with the ads of
 * that type from its own small list, as XML:
 *   <videoinfo vid= aid= requestid=><item oid= type= duration= url= link= exposure= click=/></videoinfo>
 * Every ping path the SDK sends to (exposure /p, click /lclick, monitor, step, instant, mind,
 * error and exception pings) is recorded with its parameters and body, and answered 200.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdApi {
    /** oid, type, duration (s): the ads this server hands out. */
    private static final String[][] ADS = {
            {"1001", "TL", "15"},
            {"1002", "TL", "5"},
            {"2001", "TZ", "0"},
            {"3001", "TZC", "10"},
    };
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
        if (PING_PATHS.contains(r.path)) {
            PINGS.add(new Ping(r.path, new HashMap<>(r.params), new String(r.body, StandardCharsets.UTF_8)));
            return Reply.text("text/plain", "ok");
        }
        return null;
    }

    private static String lview(Request r, String base) {
        String vid = r.param("vid");
        String type = r.param("ad_type");
        String requestId = Long.toHexString(System.nanoTime());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xml.append("<videoinfo vid=\"").append(escape(vid)).append("\" aid=\"").append(escape(vid.isEmpty() ? "0" : "a" + vid))
                .append("\" requestid=\"").append(requestId).append("\">\n");
        for (String[] ad : ADS) {
            if (!ad[1].equals(type)) {
                continue;
            }
            String oid = ad[0];
            xml.append("  <item oid=\"").append(oid).append("\" type=\"").append(ad[1])
                    .append("\" duration=\"").append(ad[2])
                    .append("\" url=\"").append(base).append("/ad/material/").append(oid)
                    .append("\" link=\"").append(base).append("/ad/landing/").append(oid)
                    .append("\" exposure=\"").append(escape(base + "/p?oid=" + oid + "&vid=" + vid))
                    .append("\" click=\"").append(escape(base + "/lclick?busi=ping&oid=" + oid + "&vid=" + vid))
                    .append("\"/>\n");
        }
        return xml.append("</videoinfo>\n").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
