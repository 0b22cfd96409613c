/*
 * Part of the stand-in backend (see BackendServer): the voice service's understanding (NLU) of an
 * utterance, for /cgi-bin/voicereco when the request carries voice_text (the recognizer's text
 * path and the driver's typed text; there is no speech recognition here). It parses the text into
 * the commands the app handles and answers the voice protocol JSON:
 * head {retcode, voice_id, msg}, intent {service, operation}, slot [{slot_type, slot_value}],
 * content_info {tips}, session_info {session_id}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VoiceNlu {

    private static final Pattern SELECT = Pattern.compile("^(?:select|play|choose)\\s+(?:episode\\s+|number\\s+)?(\\d+)$|^第(\\d+)(?:集|个)$");
    private static final Pattern SEARCH = Pattern.compile("^(?:search(?:\\s+for)?|find|搜索|我想看)\\s*(.+)$");
    private static final Pattern PLAY_TITLE = Pattern.compile("^(?:play|watch|播放)\\s+(.+)$");
    private static final Pattern OPEN = Pattern.compile("^(?:open|go to|打开)\\s+(.+)$");

    private VoiceNlu() {
    }

    /** The protocol answer for what was said; retcode 0, or intent UNKNOWN when nothing matched. */
    public static JsonObject understand(String text, String voiceId) {
        String said = text == null ? "" : text.trim();
        String lower = said.toLowerCase(Locale.ROOT);
        JsonObject answer = new JsonObject();
        JsonArray slots = new JsonArray();
        String service;
        String operation;
        String tips;
        Matcher m;
        if ((m = SELECT.matcher(lower)).matches()) {
            service = "ELEM";
            operation = "SELECT_INDEX";
            slots.add(slot("NUM", m.group(1) != null ? m.group(1) : m.group(2)));
            tips = "OK";
        } else if (lower.equals("pause") || lower.equals("暂停")) {
            service = "PAUSE";
            operation = "VIDEO_PLAYER_CONTROL";
            tips = "Paused";
        } else if (lower.equals("resume") || lower.equals("continue") || lower.equals("继续播放")) {
            service = "RESUME";
            operation = "VIDEO_PLAYER_CONTROL";
            tips = "Resumed";
        } else if (lower.equals("next") || lower.equals("next episode") || lower.equals("下一集")) {
            service = "NEXT";
            operation = "VIDEO_EPISODE";
            tips = "Next episode";
        } else if (lower.equals("previous") || lower.equals("previous episode") || lower.equals("上一集")) {
            service = "PREV";
            operation = "VIDEO_EPISODE";
            tips = "Previous episode";
        } else if (lower.equals("back") || lower.equals("返回")) {
            service = "COMMAND";
            operation = "BACK";
            tips = "";
        } else if ((m = SEARCH.matcher(lower)).matches()) {
            service = "VIDEO";
            operation = "SEARCH";
            slots.add(slot("SEARCH_KEY", said.substring(said.length() - m.group(1).length())));
            tips = "Searching";
        } else if ((m = OPEN.matcher(lower)).matches()) {
            String page = m.group(1).replace(' ', '_').toUpperCase(Locale.ROOT);
            service = "VIDEO_REDIRECT";
            operation = page.endsWith("_PAGE") ? page : page + "_PAGE";
            tips = "Opening";
        } else if ((m = PLAY_TITLE.matcher(lower)).matches()) {
            service = "VIDEO";
            operation = "PLAY";
            slots.add(slot("SEARCH_KEY", said.substring(said.length() - m.group(1).length())));
            tips = "Playing";
        } else if (lower.equals("play") || lower.equals("播放")) {
            service = "PLAY";
            operation = "VIDEO_PLAYER_CONTROL";
            tips = "Playing";
        } else {
            service = "UNKNOWN";
            operation = "UNKNOWN";
            tips = "Sorry, I did not understand";
        }
        JsonObject head = new JsonObject();
        head.addProperty("retcode", 0);
        head.addProperty("voice_id", voiceId == null ? "" : voiceId);
        head.addProperty("msg", "ok");
        head.addProperty("req_context", said);
        answer.add("head", head);
        JsonObject intent = new JsonObject();
        intent.addProperty("service", service);
        intent.addProperty("operation", operation);
        answer.add("intent", intent);
        answer.add("slot", slots);
        JsonObject content = new JsonObject();
        content.addProperty("tips", tips);
        answer.add("content_info", content);
        JsonObject session = new JsonObject();
        session.addProperty("session_id", voiceId == null ? "" : voiceId);
        answer.add("session_info", session);
        return answer;
    }

    private static JsonObject slot(String type, String value) {
        JsonObject slot = new JsonObject();
        slot.addProperty("slot_type", type);
        slot.addProperty("slot_value", value);
        slot.addProperty("origin_word", value);
        return slot;
    }
}
