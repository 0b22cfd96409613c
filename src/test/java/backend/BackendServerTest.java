package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/** The stand-in backend's rules: paging, search matching, sign-in, VIP gating, per-user stores. */
public class BackendServerTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static JsonObject get(String uri) {
        return get(uri, null);
    }

    private static JsonObject get(String uri, String cookie) {
        Map<String, String> headers = new HashMap<>();
        headers.put("host", server.domain());
        if (cookie != null) {
            headers.put("cookie", cookie);
        }
        return JsonParser.parseString(server.answer("GET", uri, null, headers).text()).getAsJsonObject();
    }

    private static JsonObject post(String uri, String guid, String reqjson, String cookie) throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            headers.put("cookie", cookie);
        }
        String body = "guid=" + guid + "&reqjson=" + URLEncoder.encode(reqjson, "UTF-8");
        return JsonParser.parseString(server.answer("POST", uri, body.getBytes(StandardCharsets.UTF_8), headers).text())
                .getAsJsonObject();
    }

    private static List<String> ids(JsonArray array, String... path) {
        List<String> result = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            for (int i = 0; i < path.length - 1; i++) {
                o = o.getAsJsonObject(path[i]);
            }
            result.add(o.get(path[path.length - 1]).getAsString());
        }
        return result;
    }

    @Test
    public void groupPagesFollowTheirContextUntilTheEnd() {
        JsonObject first = get("/i-tvbin/api/homepages/v1/chosen/groupdata?cnt=3");
        assertEquals(3, first.getAsJsonArray("datas").size());
        assertFalse(first.get("isEnd").getAsBoolean());
        JsonObject second = get("/i-tvbin/api/homepages/v1/chosen/groupdata?cnt=3&pc=" + first.get("pc").getAsString());
        assertTrue(second.get("isEnd").getAsBoolean());
        assertEquals("", second.get("pc").getAsString());

        List<String> all = ids(first.getAsJsonArray("datas"), "groupConf", "groupId");
        all.addAll(ids(second.getAsJsonArray("datas"), "groupConf", "groupId"));
        List<String> unpaged = ids(get("/i-tvbin/api/homepages/v1/chosen/groupdata?cnt=100").getAsJsonArray("datas"),
                "groupConf", "groupId");
        assertEquals(unpaged, all);
    }

    @Test
    public void episodePagesStartAtTheAskedVideoAndWalkBothWays() {
        String list = "/i-tvbin/api/albums/v1/c_river/videogroups/formals?cnt=50&gnum=1";
        JsonObject middle = get(list + "&vid=c_river_77&direction=0&pc=");
        assertEquals("c_river_51", middle.getAsJsonArray("items").get(0).getAsJsonObject().get("vid").getAsString());
        assertEquals("0%262", middle.get("pageContext").getAsString());

        // the app sends the context back as it got it, escaped
        JsonObject next = get(list + "&vid=&direction=0&pc=0%262");
        assertEquals("c_river_101", next.getAsJsonArray("items").get(0).getAsJsonObject().get("vid").getAsString());
        assertEquals(20, next.getAsJsonArray("items").size());
        assertTrue(next.get("pageContext").getAsString().endsWith("-1"));

        JsonObject previous = get(list + "&vid=&direction=1&pc=0%262");
        assertEquals("c_river_1", previous.getAsJsonArray("items").get(0).getAsJsonObject().get("vid").getAsString());
        assertTrue(previous.get("pageContext").getAsString().startsWith("-1"));
    }

    @Test
    public void searchMatchesTitlesFirstThenOtherFieldsIgnoringCaseAndSpaces() {
        List<String> byTitle = ids(get("/i-tvbin/api/search/v1/channel/all?query=长河&type=1").getAsJsonArray("results"), "id");
        assertEquals(List.of("c_river"), byTitle);

        // "剧情" is in c_river's and c_harbor's genres only, and in no title
        JsonObject genre = get("/i-tvbin/api/search/v1/channel/all?query=%20剧 情&type=1");
        assertEquals(List.of("c_river", "c_harbor"), ids(genre.getAsJsonArray("results"), "id"));

        JsonObject none = get("/i-tvbin/api/search/v1/channel/all?query=zzzz&type=1");
        assertEquals(0, none.getAsJsonArray("results").size());
        assertTrue(none.get("isEnd").getAsBoolean());

        // a channel searches only its own albums
        assertEquals(0, get("/i-tvbin/api/search/v1/channel/movie?query=长河&type=1").getAsJsonArray("results").size());
    }

    @Test
    public void suggestionsPutPrefixMatchesBeforeInnerMatches() {
        JsonArray words = get("/i-tvbin/api/search/v1/suggest?query=灯").getAsJsonArray("keywords");
        assertEquals("灯笼巷", words.get(0).getAsString());
        assertEquals("港湾灯火", words.get(1).getAsString());
        assertEquals(0, get("/i-tvbin/api/search/v1/suggest?query=").getAsJsonArray("keywords").size());
    }

    @Test
    public void rawUtf8RequestLineIsDecoded() throws Exception {
        // the app's requests carry the search word unescaped, as the JDK's URLConnection sends it
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + server.domain()
                + "/i-tvbin/api/search/v1/channel/all?query=长河&type=1").openConnection();
        connection.setSSLSocketFactory(server.sslContext().getSocketFactory());
        JsonObject reply = JsonParser.parseString(new String(connection.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(List.of("c_river"), ids(reply.getAsJsonArray("results"), "id"));
    }

    @Test
    public void tokenIsGivenOncePerIssuedNonce() {
        String nonce = get("/ss-tvbin/open/tokenmgr?cmd=21").getAsJsonObject("data").get("nonce").getAsString();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "app;pkg;guid;1;" + nonce + ";sign");
        JsonObject token = JsonParser.parseString(server.answer("GET", "/ss-tvbin/open/tokenmgr?cmd=22", null, headers).text())
                .getAsJsonObject();
        assertEquals(0, token.getAsJsonObject("result").get("ret").getAsInt());
        assertFalse(token.getAsJsonObject("data").get("access_token").getAsString().isEmpty());
        JsonObject again = JsonParser.parseString(server.answer("GET", "/ss-tvbin/open/tokenmgr?cmd=22", null, headers).text())
                .getAsJsonObject();
        assertTrue(again.getAsJsonObject("result").get("ret").getAsInt() != 0);
    }

    /** Sign-in by QR: wsid, scan, then the Pull, the session cookie, renewal and logout. */
    @Test
    public void scannedSessionSignsInThenRenewsAndLogsOut() {
        String wsid = get("/trpc.kt_st_multiscreen.uuid.UUID/GenerateWSID?batch_size=2&guid=g")
                .getAsJsonArray("wsids").get(1).getAsString();
        String pull = "/trpc.kt_st_multiscreen.push_manager.PushManager/Pull?category=tv_web&dev_type=tv&dev_id=" + wsid + "&ack_seq=0";
        assertEquals(0, get(pull).getAsJsonArray("msgs").size());
        assertNull(server.scan(wsid, "no-such-user"));
        assertEquals(wsid, server.scan(wsid, "20001"));

        JsonObject message = get(pull).getAsJsonArray("msgs").get(0).getAsJsonObject();
        assertEquals("scanreport", message.getAsJsonObject("msg").get("type").getAsString());
        JsonObject info = JsonParser.parseString(message.getAsJsonObject("msg").getAsJsonObject("msg").get("info").getAsString())
                .getAsJsonObject();
        assertEquals(0, info.get("ret").getAsInt());
        assertEquals(2, info.get("event").getAsInt());
        assertEquals("20001", info.get("vuserid").getAsString());
        assertNull("a wsid signs in once", server.scan(wsid, "20001"));

        String cookie = "vuserid=20001;vusession=" + info.get("vusession").getAsString();
        JsonObject renewed = get("/ss-tvbin/login/authrefresh?hv=1&err_module=&err_code=0", cookie);
        String session = renewed.getAsJsonObject("data").get("vusession").getAsString();
        assertFalse(session.equals(info.get("vusession").getAsString()));
        assertEquals(0, get("/trpc.kt_st_login.account_bind.AccountBind/Login?", cookie).getAsJsonObject("result").get("ret").getAsInt());

        String fresh = "vuserid=20001;vusession=" + session;
        assertEquals(0, get("/trpc.kt_st_login.login_logic.LoginLogic/Logout?", fresh).getAsJsonObject("result").get("ret").getAsInt());
        assertTrue(get("/trpc.kt_st_login.login_logic.LoginLogic/Logout?", fresh).getAsJsonObject("result").get("ret").getAsInt() != 0);
        assertEquals(-11, get("/ss-tvbin/login/authrefresh?hv=1", cookie).getAsJsonObject("result").get("ret").getAsInt());
    }

    @Test
    public void membersOnlyAlbumPlaysOnlyForAVipSession() {
        String wsid = get("/trpc.kt_st_multiscreen.uuid.UUID/GenerateWSID?batch_size=1&guid=g").getAsJsonArray("wsids")
                .get(0).getAsString();
        server.scan(wsid, "20002");
        JsonObject message = get("/trpc.kt_st_multiscreen.push_manager.PushManager/Pull?dev_id=" + wsid + "&ack_seq=0")
                .getAsJsonArray("msgs").get(0).getAsJsonObject();
        JsonObject info = JsonParser.parseString(message.getAsJsonObject("msg").getAsJsonObject("msg").get("info").getAsString())
                .getAsJsonObject();
        String cookie = "vuserid=20002;vusession=" + info.get("vusession").getAsString();

        String membersOnly = "/ss-tvbin/app/playable?format=json&cid=c_harbor&vid=c_harbor_1";
        assertEquals(1, get("/ss-tvbin/app/playable?format=json&cid=c_river&vid=c_river_1", cookie).get("playable_status").getAsInt());
        assertEquals(0, get(membersOnly, cookie).get("playable_status").getAsInt());
        assertFalse(get("/ss-tvbin/pay/vip_info?vuserid=20002").getAsJsonObject("data").getAsJsonArray("vip_infos")
                .get(0).getAsJsonObject().get("isVip").getAsBoolean());
        server.setVip("20002", true);
        try {
            assertEquals(1, get(membersOnly, cookie).get("playable_status").getAsInt());
            assertEquals(0, get(membersOnly, null).get("playable_status").getAsInt());
        } finally {
            server.setVip("20002", false);
        }
    }

    @Test
    public void historyKeepsOneRecordAnAlbumNewestFirstPerOwner() throws Exception {
        String path = "/ss-v3/video/view_history?tv_cgi_ver=2.0&hv=1";
        post(path, "car1", "{\"cmd\":1,\"viewInfo\":[{\"cid\":\"c_river\",\"vid\":\"c_river_2\"}]}", null);
        post(path, "car1", "{\"cmd\":1,\"viewInfo\":[{\"cid\":\"c_tea\",\"vid\":\"c_tea_1\"}]}", null);
        post(path, "car1", "{\"cmd\":1,\"viewInfo\":[{\"cid\":\"c_river\",\"vid\":\"c_river_5\"}]}", null);
        JsonArray list = post(path, "car1", "{\"cmd\":5,\"pageid\":0,\"pagenum\":30}", null).getAsJsonObject("data")
                .getAsJsonArray("viewInfo");
        assertEquals(List.of("c_river", "c_tea"), ids(list, "c_cover_id"));
        assertEquals("c_river_5", list.get(0).getAsJsonObject().get("v_vid").getAsString());

        post(path, "car1", "{\"cmd\":2,\"viewInfo\":[{\"cid\":\"c_river\",\"vid\":\"\"}]}", null);
        assertEquals(List.of("c_tea"), ids(post(path, "car1", "{\"cmd\":6}", null).getAsJsonObject("data")
                .getAsJsonArray("viewInfo"), "c_cover_id"));
        assertEquals(0, post(path, "car2", "{\"cmd\":6}", null).getAsJsonObject("data").getAsJsonArray("viewInfo").size());
    }

    @Test
    public void followVerifyTellsFollowedFromOthers() throws Exception {
        String path = "/ss-v3/video/follow_video?tv_cgi_ver=2.0&hv=1";
        post(path, "car3", "{\"cmd\":1,\"vidlist\":[{\"cid\":\"c_lantern\",\"vid\":\"\"}]}", null);
        JsonArray verdicts = post(path, "car3", "{\"cmd\":5,\"vidlist\":[{\"cid\":\"c_lantern\"},{\"cid\":\"c_tea\"}]}", null)
                .getAsJsonObject("data").getAsJsonArray("vidlist");
        assertEquals(1, verdicts.get(0).getAsJsonObject().get("isfollow").getAsInt());
        assertEquals(0, verdicts.get(1).getAsJsonObject().get("isfollow").getAsInt());
        post(path, "car3", "{\"cmd\":2,\"vidlist\":[{\"cid\":\"c_lantern\"}]}", null);
        assertEquals(0, post(path, "car3", "{\"cmd\":4,\"pageid\":0}", null).getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void pushSocketDeliversTheScanToTheDeviceBoundWithItsWsid() throws Exception {
        String wsid = get("/trpc.kt_st_multiscreen.uuid.UUID/GenerateWSID?batch_size=1&guid=g").getAsJsonArray("wsids")
                .get(0).getAsString();
        BlockingQueue<String> frames = new ArrayBlockingQueue<>(10);
        WebSocketClient client = new WebSocketClient(new URI("wss://127.0.0.1:" + server.pushPort() + "/tv/web-channel/web-set/connect")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                frames.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        client.setSocketFactory(server.sslContext().getSocketFactory());
        assertTrue(client.connectBlocking(10, TimeUnit.SECONDS));
        try {
            assertEquals("config", type(frames.poll(10, TimeUnit.SECONDS)));
            client.send("{\"type\":\"bind\",\"category\":\"tv_web\",\"device\":{\"id\":\"dev1\",\"uuid\":\"" + wsid + "\"}}");
            assertEquals("bind", type(frames.poll(10, TimeUnit.SECONDS)));
            server.scan(wsid, "20001");
            String frame = frames.poll(10, TimeUnit.SECONDS);
            assertNotNull(frame);
            JsonObject message = JsonParser.parseString(frame).getAsJsonObject();
            assertEquals("msg", message.get("type").getAsString());
            assertEquals("dev1", message.getAsJsonObject("dest").getAsJsonObject("device").get("id").getAsString());
            assertEquals("scanreport", message.getAsJsonObject("msg").get("type").getAsString());
        } finally {
            client.closeBlocking();
        }
    }

    private static String type(String frame) {
        assertNotNull(frame);
        return JsonParser.parseString(frame).getAsJsonObject().get("type").getAsString();
    }
}
