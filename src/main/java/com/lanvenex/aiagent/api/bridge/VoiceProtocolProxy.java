/*
 * Turns each JSON result into a string, logs it, and sends it to the remote protocol endpoint. A
 * failed send is logged as an error and not thrown.
 */
package com.lanvenex.aiagent.api.bridge;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.core.IVoiceProtocolAidl;
import com.lanvenex.aiagent.core.JsonCallback;

import org.json.JSONObject;

class VoiceProtocolProxy implements JsonCallback {
    private IVoiceProtocolAidl protocol;

    VoiceProtocolProxy(IVoiceProtocolAidl protocol) {
        this.protocol = protocol;
    }

    @Override
    public void onJsonResult(JSONObject json) {
        String str = json.toString();
        Logger2.info("VoiceProtocolAidlProxy", "onGetProtocol: " + str);
        try {
            protocol.sendProtocol(str);
        } catch (Exception e) {
            Logger2.error("VoiceProtocolAidlProxy", "onGetProtocol error: " + e);
        }
    }
}
