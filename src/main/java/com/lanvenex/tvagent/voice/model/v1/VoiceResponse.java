/*
 * Holds one decoded v1 response. parse copies the head, action_info, intent, content_info, slot
 * and session_info sections of a JSON object into the public holder objects, and the getters read
 * slot values and tips back out. Sections absent from the input leave the holders' earlier or
 * default values in place, while slots and contentInfo are replaced on every parse. getVoiceId and
 * getReqContext are static and strict, throwing JSONException when head or the key is missing,
 * whereas parse uses opt lookups throughout. toString returns rawText, which parse does not
 * assign.
 */
package com.lanvenex.tvagent.voice.model.v1;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.data.MultiValueMap;
import com.lanvenex.aiagent.base.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视大模型协议 v1
 * text_response 字段协议解析
 */
public class VoiceResponse {
    /**
     * Returned by toString; parse leaves it as it was, initially empty.
     */
    public String rawText = "";
    public JSONObject rawJson = new JSONObject();

    public HeadInfo headInfo = new HeadInfo(); // 大模型协议头 head字段
    public ActionInfo actionInfo = new ActionInfo(); // 大模型协议描述行为决策反馈对象 action_info 字段
    public IntentInfo intentInfo = new IntentInfo(); // 大模型协议描述意图信息对象 intent 字段
    /**
     * Can become null after parse when content_info is absent, which getTips allows for.
     */
    public JSONObject contentInfo = new JSONObject(); // 内容_服务返回的原始信息
    public JSONObject templateRsp = new JSONObject(); // 内容_模板化场景返回的话术对象

    public TemplateInfo templateInfo = new TemplateInfo(); // 大模型内容对象

    public MultiValueMap<String, JSONObject> slots = new MultiValueMap<>(); // 大模型协议槽位对象数组 slot 字段
    public SessionInfo session = new SessionInfo(); // 大模型协议会话对象 session_info 字段

    public static class HeadInfo {
        public int retCode;
        public String voiceId;
        public String reqContext;
        public String msg;
        public int voiceprint;
        public String matchFrom;
        public String reportInfo;
        public String authId;
    }

    public static class ActionInfo {
        public int type;
        public String intentUri;
        public int[] defaultAction;
        public int forced;
    }

    public static class IntentInfo {
        public String service; // 意图中填充的服务名，用以在意图文档中检索到对应的意图
        public String operation; // 意图中填充的意图操作名，用以在意图文档中检索到对应的意图

        @Override
        public String toString() {
            return "{" + "service=" + service + " operation=" + operation + "}";
        }
    }

    public static class SessionInfo {
        public String sessionId;
        public String sessionData;
        public String sessionCompositeContext;
        public boolean noWakeup;
    }

    /**
     * Gson maps these fields to the short keys ttu, tt, sru and sr; parse fills them itself from
     * template_rsp.
     */
    public static class TemplateInfo {
        @SerializedName("ttu")
        public String titleImgUrl; // 获取主标题logo_url
        @SerializedName("tt")
        public String titleText; // 获取主标题文案
        @SerializedName("sru")
        public String srcImgUrl; // 获取源标题logo_url
        @SerializedName("sr")
        public String srcText; // 获取源标题文案
    }

    /**
     * Groups slot objects by their slot_type, skipping those whose type is empty or missing; a
     * null array gives an empty map. getSlotValue later reads the first entry stored for a type.
     */
    private static MultiValueMap<String, JSONObject> parseSlots(JSONArray slotArray) {
        if (slotArray != null) {
            int length = slotArray.length();
            MultiValueMap<String, JSONObject> out = new MultiValueMap<>();
            for (int i = 0; i < length; i++) {
                JSONObject slot = slotArray.optJSONObject(i);
                String type = slot.optString("slot_type");
                if (!TextUtils.isEmpty(type)) {
                    out.put(type, slot);
                }
            }
            return out;
        } else {
            return new MultiValueMap<>();
        }
    }

