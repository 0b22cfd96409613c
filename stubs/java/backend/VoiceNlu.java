/*
 * Part of the stand-in backend (see BackendServer): the speech agent's voice service. There is no
 * speech recognition here: /cgi-bin/voicereco cmd=6 takes voice_text (the recognizer's text path
 * and the driver's typed text) as what was said, parses it into the commands the app handles and
 * answers the voice protocol JSON: head {retcode, voice_id, msg}, intent {service, operation},
 * slot [{slot_type, slot_value}], content_info {tips, album_rsp}, session_info {session_id}. The
 * body starts with the scene the app posted (scene_len bytes, GZIP-packed to scene_after_len):
 * words that name one of its commands answer SCENE_MATCH/KEY with that command's key.
 * cmd=21 hands out a nonce and cmd=22 trades a signed Authorization for an access token;
 * /cgi-bin/wxvoicereco cmd=11 answers TTS with a WAV of silence as long as the text takes to say;
 * /i-tvbin/sys/check_sys_info gives the server time and the client's address.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class VoiceNlu {

    private static final Pattern EPISODE = Pattern.compile("^(?:episode|play episode)\\s+(\\d+)$|^第(\\d+)集$");
    private static final Pattern SELECT = Pattern.compile("^(?:select|choose|number)\\s+(\\d+)$|^第(\\d+)个$");
    private static final Pattern SEARCH = Pattern.compile("^(?:search(?:\\s+for)?|find|搜索|我想看)\\s*(.+)$");
    private static final Pattern PLAY_TITLE = Pattern.compile("^(?:play|watch|播放)\\s*(.+)$");
    private static final Pattern OPEN = Pattern.compile("^(open|go to|close|打开|关闭)\\s*(.+?)(?:\\s+page)?$");
    private static final String[][] PAGES = {
            {"home", "HOME_PAGE"}, {"首页", "HOME_PAGE"}, {"history", "HISTORY_PAGE"}, {"历史", "HISTORY_PAGE"},
            {"follows", "COLLECT_PAGE"}, {"favorites", "COLLECT_PAGE"}, {"收藏", "COLLECT_PAGE"},
            {"subscriptions", "SUBSCRIBE_PAGE"}, {"user center", "USER_CENTER_PAGE"}, {"个人中心", "USER_CENTER_PAGE"},
            {"settings", "SETTING"}, {"设置", "SETTING"}, {"about", "ABOUT"}, {"关于", "ABOUT"},
            {"login", "LOGIN_PAGE"}, {"登录", "LOGIN_PAGE"}, {"vip", "OPEN_VIP_PAGE"}, {"会员", "OPEN_VIP_PAGE"},
            {"privacy agreement", "PRIVACY_AGREEMENT"}, {"隐私协议", "PRIVACY_AGREEMENT"}};
    /** What is said for the volume and brightness commands: the words, then service and operation. */
    private static final String[][] SETTINGS = {
            {"volume up", "调大音量", "VOLUME", "INCREASE"}, {"volume down", "调小音量", "VOLUME", "DECREASE"},
            {"mute", "静音", "VOLUME", "MUTE"}, {"unmute", "取消静音", "VOLUME", "CANCEL_MUTE"},
            {"brighter", "调亮一点", "TV_BRIGHTNESS", "INCREASE"}, {"dimmer", "调暗一点", "TV_BRIGHTNESS", "DECREASE"}};
    /** Seconds of speech a character takes, and the silence's sample rate. */
    private static final double SECONDS_PER_CHAR = 0.2;
    private static final int SAMPLE_RATE = 16000;

    private final Catalog catalog;
    private final Accounts accounts;

    VoiceNlu(Catalog catalog, Accounts accounts) {
        this.catalog = catalog;
        this.accounts = accounts;
    }

    /** The voice routes; null for every other path. */
    Reply answer(Request r) {
        if (r.path.equals("/i-tvbin/sys/check_sys_info")) {
            return sysInfo(r);
        }
        if (r.path.equals("/cgi-bin/wxvoicereco") && r.param("cmd").equals("11")) {
            return tts(r);
        }
        if (!r.path.equals("/cgi-bin/voicereco")) {
            return null;
        }
        switch (r.param("cmd")) {
            case "6":
                return Reply.json(understand(r.param("voice_text"), r.param("voice_id"), scene(r)));
            case "21":
                return Reply.json(Json.obj("result", Json.result(0, ""), "data", Json.obj("nonce", accounts.newNonce())));
            case "22":
                return auth(r);
            default:
                return Reply.json(Json.obj("result", Json.result(-1, "unknown cmd " + r.param("cmd"))));
        }
    }

    /** Authorization is appId;package;guid;millis;nonce;signature over a nonce this server gave out, once. */
    private Reply auth(Request r) {
        String authorization = r.header("authorization").isEmpty() ? r.param("Authorization") : r.header("authorization");
        String[] fields = authorization.split(";", -1);
        String token = fields.length == 6 && !fields[5].isEmpty() ? accounts.tokenFor(fields[4]) : null;
        if (token == null) {
            return Reply.json(Json.obj("result", Json.result(10003, "bad authorization")));
        }
        return Reply.json(Json.obj("result", Json.result(0, ""), "data", Json.obj("access_token", token, "ttl", 2 * 3600 * 1000)));
    }

    /** The text follows 0x03, the parameters and a 0 byte; the answer is a JSON head, a 0 byte and the audio. */
    private Reply tts(Request r) {
        int split = 0;
        while (split < r.body.length && r.body[split] != 0) {
            split++;
        }
        String text = split < r.body.length ? new String(r.body, split + 1, r.body.length - split - 1, StandardCharsets.UTF_8) : "";
        byte[] wav = silence(text.codePointCount(0, text.length()) * SECONDS_PER_CHAR);
        String head = Json.obj("ret", 0, "tts_id", r.param("tts_id"), "tts_format", 1, "offset", 0,
                "length", wav.length, "isend", 1).toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head.getBytes(StandardCharsets.UTF_8));
        out.write(0);
        out.writeBytes(wav);
        return new Reply(200, "application/octet-stream", out.toByteArray());
    }

    /** 16-bit mono PCM of zeros in a WAV container. */
    private static byte[] silence(double seconds) {
        int dataBytes = (int) (seconds * SAMPLE_RATE) * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
        return wav.array();
    }

    private static Reply sysInfo(Request r) {
        JsonObject where = Json.obj("ip", r.remoteAddress, "country", "", "province", "", "city", "", "town", "", "backbone", "");
        return Reply.json(Json.obj("result", Json.result(0, ""), "data", Json.obj(
                "server_time", System.currentTimeMillis() / 1000, "client_ip", r.remoteAddress, "rand_key", Accounts.random(),
                "ipdetail", where, "extraipdetail", where, "area_id", "")));
    }

    /** The scene before the audio in the body, unpacked; an empty object when there is none. */
    private static JsonObject scene(Request r) {
        int length = r.intParam(r.param("scene_after_len").isEmpty() ? "scene_len" : "scene_after_len", 0);
        try {
            byte[] scene = Arrays.copyOf(r.body, Math.min(length, r.body.length));
            if (!r.param("scene_after_len").isEmpty()) {
                scene = new GZIPInputStream(new ByteArrayInputStream(scene)).readAllBytes();
            }
            JsonElement json = JsonParser.parseString(new String(scene, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** The key of the scene's command that has the said words among its names, or null. */
    private static String sceneCommand(JsonObject scene, String lower) {
        JsonObject commands = scene.has("_commands_v2") ? scene.getAsJsonObject("_commands_v2") : new JsonObject();
        for (String key : commands.keySet()) {
            JsonElement names = commands.get(key).isJsonObject() ? commands.getAsJsonObject(key).get("name_list") : null;
            for (JsonElement name : names != null && names.isJsonArray() ? names.getAsJsonArray() : new JsonArray()) {
                if (name.getAsString().trim().toLowerCase(Locale.ROOT).equals(lower)) {
                    return key;
                }
            }
        }
        return null;
    }

    /** The protocol answer for what was said; retcode 0, or intent UNKNOWN when nothing matched. */
    JsonObject understand(String text, String voiceId, JsonObject scene) {
        String said = text == null ? "" : text.trim();
        String lower = said.toLowerCase(Locale.ROOT);
        JsonArray slots = new JsonArray();
        JsonObject content = new JsonObject();
        String service;
        String operation;
        String tips;
        Matcher m;
        String[] setting = setting(lower);
        String sceneKey = sceneCommand(scene, lower);
        if (sceneKey != null) {
            service = "SCENE_MATCH";
            operation = "KEY";
            slots.add(slot("MATCH_ELEM", sceneKey));
            tips = "";
        } else if (setting != null) {
            service = setting[2];
            operation = setting[3];
            tips = "OK";
        } else if ((m = EPISODE.matcher(lower)).matches()) {
            service = "VIDEO_EPISODE";
            operation = "INDEX";
            slots.add(slot("NUM", m.group(1) != null ? m.group(1) : m.group(2)));
            tips = "OK";
        } else if ((m = SELECT.matcher(lower)).matches()) {
            service = "ELEM";
            operation = "SELECT_INDEX";
            slots.add(slot("NUM", m.group(1) != null ? m.group(1) : m.group(2)));
            tips = "OK";
        } else if (lower.equals("pause") || lower.equals("暂停")) {
            service = "VIDEO_PLAYER_CONTROL";
            operation = "PAUSE";
            tips = "Paused";
        } else if (lower.equals("resume") || lower.equals("continue") || lower.equals("继续播放")) {
            service = "VIDEO_PLAYER_CONTROL";
            operation = "RESUME";
            tips = "Resumed";
        } else if (lower.equals("play") || lower.equals("播放")) {
            service = "VIDEO_PLAYER_CONTROL";
            operation = "PLAY";
            tips = "Playing";
        } else if (lower.equals("next") || lower.equals("next episode") || lower.equals("下一集")) {
            service = "VIDEO_EPISODE";
            operation = "NEXT";
            tips = "Next episode";
        } else if (lower.equals("previous") || lower.equals("previous episode") || lower.equals("上一集")) {
            service = "VIDEO_EPISODE";
            operation = "PREV";
            tips = "Previous episode";
        } else if (lower.equals("next page") || lower.equals("下一页")) {
            service = "CUR_PAGE_CONTROL";
            operation = "NEXT";
            tips = "";
        } else if (lower.equals("previous page") || lower.equals("上一页")) {
            service = "CUR_PAGE_CONTROL";
            operation = "PREV";
            tips = "";
        } else if (lower.equals("back") || lower.equals("返回")) {
            service = "COMMAND";
            operation = "BACK";
            tips = "";
        } else if ((m = SEARCH.matcher(lower)).matches()) {
            service = "VIDEO";
            operation = "SEARCH";
            slots.add(slot("SEARCH_KEY", said.substring(said.length() - m.group(1).length())));
            tips = "Searching";
        } else if ((m = OPEN.matcher(lower)).matches() && page(m.group(2)) != null) {
            boolean close = m.group(1).equals("close") || m.group(1).equals("关闭");
            service = "VIDEO";
            operation = "REDIRECT_" + (close ? "CLOSE_" : "") + page(m.group(2));
            tips = close ? "Closing" : "Opening";
        } else if ((m = PLAY_TITLE.matcher(lower)).matches()) {
            String title = said.substring(said.length() - m.group(1).length());
            service = "VIDEO";
            slots.add(slot("SEARCH_KEY", title));
            List<JsonObject> found = catalog.search(title, catalog.albums());
            if (found.isEmpty()) {
                operation = "SEARCH";
                tips = "Searching";
            } else {
                JsonObject album = found.get(0);
                List<JsonObject> videos = catalog.videos(album);
                operation = "PLAY";
                content.add("album_rsp", Json.obj("album_id", Json.str(album, "cid"),
                        "video_id", videos.isEmpty() ? "" : Json.str(videos.get(0), "vid")));
                tips = "Playing " + Json.str(album, "title");
            }
        } else {
            service = "UNKNOWN";
            operation = "UNKNOWN";
            tips = "Sorry, I did not understand";
        }
        content.addProperty("tips", tips);
        JsonObject head = Json.obj("retcode", 0, "voice_id", voiceId == null ? "" : voiceId, "msg", "ok", "req_context", said);
        return Json.obj("head", head, "intent", Json.obj("service", service, "operation", operation), "slot", slots,
                "content_info", content, "session_info", Json.obj("session_id", voiceId == null ? "" : voiceId));
    }

    private static String[] setting(String words) {
        for (String[] setting : SETTINGS) {
            if (words.equals(setting[0]) || words.equals(setting[1])) {
                return setting;
            }
        }
        return null;
    }

    private static String page(String words) {
        for (String[] page : PAGES) {
            if (words.equals(page[0])) {
                return page[1];
            }
        }
        return null;
    }

    private static JsonObject slot(String type, String value) {
        return Json.obj("slot_type", type, "slot_value", value, "origin_word", value);
    }
}
