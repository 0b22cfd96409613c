/*
 * Part of the stand-in backend (see BackendServer): the video SDK's services under its TV domain
 * (paths as in com.tencent.qqlivetv.base.utils.ApiPaths, with or without their /ss-tvbin,
 * /i-tvbin, /pivos-tvbin, /ss-v3 and /v3 prefixes), the HTTP DNS answer and the log upload.
 * Replies have the fields of the DTOs in com.tencent.smartscreen.video.data.dto. Billing answers
 * unpaid: playability comes from the catalogue's pay flags and the caller's VIP flag, which only a
 * test's own call (BackendServer.setVip) sets.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

final class SdkApi {
    private static final String[] PREFIXES = {"/ss-tvbin", "/i-tvbin", "/pivos-tvbin", "/ss-v3", "/v3"};

    private final Catalog catalog;
    private final Accounts accounts;
    /** host:port of the plain HTTP side (the HTTP DNS answer) and of the push websocket. */
    volatile String dnsServer = "127.0.0.1";
    volatile String pushServer = "127.0.0.1";
    /** The log files received, "vuserid part bytes" each. */
    final List<String> logUploads = new CopyOnWriteArrayList<>();

    SdkApi(Catalog catalog, Accounts accounts) {
        this.catalog = catalog;
        this.accounts = accounts;
    }

    Reply answer(Request r) {
        String p = r.path;
        for (String prefix : PREFIXES) {
            if (p.startsWith(prefix + "/")) {
                p = p.substring(prefix.length());
                break;
            }
        }
        switch (p) {
            case "/d":
                // HTTP DNS: every name this app asks for lives on this machine.
                return Reply.text("text/plain", r.param("dn").isEmpty() ? "" : "127.0.0.1;127.0.0.1,600");
            case "/cfg/get_cfg":
                return config(r);
            case "/user_info/get_apk_functions":
                return ok(Json.obj("guid", r.param("guid")));
            case "/open/tokenmgr":
                return token(r);
            case "/auth/get_guid": {
                String guid = accounts.guidFor(r.param("guid"), r.param("mac_wire") + "/" + r.param("tv_qimei"));
                return ok(Json.obj("guid", guid, "guid_secret", Integer.toHexString(guid.hashCode()),
                        "genera_time", (int) (System.currentTimeMillis() / 1000)));
            }
            case "/auth/heart_beat":
                return ok(Json.obj("is_need_to_change_guid", accounts.knowsGuid(r.param("guid")) ? 0 : 1, "time_interval", 86400));
            case "/auth/get_tvskey":
                return ok(Json.obj("tvskey", Integer.toHexString((r.param("guid") + "tvskey").hashCode())));
            case "/tv_devid/get_tv_devid":
            case "/tv_devid/check_tv_devid": {
                String devid = accounts.devidFor(r.param("guid"));
                int update = devid.equals(r.param("app_devid")) ? 0 : 1;
                return Reply.json(Json.obj("ret", 0, "err_msg", "", "app_devid", devid, "comm_devid", devid,
                        "comm_devid_seq", "1", "heart_interval_sec", 3600, "update_flag", update));
            }
            case "/trpc.kt_st_multiscreen.uuid.UUID/GenerateWSID": {
                int count = Math.max(1, Math.min(20, r.intParam("batch_size", 10)));
                return Reply.json(Json.obj("result", Json.result(0, ""), "wsids", Json.arr(accounts.newWsids(count))));
            }
            case "/login/qrencode":
                return qrImage(r.param("url"));
            case "/trpc.kt_st_multiscreen.push_manager.PushManager/Pull":
                return Reply.json(Json.obj("result", Json.result(0, ""),
                        "msgs", Json.arr(accounts.pull(r.param("dev_id"), r.intParam("ack_seq", 0)))));
            case "/trpc.kt_st_login.account_bind.AccountBind/Login":
            case "/login/authrefresh":
                return renew(r, p.endsWith("Login"));
            case "/trpc.kt_st_login.login_logic.LoginLogic/Logout":
                return Reply.json(Json.obj("result", accounts.logout(r) ? Json.result(0, "") : Json.result(-10, "not signed in")));
            case "/pay/vip_info": {
                String vuserid = r.param("vuserid").isEmpty() ? r.cookies.get("vuserid") : r.param("vuserid");
                return ok(Json.obj("vip_infos", accounts.vipInfos(vuserid)));
            }
            case "/pay/ott_pay_union":
                return "li_trial_info".equals(r.param("cmd")) ? trialInfo(r) : vipExtend(r);
            case "/app/playable":
                return playable(r);
            case "/video/view_history":
                return history(r);
            case "/video/follow_video":
                return follow(r);
            case "/trpc.kt_st_login.cooperate_account_bind.CooperateAccountBind/BindAccount":
            case "/trpc.kt_st_login.cooperate_account_bind.CooperateAccountBind/QueryBindAccount":
            case "/trpc.kt_st_login.cooperate_account_bind.CooperateAccountBind/UnbindAccount":
                return coBinding(r, p.substring(p.lastIndexOf('/') + 1));
            case "/bullet_screen/regist_key":
                return danmakuKey(r);
            case "/bullet_screen/get_comment_list":
                return comments(r);
            case "/client_log/client_log_upload":
            case "/client_log/client_log_upload_auto":
                return logUpload(r);
            case "/ktweb/pay/proxy/proxy_tvpay":
            case "/login/scanreport":
                return Reply.text("text/html", "<html><body><p>未支付 · unpaid</p><p>" + r.param("from") + "</p></body></html>");
            case "/tools/support/view":
                return Reply.text("text/html", "<html><body><p>意见反馈 · feedback</p><p>guid " + r.param("guid") + "</p></body></html>");
            default:
                return null;
        }
    }

    /** A multipart POST whose "source" part is the log file. */
    private Reply logUpload(Request r) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        if (!body.contains("name=\"source\"")) {
            return Reply.json(Json.obj("result", Json.result(-1, "no log file")));
        }
        logUploads.add(r.param("vuserid") + " " + r.param("part") + " " + r.param("filesize"));
        return Reply.json(Json.obj("result", Json.result(0, "")));
    }

    /** The answer for a cookie whose session has lapsed or ended: -23, one of the codes the SDK takes for an expired sign-in. */
    private static final Reply LOGIN_EXPIRED = Reply.json(Json.obj("result", Json.result(-23, "login expired"), "data", new JsonObject()));
    /** A renewal or bind of such a session: 30001, the code on which the SDK gives the session up. */
    private static final Reply RENEWAL_REFUSED = Reply.json(Json.obj("result", Json.result(30001, "login expired"), "data", new JsonObject()));

    private static Reply ok(JsonElement data) {
        return Reply.json(Json.obj("result", Json.result(0, ""), "data", data));
    }

    /**
     * The asked config names (separated by "+", space or ","), each from the data file, "" when
     * unknown; ${host} and ${port} in a value become the address the caller reached this server at,
     * so the domain config keeps pointing the app here; ${dns} and ${push} become the plain HTTP and
     * the push websocket address.
     */
    private Reply config(Request r) {
        JsonObject all = catalog.root.has("config") ? catalog.root.getAsJsonObject("config") : new JsonObject();
        String host = r.header("host");
        String port = host.contains(":") ? host.substring(host.lastIndexOf(':') + 1) : "443";
        JsonObject data = new JsonObject();
        for (String name : r.param("cfg_names").split("[+ ,]")) {
            if (!name.isEmpty()) {
                data.addProperty(name, Json.str(all, name).replace("${host}", host).replace("${port}", port)
                        .replace("${dns}", dnsServer).replace("${push}", pushServer));
            }
        }
        return ok(data);
    }

    /**
     * cmd 21 issues a nonce; cmd 22 trades one (the fifth field of the Authorization header,
     * "appid;package;guid;time;nonce;sign") for an access token, once, with its ttl in ms.
     */
    private Reply token(Request r) {
        if ("21".equals(r.param("cmd"))) {
            return ok(Json.obj("nonce", accounts.newNonce()));
        }
        String[] fields = r.header("authorization").split(";");
        String token = fields.length >= 5 ? accounts.tokenFor(fields[4]) : null;
        if (token == null) {
            return Reply.json(Json.obj("result", Json.result(-401, "unknown or used nonce")));
        }
        return ok(Json.obj("access_token", token, "ttl", 7200_000));
    }

    /** A QR code of the login url the app sends, as a PNG. */
    private static Reply qrImage(String url) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url.isEmpty() ? "about:blank" : url, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Reply(200, "image/png", out.toByteArray());
        } catch (WriterException | IOException e) {
            return Reply.json(500, Json.obj("ret", 500, "msg", String.valueOf(e)));
        }
    }

    /**
     * AccountBind/Login gives the account of the cookie's session as it stands; authrefresh
     * replaces that session with a fresh one.
     */
    private Reply renew(Request r, boolean bind) {
        Accounts.Session session = bind ? accounts.session(r) : accounts.renew(r);
        if (session == null) {
            return RENEWAL_REFUSED;
        }
        JsonObject account = accounts.accountJson(accounts.user(session.vuserid), session);
        if (!bind) {
            account = Json.obj("vuserid", session.vuserid, "access_token", session.accessToken, "vusession", session.vusession);
        }
        return ok(account);
    }

    private String vuseridOf(Request r) {
        Accounts.Session session = accounts.session(r);
        return session == null ? null : session.vuserid;
    }

    /** 1 when the signed-in caller may watch an album of this pay status: free, or members only and a member. */
    private int playStatus(Request r, int pay) {
        return pay == 8 || (pay == 6 || pay == 5) && accounts.isVip(vuseridOf(r)) ? 1 : 0;
    }

    private int payOf(Request r) {
        JsonObject album = catalog.album(r.param("cid"));
        if (album == null && !r.param("vid").isEmpty() && catalog.video(r.param("vid")) != null) {
            album = catalog.video(r.param("vid")).getAsJsonObject("album");
        }
        return album == null ? 8 : Catalog.pay(album);
    }

    private Reply trialInfo(Request r) {
        int pay = payOf(r);
        int play = playStatus(r, pay);
        String payUrl = "/ktweb/pay/proxy/proxy_tvpay?cid=" + r.param("cid") + "&vid=" + r.param("vid");
        JsonObject trial = Json.obj("basic_info", Json.obj("play_status", play, "pay_status", pay, "price", 0, "vipbid", 3),
                "trial_info", play == 1 ? null : Json.obj("qr_text", "扫码开通会员", "qr_scan_title", "会员专享内容",
                        "pay_url", payUrl, "minipay_url", payUrl + "&mini=1", "pattern", "vip"));
        return Reply.json(Json.obj("ret", 0, "code", 0, "msg", "", "result", Json.result(0, ""),
                "pay_status", pay, "playable_status", play, "data", Json.obj("car_trial_info", trial)));
    }

    /**
     * The asked definitions of a video (all four when none are asked): the top one needs
     * membership, the rest follow the album's pay status.
     */
    private Reply playable(Request r) {
        int pay = payOf(r);
        int play = playStatus(r, pay);
        boolean vip = accounts.isVip(vuseridOf(r));
        JsonArray defs = new JsonArray();
        String asked = r.param("definition");
        for (String defn : asked.isEmpty() ? new String[]{"sd", "hd", "shd", "fhd"} : asked.split(",")) {
            int status = "fhd".equals(defn) ? (vip ? 1 : 0) : play;
            defs.add(Json.obj("defn", defn, "code", 0, "playable_status", status));
        }
        return Reply.json(Json.obj("ret", 0, "code", 0, "msg", "", "pay_status", pay, "playable_status", play, "def_items", defs));
    }

    /** li_vip_info: the signed-in caller's membership materials and score under vscore. */
    private Reply vipExtend(Request r) {
        boolean vip = accounts.isVip(vuseridOf(r));
        String pic = r.base() + "/pic/vip_" + (vip ? "on" : "off");
        JsonObject current = Json.obj("name", vip ? "会员权益生效中" : "开通会员 看全站内容", "short", vip ? "会员" : "",
                "card", pic + "/card.png", "medal", pic + "/medal.png", "expired_medal", r.base() + "/pic/vip_off/medal.png",
                "vip_icon", pic + "/icon.png", "expired_icon", r.base() + "/pic/vip_off/icon.png",
                "level", vip ? "1" : "0", "score", vip ? "100" : "0", "next_score", "500");
        return Reply.json(Json.obj("result", Json.result(0, ""), "vscore", Json.obj("current_material", current,
                "nba_material", Json.obj("nba_icon", "", "snba_icon", ""))));
    }

    private String albumOf(String vid, String cid) {
        JsonObject video = catalog.video(vid);
        return video != null ? Json.str(video.getAsJsonObject("album"), "cid") : cid;
    }

    /** The danmaku key of a video (or of its pid, when one is sent); comments are open for known videos. */
    private Reply danmakuKey(Request r) {
        String vid = r.param("vid");
        String key = r.param("pid").isEmpty() ? vid : r.param("pid");
        JsonObject info = Json.obj("vid", vid, "pid", r.param("pid"), "cid", albumOf(vid, r.param("cid")),
                "DMContentKey", "dm_" + vid, "isOpened", catalog.video(vid) != null ? 1 : 0,
                "isDisplay", 1, "isBubbleFlg", 0);
        return Reply.json(Json.obj("result", Json.result(0, ""),
                "data", Json.obj("errCode", 0, "mapResouceInfo", Json.obj(key, info))));
    }

    /**
     * The data file's comments on the video's album in the 30 s from start_time (ms); the next
     * request starts after them.
     */
    private Reply comments(Request r) {
        String vid = r.param("dmkey").startsWith("dm_") ? r.param("dmkey").substring(3) : r.param("vid");
        String cid = albumOf(vid, r.param("cid"));
        long start = Math.max(0, r.intParam("start_time", 0));
        JsonArray list = new JsonArray();
        int id = 0;
        for (JsonObject comment : catalog.list("danmaku")) {
            long at = Json.integer(comment, "second", 0) * 1000L;
            id++;
            if (Json.str(comment, "cid").equals(cid) && at >= start && at < start + 30_000) {
                JsonObject item = Json.obj("ddwCommentId", id, "ddwTargetId", id, "sContent", Json.str(comment, "text"),
                        "dwTimePoint", Json.integer(comment, "second", 0), "textColor", "FFFFFF");
                for (String key : new String[]{"ddwUin", "dwIsFriend", "dwIsOp", "dwIsSelf", "dwUpCount", "ddwPostTime",
                        "dwFirstTag", "dwDanmuContentType", "dwPriority"}) {
                    item.addProperty(key, 0);
                }
                for (String key : new String[]{"strNickName", "strHeadUrl", "strQQHeadUrl", "strGiftUrl", "highlightColor",
                        "strHlwLevelPic", "strBubbleId", "strDanmuBackPic", "strDanmuBackColor", "strDanmuBackHeadPic"}) {
                    item.addProperty(key, "");
                }
                list.add(item);
            }
        }
        return Reply.json(Json.obj("result", Json.result(0, ""), "data", Json.obj("errCode", 0, "dwNextTimeDur", 30,
                "bContinued", 0, "ddwLastStamp", start + 30_000, "strSessionKey", r.param("sessionkey"), "commentList", list)));
    }

    private static JsonObject reqJson(Request r) {
        try {
            return JsonParser.parseString(r.param("reqjson")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static List<JsonObject> items(JsonObject req, String key) {
        List<JsonObject> result = new ArrayList<>();
        if (req.has(key) && req.get(key).isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray(key)) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    private static String keyOf(JsonObject item) {
        String cid = Json.str(item, "cid");
        return cid.isEmpty() ? "vid:" + Json.str(item, "vid") : cid;
    }

    /**
     * view_history, per user: cmd 1 adds (newest first, one record an album), 2 deletes, 3 clears,
     * 4 gives the record to continue an album, 5 a page (pageid, pagenum), 6 all.
     */
    private Reply history(Request r) {
        if (accounts.sessionLapsed(r)) {
            return LOGIN_EXPIRED;
        }
        JsonObject req = reqJson(r);
        int cmd = Json.integer(req, "cmd", 5);
        LinkedHashMap<String, JsonObject> store = accounts.history(accounts.ownerOf(r));
        List<JsonObject> out;
        synchronized (store) {
            if (cmd == 1) {
                for (JsonObject item : items(req, "viewInfo")) {
                    store.remove(keyOf(item));
                    LinkedHashMap<String, JsonObject> copy = new LinkedHashMap<>(store);
                    store.clear();
                    store.put(keyOf(item), historyRecord(r.base(), item));
                    store.putAll(copy);
                }
            } else if (cmd == 2) {
                for (JsonObject item : items(req, "viewInfo")) {
                    store.remove(keyOf(item));
                }
            } else if (cmd == 3) {
                store.clear();
            }
            List<JsonObject> all = new ArrayList<>(store.values());
            if (cmd == 4) {
                out = new ArrayList<>();
                for (JsonObject item : items(req, "viewInfo")) {
                    if (store.containsKey(keyOf(item))) {
                        out.add(store.get(keyOf(item)));
                    }
                }
            } else if (cmd == 5) {
                int size = Math.max(1, Json.integer(req, "pagenum", 30));
                out = Catalog.page(all, String.valueOf(Json.integer(req, "pageid", 0) * size), size).items;
            } else {
                out = cmd == 6 ? all : new ArrayList<>();
            }
            return ok(Json.obj("viewInfo", Json.arr(out), "total", store.size(), "cmd", String.valueOf(cmd)));
        }
    }

    private JsonObject historyRecord(String base, JsonObject item) {
        JsonObject album = catalog.album(Json.str(item, "cid"));
        JsonObject video = catalog.video(Json.str(item, "vid"));
        JsonObject record = Json.obj("c_cover_id", Json.str(item, "cid"), "v_vid", Json.str(item, "vid"),
                "columnid", Json.str(item, "columnid"), "pid", Json.str(item, "pid"),
                "v_time", Json.str(item, "strTime"), "viewTime", System.currentTimeMillis() / 1000,
                "iHD", Json.integer(item, "iHD", 0), "platform", 8);
        if (album != null) {
            record.addProperty("c_title", Json.str(album, "title"));
            record.addProperty("c_second_title", Json.str(album, "subTitle"));
            record.addProperty("c_type", String.valueOf(Json.integer(album, "type", 0)));
            record.addProperty("c_pic_url", base + "/pic/" + Json.str(album, "cid") + "/260x364.png");
            record.addProperty("c_pic3_url", base + "/pic/" + Json.str(album, "cid") + "/556x312.png");
            record.addProperty("c_ep_num", String.valueOf(catalog.videos(album).size()));
            record.addProperty("episode_updated", String.valueOf(catalog.videos(album).size()));
            record.addProperty("c_publish_date", Json.str(album, "year") + "-01-01");
            record.addProperty("score", String.valueOf(album.get("score")));
        }
        if (video != null) {
            record.addProperty("v_title", Json.str(video, "title"));
            record.addProperty("v_tl", String.valueOf(Json.integer(video, "duration", 0)));
            record.addProperty("c_timelong", String.valueOf(Json.integer(video, "duration", 0)));
            record.addProperty("c_episode", String.valueOf(Json.integer(video, "episode", 1)));
        }
        return record;
    }

    /**
     * follow_video, per user: cmd 1 adds, 2 cancels, 3 clears, 4 a page (pageid, pagenum),
     * 5 verifies which of vidlist are followed, 6 syncs (gives all).
     */
    private Reply follow(Request r) {
        if (accounts.sessionLapsed(r)) {
            return LOGIN_EXPIRED;
        }
        JsonObject req = reqJson(r);
        int cmd = Json.integer(req, "cmd", 4);
        LinkedHashMap<String, JsonObject> store = accounts.follows(accounts.ownerOf(r));
        List<JsonObject> out = new ArrayList<>();
        synchronized (store) {
            for (JsonObject item : items(req, "vidlist")) {
                String key = keyOf(item);
                if (cmd == 1 && !store.containsKey(key)) {
                    store.put(key, followRecord(r.base(), item));
                } else if (cmd == 2) {
                    store.remove(key);
                } else if (cmd == 5) {
                    JsonObject verdict = store.containsKey(key) ? store.get(key).deepCopy() : followRecord(r.base(), item);
                    verdict.addProperty("isfollow", store.containsKey(key) ? 1 : 0);
                    out.add(verdict);
                }
            }
            if (cmd == 3) {
                store.clear();
            }
            List<JsonObject> all = new ArrayList<>(store.values());
            java.util.Collections.reverse(all);
            if (cmd == 4) {
                int size = Math.max(1, Json.integer(req, "pagenum", 50));
                out = Catalog.page(all, String.valueOf(Json.integer(req, "pageid", 0) * size), size).items;
            } else if (cmd == 6) {
                out = all;
            }
            return ok(Json.obj("vidlist", Json.arr(out), "total", store.size(), "cmd", cmd, "guid", r.param("guid")));
        }
    }

    private JsonObject followRecord(String base, JsonObject item) {
        JsonObject album = catalog.album(Json.str(item, "cid"));
        long now = System.currentTimeMillis() / 1000;
        JsonObject record = Json.obj("c_cover_id", Json.str(item, "cid"), "video_id", Json.str(item, "vid"),
                "pid", Json.str(item, "pid"), "c_column_id", Json.str(item, "columnid"),
                "video_type", Json.str(item, "vid").isEmpty() ? "cover" : "video",
                "follow_time", now, "update_time", now, "isfollow", 1, "has_subscribed", Catalog.subscribable(album));
        if (album != null) {
            record.addProperty("c_title", Json.str(album, "title"));
            record.addProperty("c_second_title", Json.str(album, "subTitle"));
            record.addProperty("c_type", String.valueOf(Json.integer(album, "type", 0)));
            record.addProperty("c_pic_url", base + "/pic/" + Json.str(album, "cid") + "/260x364.png");
            record.addProperty("c_pic3_url", base + "/pic/" + Json.str(album, "cid") + "/556x312.png");
            record.addProperty("c_ep_num", String.valueOf(catalog.videos(album).size()));
            record.addProperty("episode_updated", String.valueOf(catalog.videos(album).size()));
            record.addProperty("score", String.valueOf(album.get("score")));
        }
        return record;
    }

    /**
     * A partner-app account bound to a user: bind stores co_account for bind_vuserid; query and
     * unbind name one side by account, a user (account_type 1) or a partner account (2); unbind
     * removes the binding that holds the account on either side.
     */
    private Reply coBinding(Request r, String action) {
        Map<String, String> bindings = accounts.coBindings();
        synchronized (bindings) {
            String account = r.param("account");
            if (action.equals("BindAccount")) {
                if (accounts.user(r.param("bind_vuserid")) == null) {
                    return Reply.json(Json.obj("result", Json.result(-12, "no such user")));
                }
                bindings.put(r.param("bind_vuserid"), r.param("co_account"));
            } else if (action.equals("UnbindAccount")) {
                bindings.entrySet().removeIf(e -> e.getKey().equals(account) || e.getValue().equals(account));
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, String> e : bindings.entrySet()) {
                boolean asked = action.equals("BindAccount") ? e.getKey().equals(r.param("bind_vuserid"))
                        : account.equals("1".equals(r.param("account_type")) ? e.getKey() : e.getValue());
                if (asked) {
                    data.add(Json.obj("co_account", e.getValue(), "bind_vuserid", e.getKey()));
                }
            }
            return Reply.json(Json.obj("result", Json.result(0, ""), "data", data));
        }
    }
}
