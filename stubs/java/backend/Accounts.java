/*
 * Part of the stand-in backend (see BackendServer): what the server remembers while it runs:
 * issued nonces, tokens, guids and QR sessions (wsids), signed-in sessions, VIP flags (off unless
 * a test sets them), each user's watch history, follow list and co-account binding, and the
 * login messages waiting for the PushManager Pull.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Accounts {

    /** A signed-in session of a user. */
    static final class Session {
        final String vuserid;
        final String vusession;
        final String accessToken;
        /** When the session lapses unless renewed before (System.currentTimeMillis()). */
        long expiresAt;

        Session(String vuserid) {
            this.vuserid = vuserid;
            this.vusession = random();
            this.accessToken = random();
            this.expiresAt = System.currentTimeMillis() + SESSION_MILLIS;
        }
    }

    /** How long a session lasts from its sign-in or renewal: the app renews far less often, so a session left this long lapses. */
    static final long SESSION_MILLIS = 300_000;

    private final Catalog catalog;
    private final Set<String> nonces = new HashSet<>();
    private final Set<String> apiTokens = new HashSet<>();
    private final Set<String> guids = new HashSet<>();
    private final Map<String, String> deviceGuids = new HashMap<>();
    private final Map<String, String> devids = new HashMap<>();
    private final List<String> pendingWsids = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> vipUsers = new HashSet<>();
    private final Map<String, LinkedHashMap<String, JsonObject>> histories = new HashMap<>();
    private final Map<String, LinkedHashMap<String, JsonObject>> follows = new HashMap<>();
    private final Map<String, String> coBindings = new HashMap<>();
    private final Map<String, List<JsonObject>> pullQueues = new HashMap<>();
    private long pushSeq;
    private PushSocket push;
    /** https://host:port of this server, for links in answers that have no request to copy it from. */
    volatile String base = "https://127.0.0.1";

    Accounts(Catalog catalog) {
        this.catalog = catalog;
    }

    void setPush(PushSocket push) {
        this.push = push;
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    JsonObject user(String vuserid) {
        return catalog.find("users", "vuserid", vuserid);
    }

    // ---- device identity and API tokens ----

    synchronized String newNonce() {
        String nonce = random().substring(0, 16);
        nonces.add(nonce);
        return nonce;
    }

    /** A token for a nonce this server issued; each nonce is good once. Null otherwise. */
    synchronized String tokenFor(String nonce) {
        if (!nonces.remove(nonce)) {
            return null;
        }
        String token = random();
        apiTokens.add(token);
        return token;
    }

    /** The caller's guid when this server issued it, else the one of its device (a new one the first time). */
    synchronized String guidFor(String known, String device) {
        if (known != null && guids.contains(known)) {
            return known;
        }
        String guid = deviceGuids.computeIfAbsent(device, d -> random());
        guids.add(guid);
        return guid;
    }

    synchronized boolean knowsGuid(String guid) {
        return guids.contains(guid);
    }

    synchronized String devidFor(String guid) {
        return devids.computeIfAbsent(guid == null ? "" : guid, g -> "dev" + random().substring(0, 12));
    }

    // ---- QR sign-in ----

    synchronized List<String> newWsids(int count) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String wsid = "ws" + random().substring(0, 14);
            pendingWsids.add(wsid);
            result.add(wsid);
        }
        return result;
    }

    /** See BackendServer.scan. */
    String scan(String wsid, String vuserid) {
        JsonObject user = user(vuserid);
        JsonObject envelope;
        synchronized (this) {
            if (wsid == null) {
                wsid = pendingWsids.isEmpty() ? null : pendingWsids.get(pendingWsids.size() - 1);
            }
            if (wsid == null || user == null || !pendingWsids.remove(wsid)) {
                return null;
            }
            Session session = new Session(vuserid);
            sessions.put(session.vusession, session);
            JsonObject info = accountJson(user, session);
            info.addProperty("ret", 0);
            info.addProperty("event", 2);
            info.add("vip_infos", vipInfos(vuserid));
            envelope = Json.obj("category", "tv_web", "type", "msg", "recv_seq", ++pushSeq,
                    "msg", Json.obj("type", "scanreport", "msg", Json.obj("info", info.toString())));
            pullQueues.computeIfAbsent(wsid, k -> new ArrayList<>()).add(envelope);
        }
        if (push != null) {
            push.sendLogin(wsid, envelope);
        }
        return wsid;
    }

    /**
     * The account the sign-in H5 page hands to the app (its TVAPI.setInfo "login") once the phone has
     * scanned the page's code: a new session of the user, or null for no such user.
     */
    synchronized String pageSignIn(String vuserid) {
        JsonObject user = user(vuserid);
        if (user == null) {
            return null;
        }
        Session session = new Session(vuserid);
        sessions.put(session.vusession, session);
        JsonObject info = accountJson(user, session);
        // The page hands the nick as it is, and no wx app id (which the app would check against its own).
        info.addProperty("nick", Json.str(user, "nick"));
        info.remove("appid");
        info.add("vip_infos", vipInfos(vuserid));
        return info.toString();
    }

    /** Messages for a device from ackSeq on (PushManager Pull). */
    synchronized List<JsonObject> pull(String devId, long ackSeq) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject message : pullQueues.getOrDefault(devId, new ArrayList<>())) {
            if (message.get("recv_seq").getAsLong() >= ackSeq) {
                result.add(message);
            }
        }
        return result;
    }

    /** The account fields the SDK's bind, renew and scan replies carry. */
    JsonObject accountJson(JsonObject user, Session session) {
        String nick = Json.str(user, "nick");
        try {
            nick = URLEncoder.encode(nick, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return Json.obj("vuserid", session.vuserid, "vusession", session.vusession, "appid", "backend",
                "openid", "open" + session.vuserid, "access_token", session.accessToken,
                "kt_login", Json.str(user, "kt_login"), "login_type", Json.str(user, "kt_login"), "caller_id", "backend",
                "kt_userid", session.vuserid, "main_login", Json.str(user, "kt_login"),
                "nick", nick, "avatar", base + "/pic/user_" + session.vuserid + "/100x100.png");
    }

    /** The live session a request's cookie (vuserid + vusession) names, or null. */
    synchronized Session session(Request request) {
        Session session = sessions.get(request.cookies.get("vusession"));
        if (session == null || !session.vuserid.equals(request.cookies.get("vuserid"))
                || session.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return session;
    }

    /** Whether the request's cookie names a user whose session this server no longer holds (lapsed or ended). */
    synchronized boolean sessionLapsed(Request request) {
        String vuserid = request.cookies.get("vuserid");
        return vuserid != null && !vuserid.isEmpty() && session(request) == null;
    }

    /** Lapses every session of the user now, as time would. */
    synchronized void expire(String vuserid) {
        for (Session session : sessions.values()) {
            if (session.vuserid.equals(vuserid)) {
                session.expiresAt = 0;
            }
        }
    }

    /**
     * A new session for the cookie's user; the old one lasts until logout, since requests sent
     * with it may still be on their way. Null when the cookie names none.
     */
    synchronized Session renew(Request request) {
        Session old = session(request);
        if (old == null) {
            return null;
        }
        Session fresh = new Session(old.vuserid);
        sessions.put(fresh.vusession, fresh);
        return fresh;
    }

    /** Ends every session of the cookie's user. */
    synchronized boolean logout(Request request) {
        Session old = session(request);
        return old != null && sessions.values().removeIf(s -> s.vuserid.equals(old.vuserid));
    }

    // ---- VIP ----

    synchronized void setVip(String vuserid, boolean vip) {
        if (vip) {
            vipUsers.add(vuserid);
        } else {
            vipUsers.remove(vuserid);
        }
    }

    synchronized boolean isVip(String vuserid) {
        return vuserid != null && vipUsers.contains(vuserid);
    }

    /** The default membership (vip_bid 0, bidtype 0): current for a member, else one that ended yesterday. */
    JsonArray vipInfos(String vuserid) {
        boolean vip = isVip(vuserid);
        long now = System.currentTimeMillis() / 1000;
        JsonArray infos = new JsonArray();
        infos.add(Json.obj("vip_bid", 0, "isVip", vip, "isBasic", vip, "isOpended", vip, "bidtype", 0,
                "start", now - 31 * 86400L, "end", vip ? now + 30 * 86400L : now - 86400, "isRenewal", false, "highlight", vip));
        return infos;
    }

    // ---- history and follow, per user (or per guid when nobody is signed in) ----

    String ownerOf(Request request) {
        Session session = session(request);
        if (session != null) {
            return "u:" + session.vuserid;
        }
        String guid = request.param("guid");
        return guid.isEmpty() ? "anonymous" : "g:" + guid;
    }

    synchronized LinkedHashMap<String, JsonObject> history(String owner) {
        return histories.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    synchronized LinkedHashMap<String, JsonObject> follows(String owner) {
        return follows.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    synchronized Map<String, String> coBindings() {
        return coBindings;
    }
}