    /**
     * Throws JSONException when head or voice_id is missing, rather than returning a default.
     */
    public static String getVoiceId(JSONObject jsonObject) throws JSONException {
        JSONObject header = jsonObject.getJSONObject("head");
        return header.getString("voice_id");
    }

    public static String getReqContext(JSONObject jsonObject) throws JSONException {
        JSONObject header = jsonObject.getJSONObject("head");
        return header.getString("req_context");
    }

    /**
     * Returns an empty string for a null object, so a missing title or src_from block yields ""
     * rather than an exception.
     */
    private String optText(JSONObject obj, String field) {
        return obj != null ? obj.optString(field) : "";
    }

    /**
     * Returns an empty string when no slot of that type was parsed; otherwise gives the first such
     * slot's slot_value.
     */
    public String getSlotValue(String slotType) {
        JSONObject slot = slots.getFirst(slotType);
        return slot != null ? slot.optString("slot_value") : "";
    }

    public String getTips() {
        return contentInfo != null ? contentInfo.optString("tips") : "";
    }

    /**
     * Expects a non-null object. Each section is read only when present, so missing sections leave
     * fields at their previous values, and a number absent from a present section reads as 0.
     */
    public void parse(JSONObject jsonObject) {
        rawJson = jsonObject;

        // head
        JSONObject header = jsonObject.optJSONObject("head");
        if (header != null) {
            headInfo.retCode = header.optInt("retcode");
            headInfo.voiceId = header.optString("voice_id");
            headInfo.reqContext = header.optString("req_context");
            headInfo.msg = header.optString("msg");
            headInfo.voiceprint = header.optInt("voiceprint");
            headInfo.matchFrom = header.optString("match_from");
            headInfo.reportInfo = header.optString("report_info");
            headInfo.authId = header.optString("auth_id");
        }

        // action_info
        JSONObject action = jsonObject.optJSONObject("action_info");
        if (action != null) {
            actionInfo.type = action.optInt("type");
            actionInfo.intentUri = action.optString("intent_uri");
            actionInfo.defaultAction = JsonUtils.optIntArray(action, "default_action");
            actionInfo.forced = action.optInt("is_forced");
        }

        // intent
        JSONObject intent = jsonObject.optJSONObject("intent");
        if (intent != null) {
            intentInfo.service = intent.optString("service");
            intentInfo.operation = intent.optString("operation");
        }

        // content_info
        contentInfo = jsonObject.optJSONObject("content_info");
        // contentInfo was reassigned just before this check, so it is null after a response
        // without content_info, and templateRsp is then left unchanged.
        if (contentInfo != null) {
            templateRsp = contentInfo.optJSONObject("template_rsp");
            // With template_rsp present, title and src_from each supply text and img_url; a
            // missing block gives empty strings.
            if (templateRsp != null) {
                templateInfo.titleText = optText(templateRsp.optJSONObject("title"), "text");
                templateInfo.srcText = optText(templateRsp.optJSONObject("src_from"), "text");
                templateInfo.titleImgUrl = optText(templateRsp.optJSONObject("title"), "img_url");
                templateInfo.srcImgUrl = optText(templateRsp.optJSONObject("src_from"), "img_url");
            }
        }

        // slot
        JSONArray slotArray = jsonObject.optJSONArray("slot");
        // Replaced on every parse, so slots from an earlier response never mix with this one.
        slots = parseSlots(slotArray);

        // session_info
        JSONObject sessionInfo = jsonObject.optJSONObject("session_info");
        if (sessionInfo != null) {
            session.sessionId = sessionInfo.optString("session_id");
            session.sessionData = sessionInfo.optString("session_data");
            session.sessionCompositeContext = sessionInfo.optString("session_composite_context");
            // Only the integer 1 sets noWakeup; a missing key reads as 0 and gives false.
            session.noWakeup = (sessionInfo.optInt("is_no_wakeup") == 1);
        }
    }

    @Override
    public String toString() {
        return rawText;
    }

}
