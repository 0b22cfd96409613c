/*
 * Routes v1 voice responses for the exported interface. The debug entry handler gets the first
 * chance at each response. A scene-match key press is turned into a command and run through the
 * scene protocol service. Every other response is posted through ThreadUtils and handed in raw
 * JSON form to the JSON callback. Every path returns true, so a response is always reported as
 * handled.
 */
package com.lanvenex.tvagent.protocol;

import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.tvagent.protocol.handler.BaseProtocolHandler;
import com.lanvenex.tvagent.voice.debug.DebugTestEntryHandler;
import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;

import org.json.JSONObject;

/**
 * 对外暴露的v1协议处理器
 */
public class ExportedProtocolHandler extends BaseProtocolHandler {

    private ISceneProtocol protocolService;
    private JsonCallback jsonCallback;
    private DebugTestEntryHandler debugHandler;

    public ExportedProtocolHandler(ISceneProtocol protocolService, JsonCallback jsonCallback) {
        this.protocolService = protocolService;
        this.jsonCallback = jsonCallback;
        this.debugHandler = new DebugTestEntryHandler();
    }

    @Override
    public String getTag() {
        return "V1Exported";
    }

    @Override
    public boolean handleProtocol(VoiceResponse response) {
        // A true result from the debug handler ends handling here, before either route below.
        if (debugHandler.handleProtocol(response)) {
            return true;
        }

        if ("SCENE_MATCH".equals(response.intentInfo.service)
                && "KEY".equals(response.intentInfo.operation)) {
            if (protocolService != null) {
                logFailure(response);
                // Nothing is executed when no protocol service was supplied, but the method still
                // returns true.
                protocolService.doExecute(response.headInfo.authId, buildCommand(response));
            }
        } else {
            ThreadUtils.post(() -> dispatchResult(response));
        }

        return true;
    }

    private JSONObject toProtocolJson(JSONObject rawJson) {
        return rawJson;
    }

    /**
     * 构建exported默认的command数据
     */
    private JSONObject buildCommand(VoiceResponse response) {
        // The command has a single key: a MATCH_ELEM slot holding "play" gives {"_command":
        // "play"}. If put fails, the empty object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_command", getMatchElement(response));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 分发结果回调
     */
    private void dispatchResult(VoiceResponse response) {
        if (jsonCallback != null) {
            logResult(response, 101, "exported");
            // Skipped when no callback was given, and the response is then dropped.
            jsonCallback.onJsonResult(toProtocolJson(response.rawJson));
        }
    }

    private String getMatchElement(VoiceResponse response) {
        return response.getSlotValue("MATCH_ELEM");
    }
}
