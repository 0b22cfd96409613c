/*
 * Flattens a semantic result JSON, as built by AsrResult, into string fields plus CommandInfo and
 * SuggestActions. Missing string keys become empty strings, and _prototype defaults to "0".
 * commandInfo is always created but stays empty without _value, and suggestAction defaults to type
 * 2 when suggest_action is absent.
 */
package com.lanvenex.tvagent.voice.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {"_result":"success","_cmdtype":"command","_report":"0","_vr_context":"home",
 * "_value":{"_command":"0_home","_vr_context":"home","_vr_iplist":[],
 * "content_info":{}},
 * "_subtype":"home","_prototype":"0","_response_msg":"返回首页",
 * "_vr_iplist":[],"_tts_voice_source":""}
 */
@Deprecated
public class VoiceResult {

    public JSONObject rawJson;

    public String rawText;

    public String cmdType;

    public String subType;

    /*
     * 是否有语义的场景： 0 大屏有UI且有语音播报 1 大屏无UI但有语音播报 2 播报与大屏UI之间没有任何的同步性
     */
    public String prototype;

    public String responseMsg;

    public String report;

    public String vrContext;

    public CommandInfo commandInfo;

    public String ttsVoiceSource;

    public String page;

    public String result;

    public SuggestActions suggestAction;

    /**
     * Does not set rawJson or rawText; the caller fills those, as AsrResult does.
     */
    public void parse(JSONObject json) {
        report = json.optString("_report");
        vrContext = json.optString("_vr_context");
        cmdType = json.optString("_cmdtype");
        responseMsg = json.optString("_response_msg");
        page = json.optString("_page");
        subType = json.optString("_subtype");
        prototype = json.optString("_prototype", "0");
        result = json.optString("_result");

        // Always non-null, so a result without _value leaves command null, which resolvePage
        // treats as OTHER.
        commandInfo = new CommandInfo();
        JSONObject value = json.optJSONObject("_value");
        if (value != null) {
            commandInfo.vrContext = vrContext;
            // The ip list and vrContext come from the top-level object, not from _value.
            commandInfo.vrIplist = json.optJSONArray("_vr_iplist");
            commandInfo.command = value.optString("_command");
            commandInfo.contentInfo = value.optJSONObject("content_info");
            commandInfo.parameters = value.optJSONObject("parameters");
        }

        ttsVoiceSource = json.optString("_tts_voice_source");

        suggestAction = new SuggestActions();
        JSONArray actionJsonArray = json.optJSONArray("suggest_action");
        if (actionJsonArray != null) {
            int[] actionTypes = new int[actionJsonArray.length()];
            for (int i = 0; i < actionTypes.length; i++) {
                // Entries that are not numbers become -1, e.g. [1, "x"] gives {1, -1}.
                actionTypes[i] = actionJsonArray.optInt(i, -1);
            }
            suggestAction.actionTypes = actionTypes;
        } else {
            // Only a missing array gets the default; an empty array yields a zero-length array.
            suggestAction.actionTypes = new int[]{2};
        }
    }

    /**
     * Fields stay null when the result has no _value.
     */
    public static class CommandInfo {

        public String command;

        public String vrContext;

        public JSONArray vrIplist;

        public JSONObject contentInfo;

        public JSONObject parameters;

        @Override
        public String toString() {
            // Meant for log output; null fields and JSON values print through string
            // concatenation.
            return "command: " + command + ", vrContext: " + vrContext + ", vrIplist: " + vrIplist + ", contentInfo: " + contentInfo + ", parameters: " + parameters;
        }
    }
}
